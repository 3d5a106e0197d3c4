/*
 * Shows a paged list of announcements with pull-to-refresh and opens a tapped one in a web view.
 * The first page is requested from onCreate, and every later pull from the bottom runs another
 * GetDataTask. Each task does the HTTP call in the background and, on the UI thread, turns the
 * JSON rows into FourRowData items appended to mAdapter. The page field ties these calls together:
 * each request sends its current value, and a fully parsed reply moves it one page on. A tap reads
 * the row's sid and readType back out to build the detail page address.
 */
package com.alnenix.app.func.notify;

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
import com.alnenix.app.adapter.NotifyRowListItemAdapter;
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
 * 消息中心—公告列表查询
 */
public class NotifyListActivity extends Activity implements OnClickListener {
    
	/**
	 * Shown only on a pull; every finished task hides it, including the first one started from
	 * onCreate.
	 */
	public ProgressDialog PROGRESS_DIALOG = null;
	private PullToRefreshListView mPullRefreshListView;
	private NotifyRowListItemAdapter mAdapter;
	private TextView titleTextView = null;
	
	private RelativeLayout relativeLayoutReload;
	private ImageView messagePicture;
	private TextView messageTitle;
	
	/**
	 * Eight rows per request, so page 1 covers items 1 to 8 and page 2 items 9 to 16 if the server
	 * numbers pages from 1.
	 */
	public int pageSize = 8;
	/**
	 * Starts at 1 and only moves forward, in onPostExecute, after a reply parses without error.
	 */
	public int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_list);
		ExitApplication.getInstance().addActivity(this);
		
		relativeLayoutReload = (RelativeLayout) this.findViewById(R.id.relativeLayoutReload);
		messagePicture = (ImageView) this.findViewById(R.id.messagePicture);
		messageTitle = (TextView) this.findViewById(R.id.messageTitle);
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		
		
		PROGRESS_DIALOG = new ProgressDialog(this);
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullList);
		// Before loading, a pull shows the dialog and writes the current date and time into the
		// header label.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));
				PROGRESS_DIALOG.show();
				// Update the LastUpdatedLabel
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// 下拉刷或是分页
				if(refreshView.getMode() == Mode.PULL_FROM_END){
					// 下拉
					new GetDataTask().execute();
				}
			}
		});

		// Never cleared in this class; each task only appends, so pages pile up in request order.
		mAdapter = new NotifyRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		// Pull-up from the end is the only gesture enabled, which makes it a load-more action.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		     public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		    	 // Gets back the FourRowData that onPostExecute added; its extra map holds the sid
		    	 // and readType needed for the link.
		    	 FourRowData  fourRowData = (FourRowData) parent.getItemAtPosition(position);
		         Intent intent = new Intent();
		 		 intent.setClass(NotifyListActivity.this, MyWebViewActivity.class);
		 		 // Uses Main.protocol and Main.address rather than MyApp's connect URL, and sends
		 		 // readType as isLooked, so sid 7 with readType 1 ends in ?sid=7&isLooked=1.
		 		 intent.putExtra("url", Main.protocol+"://"+Main.address+getString(R.string.url_root_path)+getString(R.string.url_notify_info)+"?sid="+fourRowData.extra.get("sid")+"&isLooked="+fourRowData.extra.get("readType"));
		 		 startActivity(intent);
		     }
		 });

		// Fetches page 1 as the screen opens; no progress dialog is shown for this load.
		new GetDataTask().execute();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * Performs the HTTP call in doInBackground and touches views only in onPostExecute, which runs
	 * on the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			// 生成消息实体
			Map<String,String> headerMap = new HashMap<String,String>();
			headerMap.put("OAOP_JSESSIONID",Main.JSESSIONID);
			
			Map<String,String> _parameterMap = new HashMap<String,String>();
			_parameterMap.put("rows", String.valueOf(pageSize));
			// Sends the current page; onPostExecute advances it once the reply parses. For example,
			// the second load sends rows=8, page=2.
			_parameterMap.put("page", String.valueOf(page));
			_parameterMap.put("state", String.valueOf(-1));
			String url = MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)+getString(R.string.url_notify_list);
			
			// Returns the body as a string; onPostExecute does all the parsing.
			String readStr = HttpClientUtil.request(getApplicationContext(),_parameterMap, url);

			return readStr;

		}

		@Override
		protected void onPostExecute(String result) {
			// 解析查询的消息
			try {
				// If the reply is null or not JSON, or a row lacks a field read by getString or
				// getInt, the catch is reached before page++, so the same page is sent again next
				// time; rows parsed before the error remain.
				JSONObject original = new JSONObject(result);
				long total = original.getLong("total");
				JSONArray listJson = original.getJSONArray("rows");
				for (int i = 0; i < listJson.length(); i++) {
					JSONObject orderJosn = listJson.getJSONObject(i);
					
					
					FourRowData  fourRowData = new FourRowData();
					
					RowData row1 = new RowData();
					row1.data = orderJosn.getString("subject");
					
					RowData row2 = new RowData();
					// The visible lines are subject, fromPersonName and sendTimeDesc; unlike the
					// news list, there is no clickCount.
					row2.data = orderJosn.getString("fromPersonName");
					
					RowData row3 = new RowData();
					row3.data = orderJosn.getString("sendTimeDesc");
					
					fourRowData.firstRowData = row1;
					fourRowData.secondRowData = row2;
					fourRowData.threeRowData = row3;
					
					int attachmentCount = orderJosn.getInt("attachmentCount");
					int readType = orderJosn.getInt("readType");
					
					fourRowData.extra.put("sid", orderJosn.getString("sid"));
					fourRowData.extra.put("attachmentCount", attachmentCount);
					fourRowData.extra.put("readType", readType);
					
					mAdapter.add(fourRowData);
				}
				page++;
				// total is the count over every page, so the empty picture shows only when the
				// server has no notices at all; a later empty page just hides the reload layout.
				if(total <= 0){
					messagePicture.setBackgroundResource(R.drawable.data_null);
					relativeLayoutReload.setVisibility(View.VISIBLE);
					messageTitle.setVisibility(View.GONE);
				  }else{
					relativeLayoutReload.setVisibility(View.GONE);
				  }
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Call onRefreshComplete when the list has been refreshed.
			mAdapter.notifyDataSetChanged();
			// Runs outside the try so the pull animation ends even after a parse error, letting
			// the user pull again.
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}
	
	public void OnBack(View view){
		finish();
	}
	
	/**
	 * Closes this screen directly, matching OnBack.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		
	}

	public void notifyDataSetChanged(){
		
	}
}
