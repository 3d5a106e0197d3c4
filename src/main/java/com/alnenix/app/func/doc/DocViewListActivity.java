/*
 * Shows a paged list of documents fetched as JSON from the DaiYue action, with two header tabs
 * that pick query type 0 or 1 and a pull-from-end gesture that loads more. Each load is a
 * GetDataTask that remembers only the adapter shown when it was created; it reads type and page
 * from the activity's fields in the background and appends the parsed rows to its own adapter. The
 * page counter moves forward only after a page parses and only while that adapter is still
 * current. Switching tabs swaps in a new adapter and resets page to 1. Tapping a row opens a web
 * view of the row's detail page, and returning from it reloads from page 1.
 */
package com.alnenix.app.func.doc;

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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.adapter.ThreeRowListItemAdapter;
import com.alnenix.app.data.RowData;
import com.alnenix.app.data.ThreeRowData;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocViewListActivity extends Activity {

	private PullToRefreshListView mPullRefreshListView;
	private ThreeRowListItemAdapter mAdapter;

	private PopupWindow popupwindow;
	public ProgressDialog PROGRESS_DIALOG = null;
	private ImageView goBackBtn = null;

	private TextView titleTextView = null;
	private RelativeLayout reloadLayout;
	private RelativeLayout titleTop;
	private TextView titleTextViewShare = null;
	public int pageSize = 10;// 每页条数
	/**
	 * Next page to request; it advances only in onPostExecute after a page parses for the current
	 * adapter, and tab switches or a return from the web view set it back to 1.
	 */
	public int page = 1;// 页码
	/**
	 * Query type sent to the server: 0 for the first header tab, 1 for the second.
	 */
	int type = 0;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.doc_view_list_activity);
		ExitApplication.getInstance().addActivity(this);
		reloadLayout = (RelativeLayout) findViewById(R.id.relativeLayoutReload);
		titleTop = (RelativeLayout) findViewById(R.id.titleTop);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before toDiaryList so that the request it starts carries the new type.
				type = 0;
				toDiaryList(v);
			}
		});

		titleTextViewShare = (TextView) findViewById(R.id.titleTextView_share);
		titleTextViewShare.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				type = 1;
				toShareDiaryList(v);
			}
		});
		PROGRESS_DIALOG = new ProgressDialog(this);
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PROGRESS_DIALOG
								.setMessage(getString(R.string.loading));
						PROGRESS_DIALOG.show();
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);

						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// The list is put in PULL_FROM_END during setup, so each pull at the end
						// of the list loads the page that page currently names.
						if (refreshView.getMode() == Mode.PULL_FROM_END) {
							new GetDataTask().execute();
						}
					}
				});

		mAdapter = new ThreeRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);

		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ThreeRowData data = (ThreeRowData) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(DocViewListActivity.this,
						WebviewActivity.class);
				// The detail page URL is built from Main.protocol, Main.address and the row's
				// uuid, which is appended as stored.
				intent.putExtra("url", Main.protocol + "://" + Main.address
						+ "/system/mobile/phone/document/doc_view_detail.jsp?"
						+ "uuid=" + data.extra.get("uuid"));
				// Request code 0; whatever the web view returns, onActivityResult reloads the list
				// from page 1.
				DocViewListActivity.this.startActivityForResult(intent, 0);
			}
		});

		PROGRESS_DIALOG.setMessage(getString(R.string.loading));
		PROGRESS_DIALOG.show();
		new GetDataTask().execute();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on any return from the web view, whatever the result code; the current adapter is
		// cleared and page 1 is requested again.
		PROGRESS_DIALOG.setMessage(getString(R.string.loading));
		PROGRESS_DIALOG.show();
		this.pageSize = 10;
		this.page = 1;
		this.mAdapter.clear();
		new GetDataTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true without adding items, so the menu has no entries.
		return true;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		/**
		 * Set when the task object is constructed, so it names the adapter shown when the load was
		 * asked for; rows always go into it even if a tab switch has replaced it since.
		 */
		private final ThreeRowListItemAdapter adapter = mAdapter;

		@Override
		protected String doInBackground(Void... arg0) {
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("OAOP_JSESSIONID", Main.JSESSIONID);

			Map<String, String> param = new HashMap<String, String>();
			param.put("rows", String.valueOf(pageSize));// 每页条数
			// page and type are read from the activity's fields when the background step runs;
			// because page only changes after a reply, a pull sent before the previous reply
			// arrives asks for the same page.
			param.put("page", String.valueOf(page));// 页码

			// The type goes in the query string, while rows and page travel in the param map
			// passed to HttpClientUtil.request.
			String url = (MyApp.getInstance().getHttpConnectUrl()
					+ "/doc/DaiYue.action?type=" + type);
			return HttpClientUtil.request(getApplicationContext(), param, url);

		}

		@Override
		protected void onPostExecute(String result) {
			reloadLayout.setVisibility(View.GONE);
			try {
				JSONObject jsonObj = new JSONObject(result);
				long total = jsonObj.getLong("total");
				JSONArray jsonArray = jsonObj.getJSONArray("rows");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ThreeRowData threeRowData = new ThreeRowData();
					RowData topRowData = new RowData();
					topRowData.data = jsonObject.getString("bt");// 标题
					RowData centerRowData = new RowData();
					centerRowData.data = "传阅人：" + jsonObject.getString("sendUserName");
					// The bottom row is created but given no data.
					RowData bottomRowData = new RowData();
					threeRowData.topRowData = topRowData;
					threeRowData.centerRowData = centerRowData;
					threeRowData.bottomRowData = bottomRowData;
					threeRowData.extra.put("uuid", jsonObject.getString("uuid"));// 传阅id
					threeRowData.extra.put("runId", jsonObject.getString("runId"));// runId
					adapter.add(threeRowData);
				}
				// Advanced only once the page has been parsed, so a failed page is asked for again.
				if (adapter == mAdapter) {
					page++;
				}
			} catch (Exception e) {
				// A failed reply shows no message and leaves page unchanged, so the next pull asks
				// for the same page; rows parsed before the failure stay in the adapter.
				e.printStackTrace();
			}

			// Refreshes whichever adapter is current, which for a reply from an earlier tab is not
			// the adapter its rows went into.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}

	}

	public void toDiaryList(View view) {
		titleTop.setBackgroundResource(R.drawable.top_tab);
		this.titleTextView.setClickable(false);
		this.titleTextView.setTextColor(Color.parseColor("#409bff"));
		this.titleTextViewShare.setClickable(true);
		reloadLayout.setVisibility(View.VISIBLE);
		this.titleTextViewShare.setTextColor(Color.WHITE);
		// Replacing the adapter stops tasks started for the previous tab from advancing page when
		// they finish.
		mAdapter = new ThreeRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		// Reset before the new task is created so its background step asks for page 1 of the newly
		// chosen type.
		this.page = 1;
		new GetDataTask().execute();
	}

	public void toShareDiaryList(View view) {
		titleTop.setBackgroundResource(R.drawable.top_tab2);
		this.titleTextView.setClickable(true);
		this.titleTextView.setTextColor(Color.WHITE);
		this.titleTextViewShare.setClickable(false);
		this.titleTextViewShare.setTextColor(Color.parseColor("#409bff"));
		this.titleTextView.setClickable(true);
		this.titleTextViewShare.setClickable(false);
		reloadLayout.setVisibility(View.VISIBLE);
		mAdapter = new ThreeRowListItemAdapter(DocViewListActivity.this);
		mPullRefreshListView.setAdapter(mAdapter);
		this.page = 1;
		new GetDataTask().execute();
	}

}
