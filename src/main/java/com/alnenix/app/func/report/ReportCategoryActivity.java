/*
 * Shows report categories as a paged list fetched from the server's seniorReportCat datagrid
 * action, and opens the report list of a tapped category. onCreate builds the views, shows the
 * loading dialog and starts the first GetDataTask, and each pull from the bottom of the list
 * starts another. The task sends the current page and pageSize from a worker thread. Back on the
 * main thread it appends the parsed rows to mAdapter, advances page and closes the dialog and the
 * refresh indicator.
 */
package com.alnenix.app.func.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.adapter.OneRowWithPicListItemAdapter;
import com.alnenix.app.data.OneRowWithPicData;
import com.alnenix.app.data.RowData;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportCategoryActivity extends Activity {
	public ProgressDialog PROGRESS_DIALOG = null;
	private ImageView goBackBtn = null;// 返回按钮
	private TextView titleTextView = null;
	private PopupWindow popupwindow;
	private PullToRefreshListView mPullRefreshListView;
	private OneRowWithPicListItemAdapter mAdapter;

	public int pageSize = 20;
	/**
	 * Next page to request. It starts at 1 and every GetDataTask whose response is read advances it, so pages go out as
	 * 1, 2, 3 and so on, in call order.
	 */
	public int page = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_category_activity);
		ExitApplication.getInstance().addActivity(ReportCategoryActivity.this);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		// 初始化请求连接中的对话框
		PROGRESS_DIALOG = new ProgressDialog(this);
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);
		// Each pull shows the dialog and stamps the current date and time as the last-updated
		// label; it fetches the next page only for PULL_FROM_END. The task's onPostExecute is what
		// hides the dialog again.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));//"正在加载"
				PROGRESS_DIALOG.show();
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Do work to refresh the list here.
				if (refreshView.getMode() == Mode.PULL_FROM_END) {
					new GetDataTask().execute();
				}
			}
		});

		mAdapter = new OneRowWithPicListItemAdapter(this);

		mPullRefreshListView.setAdapter(mAdapter);

		// PULL_FROM_END is the only mode ever set, so the listener's mode check passes on every
		// pull and each refresh appends the next page rather than reloading.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter holds the OneRowWithPicData items built in onPostExecute, so the
				// cast matches what was added. The sid stored there travels under the key catId,
				// which ReportListActivity reads back with getStringExtra.
				OneRowWithPicData dataBean = (OneRowWithPicData) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(ReportCategoryActivity.this, ReportListActivity.class);
				intent.putExtra("catId", dataBean.extra.get("sid"));
				startActivity(intent);
			}
		});

		PROGRESS_DIALOG.setMessage(getString(R.string.loading));//"正在加载"
		PROGRESS_DIALOG.show();
		new GetDataTask().execute();

	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {

			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("OAOP_JSESSIONID", Main.JSESSIONID);
			// 构建请求用的Map
			Map<String, String> map = new HashMap<String, String>();
			map.put("rows", String.valueOf(pageSize));
			// The page number is advanced only once the response has been parsed, so a failed
			// request asks for the same page again.
			map.put("page", String.valueOf(page));
			// 取得上下文
			Context context = getApplicationContext();
			// 发送请求得到返回结果
			String responseString = HttpClientUtil.request(context, map, MyApp.getInstance().getHttpConnectUrl()
					+ "/seniorReportCat/datagrid.action");
			return responseString;
		}

		@Override
		protected void onPostExecute(String result) {
			// 将JSON格式转为JavaBean
			try {
				JSONObject obj = new JSONObject(result);
				long total = obj.getLong("total");
				JSONArray arr = obj.getJSONArray("rows");
				for (int i = 0; i < arr.length(); i++) {
					JSONObject json = arr.getJSONObject(i);
					OneRowWithPicData dataBean = new OneRowWithPicData();
					RowData rowData = new RowData();
					dataBean.rowData = rowData;
					dataBean.rowData.color = Color.BLACK;
					dataBean.rowData.data = json.getString("name");
					dataBean.extra.put("sid", json.getString("sid"));

					dataBean.pic = R.drawable.folder_64;

					mAdapter.add(dataBean);
				}
				// If an entry fails partway, the rows added before it stay in the adapter while
				// page stays put. The next pull then asks for the same page and adds those rows
				// again.
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These run after the try block, so the list redraws, the pull indicator resets and
			// the dialog closes on failure as well as on success.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}
}
