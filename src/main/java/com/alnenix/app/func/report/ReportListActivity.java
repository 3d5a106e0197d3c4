/*
 * Lists the reports of one category as a paged list from the server's seniorReport datagridViews
 * action, and opens a tapped report in WebviewActivity. The category comes from the catId extra
 * read in onCreate and is sent with every request, along with the page and pageSize fields.
 * onCreate shows the loading dialog and starts the first GetDataTask, and each pull from the
 * bottom starts another. Its onPostExecute appends the parsed rows, advances page on success and
 * closes the dialog and the refresh indicator.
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
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportListActivity extends Activity {
	/**
	 * Read once in onCreate from the intent extra that ReportCategoryActivity sets; it is null
	 * when the intent lacks that extra.
	 */
	public String catId;
	public ProgressDialog PROGRESS_DIALOG = null;
	private ImageView goBackBtn = null;// 返回按钮
	private TextView titleTextView = null;
	private PopupWindow popupwindow;
	private PullToRefreshListView mPullRefreshListView;
	private OneRowWithPicListItemAdapter mAdapter;

	public int pageSize = 20;
	/**
	 * Next page to request, starting at 1. Only a fully parsed response advances it, so with
	 * pageSize 20 the calls ask for pages 1, 2, 3 and so on as long as each one succeeds.
	 */
	public int page = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.report_list_activity);
		ExitApplication.getInstance().addActivity(ReportListActivity.this);
		catId = getIntent().getStringExtra("catId");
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

		// PULL_FROM_END is the only mode set, so the listener's mode check passes on each pull and
		// every refresh loads more rows instead of reloading from the start.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The URL is built from Main.protocol and Main.address, followed by the show.jsp
				// path with the row's uuid as the reportId query value. The uuid is appended as it
				// stands, without encoding.
				OneRowWithPicData dataBean = (OneRowWithPicData) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(ReportListActivity.this, WebviewActivity.class);
				intent.putExtra("url", Main.protocol + "://"
						+ Main.address + "/system/mobile/phone/report/show.jsp?reportId=" + dataBean.extra.get("uuid"));
				startActivity(intent);
			}
		});

		// The first page is fetched at once for catId. The dialog shown here is closed in
		// onPostExecute on success or failure.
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
			map.put("page", String.valueOf(page));
			// String.valueOf turns a null catId into the text "null", so a missing extra still
			// sends a catId parameter instead of leaving it out.
			map.put("catId", String.valueOf(catId));
			// 取得上下文
			Context context = getApplicationContext();
			// 发送请求得到返回结果
			String responseString = HttpClientUtil.request(context, map, MyApp.getInstance().getHttpConnectUrl()
					+ "/seniorReport/datagridViews.action");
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
					dataBean.rowData.data = json.getString("tplName");
					dataBean.extra.put("uuid", json.getString("uuid"));

					dataBean.pic = R.drawable.page_indicator_focused_blue;

					mAdapter.add(dataBean);
				}
				// Advanced only once the page has been parsed, so a failed page is asked for again.
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These sit outside the try, so the list redraws and both the pull indicator and the
			// dialog reset even when parsing failed. Rows added before a failing entry stay, and
			// because page was not advanced, the next pull brings them again.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}
}
