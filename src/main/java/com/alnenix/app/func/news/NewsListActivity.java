/*
 * Shows a paged list of notices in a pull-to-refresh list and opens a tapped notice in a web view.
 * onCreate starts the first GetDataTask, and each pull from the bottom of the list starts another.
 * Each task fetches one page in the background and appends its rows to mAdapter on the UI thread.
 * The page field is state shared by every task: it is read to build each request and advanced
 * after each parsed reply. Each row carries its sid and readType so a tap can build the detail
 * URL.
 */
package com.alnenix.app.func.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.adapter.NewsRowListItemAdapter;
import com.alnenix.app.data.FourRowData;
import com.alnenix.app.data.RowData;
import com.alnenix.app.func.util.MyWebViewActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 消息中心—新闻列表查询
 */
public class NewsListActivity extends Activity implements OnClickListener {

	/**
	 * Built in onCreate; each pull shows it, and onPostExecute hides it whether or not the reply
	 * parsed.
	 */
	public ProgressDialog PROGRESS_DIALOG = null;
	private PullToRefreshListView mPullRefreshListView;
	private NewsRowListItemAdapter mAdapter;
	private TextView titleTextView = null;

	private RelativeLayout relativeLayoutReload;
	private ImageView messagePicture;
	private TextView messageTitle;

	/**
	 * Sent as the rows parameter; together with page it picks which slice of news the server
	 * returns.
	 */
	public int pageSize = 6;
	/**
	 * Next page to request, starting at 1; only onPostExecute increments it, so it is always one
	 * more than the number of replies that parsed fully.
	 */
	public int page = 1;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.news_list);
		ExitApplication.getInstance().addActivity(this);

		relativeLayoutReload = (RelativeLayout) this.findViewById(R.id.relativeLayoutReload);
		messagePicture = (ImageView) this.findViewById(R.id.messagePicture);
		messageTitle = (TextView) this.findViewById(R.id.messageTitle);
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);

		PROGRESS_DIALOG = new ProgressDialog(this);
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullList);
		// Each pull shows the progress dialog and stamps the header with the current date and time
		// before loading.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));
				PROGRESS_DIALOG.show();
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷或是分页
				if (refreshView.getMode() == Mode.PULL_FROM_END) {
					// 下拉
					new GetDataTask().execute();
				}
			}
		});

		// The adapter starts empty and only GetDataTask appends to it, so the list grows page by
		// page and is never cleared here.
		mAdapter = new NewsRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		// Only pulling up from the bottom is enabled, so a pull means load more, not reload.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row is the FourRowData built in onPostExecute; its extra map supplies the
				// sid and readType below.
				FourRowData fourRowData = (FourRowData) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(NewsListActivity.this, MyWebViewActivity.class);
				// The host comes from Main.protocol and Main.address, not from MyApp's connect URL
				// used for the list, and readType is sent as isLooked; sid 42 with readType 0 ends
				// in ?sid=42&isLooked=0.
				intent.putExtra("url", Main.protocol + "://" + Main.address + getString(R.string.url_root_path)
						+ getString(R.string.url_news_info) + "?sid=" + fourRowData.extra.get("sid") + "&isLooked="
						+ fourRowData.extra.get("readType"));
				startActivity(intent);
			}
		});

		// Requests page 1 straight away, without showing the progress dialog.
		new GetDataTask().execute();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Fetches one page over HTTP off the UI thread, then parses it back on the UI thread, where
	 * the adapter and views may be changed.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// 生成消息实体
			Map<String, String> headerMap = new HashMap<String, String>();
			headerMap.put("OAOP_JSESSIONID", Main.JSESSIONID);

			Map<String, String> _parameterMap = new HashMap<String, String>();
			// The first load sends rows=6, page=1 and state=-1.
			_parameterMap.put("rows", String.valueOf(pageSize));
			_parameterMap.put("page", String.valueOf(page));
			_parameterMap.put("state", String.valueOf(-1));
			String url = MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
					+ getString(R.string.url_news_list);

			// The raw reply body goes to onPostExecute unchanged; all parsing happens there.
			String readStr = HttpClientUtil.request(getApplicationContext(), _parameterMap, url);

			return readStr;

		}

		@Override
		protected void onPostExecute(String result) {
			// 解析查询的消息
			try {
				// A null or non-JSON reply, or any row lacking a field read by getString or
				// getInt, throws and jumps to the catch with page unchanged; rows added before the
				// failing one stay in the adapter.
				JSONObject original = new JSONObject(result);
				long total = original.getLong("total");
				JSONArray listJson = original.getJSONArray("rows");
				for (int i = 0; i < listJson.length(); i++) {
					JSONObject orderJosn = listJson.getJSONObject(i);

					FourRowData fourRowData = new FourRowData();

					RowData row1 = new RowData();
					row1.data = orderJosn.getString("subject");

					RowData row2 = new RowData();
					row2.data = orderJosn.getString("provider1");

					RowData row3 = new RowData();
					row3.data = orderJosn.getString("newsTimeStr");

					fourRowData.firstRowData = row1;
					fourRowData.secondRowData = row2;
					fourRowData.threeRowData = row3;

					// clickCount is kept only in extra; the three visible lines are subject,
					// provider1 and newsTimeStr.
					int clickCount = orderJosn.getInt("clickCount");
					int attachmentCount = orderJosn.getInt("attachmentCount");
					int readType = orderJosn.getInt("readType");

					fourRowData.extra.put("sid", orderJosn.getString("sid"));
					fourRowData.extra.put("attachmentCount", attachmentCount);
					fourRowData.extra.put("readType", readType);
					fourRowData.extra.put("clickCount", clickCount);

					mAdapter.add(fourRowData);
				}
				// Advanced only once the page has been parsed, so a failed page is asked for again.
				page++;
				// total counts items across all pages, so the empty picture appears only when
				// there are none at all; a later page with no rows takes the else branch.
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

			// Call onRefreshComplete when the list has been refreshed.
			mAdapter.notifyDataSetChanged();
			// Sits after the try so the pull header is released even when parsing fails; otherwise
			// the list would stay in its refreshing state.
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}

	public void OnBack(View view) {
		finish();
	}

	/**
	 * Finishes at once, the same as OnBack.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {

	}

	public void notifyDataSetChanged() {

	}
}
