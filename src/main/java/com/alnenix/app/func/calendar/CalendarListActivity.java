/*
 * Shows the user's calendar entries as a paged list that grows when the user pulls up from the
 * bottom. GetDataTask sends rows, page and state to the calendar list URL off the main thread,
 * then parses the JSON reply into FourRowData rows appended to the adapter. The fields page and
 * pageSize are shared by the task and the activity: each fully parsed reply advances page, and any
 * return from the add or detail screen resets it to 1, clears the list and reloads from the start.
 */
package com.alnenix.app.func.calendar;

import android.annotation.SuppressLint;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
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
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeStringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *日程列表
 *
 */
@SuppressLint("NewApi")
public class CalendarListActivity extends BaseActivity implements OnClickListener{
	private PullToRefreshListView mPullRefreshListView;
	public ProgressDialog PROGRESS_DIALOG = null;
	private NotifyRowListItemAdapter mAdapter;

	/**页头标题*/
	private TextView titleTextView = null;
	private Button createButton;
	/**
	 * Number of entries requested per page, sent as the "rows" parameter.
	 */
	public int pageSize = 8;
	/**
	 * One-based index of the next page to request; onPostExecute advances it and onActivityResult
	 * resets it.
	 */
	public int page = 1;
	
	private RelativeLayout relativeLayoutReload;
	private ImageView messagePicture;
	private TextView messageTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.calendar_list);
		ExitApplication.getInstance().addActivity(CalendarListActivity.this);
		
		   relativeLayoutReload  = (RelativeLayout) findViewById(R.id.relativeLayoutReload);
		   messagePicture        = (ImageView) findViewById(R.id.messagePicture);
		   messageTitle         = (TextView) findViewById(R.id.messageTitle);
		titleTextView = (TextView) findViewById(R.id.titleTextView);

        createButton = (Button)findViewById(R.id.createButton);

		createButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				Intent mIntent = new Intent();
				mIntent.setClass(CalendarListActivity.this, CalendarAddUpdateActivity.class);
				// Opens the add/update screen with sid 0; request code 0 is shared with the detail
				// screen, and onActivityResult treats both alike.
				mIntent.putExtra("sid", 0);
				startActivityForResult(mIntent, 0);
				
			}
		});

		// Created once and reused; it is shown only on a pull, but onPostExecute hides it after
		// every load, including the first one started from onCreate.
		PROGRESS_DIALOG = new ProgressDialog(this);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);

		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {

					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
						PROGRESS_DIALOG.setMessage(getString(R.string.loading));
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

						// The list is set to PULL_FROM_END below, so a pull from the bottom
						// fetches the next page and appends it rather than replacing what is
						// shown.
						if (refreshView.getMode() == Mode.PULL_FROM_END) {
							new GetDataTask().execute();
						}
					}
				});

		mAdapter = new NotifyRowListItemAdapter(this);

		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Each row is a FourRowData built in onPostExecute, whose extra map holds the
				// entry's sid that is read back here.
				FourRowData mData = (FourRowData) parent
						.getItemAtPosition(position);

				Intent mIntent = new Intent();
				mIntent.setClass(CalendarListActivity.this, CalendarDetailActivity.class);
				mIntent.putExtra("sid", TeeStringUtil.getString(mData.extra.get("sid")));
				startActivityForResult(mIntent, 0);

			}});
		
		// Initial load of page 1, started without showing the progress dialog.
		new GetDataTask().execute();

	}

	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}
	
	/**
	 * Fetches one page of calendar entries in the background and appends them to the adapter on
	 * the UI thread.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {

			String msg_data = "";
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("OAOP_JSESSIONID",Main.JSESSIONID);
			
			Map<String, String> params1 = new HashMap<String, String>();
			params1.put("rows", String.valueOf(pageSize));
			// The page number is sent here and advanced only once its reply has been parsed, so a
			// failed request asks for the same page again on the next pull.
			params1.put("page", String.valueOf(page));
			params1.put("state", String.valueOf(-1));
		
			msg_data = HttpClientUtil.request(getApplicationContext(), params1 , MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path) + getString(R.string.url_calendar_list));
			
			return msg_data;
		}//End of doInBackground();

		@Override
		protected void onPostExecute(String result) {

			FourRowData mDataItem;
			
			
			
			JSONObject json_rst;
			try {
				json_rst = new JSONObject(result);
		    	// total from the reply is used only to choose between the empty-data view and the
		    	// list.
		    	long total = json_rst.getLong("total");
		    	
		    	JSONArray rows_json = json_rst.getJSONArray("rows");
		    	
		    	for(int i = 0; i < rows_json.length() ; i++){

		    		JSONObject row_json = rows_json.getJSONObject(i);
		    		
					mDataItem = new FourRowData();
					RowData content = new RowData();
					content.data = row_json.getString("content");
					RowData startTime = new RowData();
					// The second row shows calendarTimeDecs as given; the third row is always left
					// empty.
					startTime.data = row_json.getString("calendarTimeDecs");

					RowData remindTime = new RowData();
			    	remindTime.data = "";
			    	mDataItem.firstRowData = content;
			    	mDataItem.secondRowData = startTime;
			    	mDataItem.threeRowData  = remindTime;
			    	mDataItem.extra.put("sid",row_json.getString("sid"));
			    	// readFlag "1" and attachmentCount 0 are fixed for every row, not read from
			    	// the reply.
			    	mDataItem.extra.put("readFlag","1");//未读已读标志
			    	mDataItem.extra.put("attachmentCount",0);
			
					mAdapter.add(mDataItem);

		    	}
		    	// Reached only when every row parsed; e.g. with pageSize 8, the first success
		    	// moves page from 1 to 2, so the next pull asks for rows=8, page=2. If a row fails
		    	// mid-loop, rows already added stay in the adapter but page is not advanced.
		    	page++;
		    	
		    	// A total of zero or less shows the reload area with the data_null image and hides
		    	// its message title; otherwise the area is hidden.
		    	if(total <= 0){
		    		messagePicture.setBackgroundResource(R.drawable.data_null);
		    		relativeLayoutReload.setVisibility(View.VISIBLE);
			    	messageTitle.setVisibility(View.GONE);
		    	}else{
		    		relativeLayoutReload.setVisibility(View.GONE);
		    	}

		    	
		    	
		    } catch (Exception e) {

		    	// A failed request or malformed reply is only logged; the steps after the try
		    	// still run, so the list and dialog are not left in a loading state.
		    	e.printStackTrace();
		    } 
		
			mAdapter.notifyDataSetChanged();

			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();

			super.onPostExecute(result);
		}
	}//End of class
	
	public void OnBack(View view) {
		finish();
	}

	/**
	 * Runs for any result from the add or the detail screen, whatever resultCode is, so the list
	 * is rebuilt from page 1 after every return.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		pageSize = 8;
		page = 1;
		// Clearing before the reload keeps page 1 from being appended after the old rows.
		mAdapter.clear();
		new GetDataTask().execute();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		
	}
	
}//End of activity
