package com.alnenix.app.func.mobileseal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.adapter.TwoRowListItemAdapter;
import com.alnenix.app.data.RowData;
import com.alnenix.app.data.TwoRowData;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the current user's mobile seals. Tapping one opens its detail page in a WebView.
 */
public class MobileSealListActivity extends Activity implements View.OnClickListener {
	private TwoRowListItemAdapter mAdapter;
	private PullToRefreshListView mPullRefreshListView;
	public ProgressDialog PROGRESS_DIALOG = null;
	// 定义全局变量
	private ImageView messagePicture;
	private TextView messageTitle;
	private RelativeLayout relativeLayoutReload;
	private TextView titleTextView = null;

	// 每页显示的数据量
	public int pageSize = 6;
	public int page = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mobileseal_list);

		ExitApplication.getInstance().addActivity(this);

		relativeLayoutReload = (RelativeLayout) findViewById(R.id.relativeLayoutReload);
		messagePicture = (ImageView) findViewById(R.id.messagePicture);
		messageTitle = (TextView) findViewById(R.id.messageTitle);

		titleTextView = (TextView) findViewById(R.id.titleTextView); // 列表标题

		PROGRESS_DIALOG = new ProgressDialog(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);

		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));
				PROGRESS_DIALOG.show();
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Only a pull from the end fetches data. The mode is set to DISABLED below, so
				// this runs only if that mode is changed.
				if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					new GetDataTask().execute();
				}

			}
		});

		mAdapter = new TwoRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);

		// Pulling is off, so the list is loaded once by the task started at the end of onCreate.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				TwoRowData rowData = (TwoRowData) parent.getItemAtPosition(position);

				Intent intent = new Intent();
				intent.setClass(MobileSealListActivity.this, WebviewActivity.class);
				// The seal is identified to the page only by the uuid saved in the row's extra
				// map.
				intent.putExtra("url", Main.protocol + "://" + Main.address + "/system/mobile/phone/seal/show.jsp?" + "uuid="
						+ rowData.extra.get("uuid"));
				startActivity(intent);

			}
		});
		new GetDataTask().execute();

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	public void notifyDataSetChanged() {
	}

	public void OnBack(View view) {
		finish();
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			HashMap headMap = new HashMap();
			headMap.put("OAOP_JSESSIONID", Main.JSESSIONID);
			HashMap paramMap = new HashMap();

			String result = HttpClientUtil.request(getApplicationContext(), paramMap, MyApp.getInstance().getHttpConnectUrl()
					+ getString(R.string.url_root_path) + "/mobileSeal/myMobileSeals.action");
			return result;
		}

		@Override
		protected void onPostExecute(String result) {

			try {
				// If the result is null or not JSON, the exception is caught and printed, and the
				// adapter keeps whatever rows it had.
				JSONObject object = new JSONObject(result);
				long total = object.getLong("total");
				JSONArray array = object.getJSONArray("rows");
				JSONObject obj = null;
				// Rows are appended to the adapter; nothing here clears rows from an earlier
				// fetch.
				for (int i = 0; i < array.length(); i++) {
					obj = array.getJSONObject(i);
					TwoRowData twoRowData = new TwoRowData();
					twoRowData.firstRowData = new RowData();
					twoRowData.secondRowData = new RowData();
					twoRowData.firstRowData.data = obj.getString("sealName");

					// An empty or null deviceNo marks the seal as unbound in red. Anything else shows it
					// as bound in blue.
					if (obj.isNull("deviceNo") || "".equals(obj.getString("deviceNo"))) {
						twoRowData.secondRowData.data = getString(R.string.signature_unbind);
						twoRowData.secondRowData.color = Color.RED;
					} else {
						twoRowData.secondRowData.data = getString(R.string.signature_bind);
						twoRowData.secondRowData.color = Color.parseColor("#409bff");
					}

					twoRowData.extra.put("uuid", obj.getString("uuid"));
					twoRowData.extra.put("deviceNo", obj.getString("deviceNo"));
					mAdapter.add(twoRowData);
				}

				// The server's total field, not the number of rows received, decides whether the
				// empty placeholder is shown.
				if (total <= 0) {
					messagePicture.setBackgroundResource(R.drawable.data_null);
					relativeLayoutReload.setVisibility(View.VISIBLE);
					messageTitle.setVisibility(View.GONE);
				} else {
					relativeLayoutReload.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// This runs even after a parse failure, so the refresh indicator and the progress
			// dialog are always cleared.
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}

}
