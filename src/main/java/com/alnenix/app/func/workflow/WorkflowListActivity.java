/*
 * Shows the user's own work items as a paged list that grows at the bottom. GetDataTask requests
 * pageSize rows of page number page, and on a fully parsed reply appends them and advances page. A
 * pull from the end fetches the next page. Tapping a row opens its form in WebviewActivity for a
 * result; returning clears the list and reloads from page 1. The operation button offers starting
 * a new workflow or opening search.
 */
package com.alnenix.app.func.workflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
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

public class WorkflowListActivity extends Activity {

	private PullToRefreshListView mPullRefreshListView;
	private ThreeRowListItemAdapter mAdapter;
	private RelativeLayout reloadLayout;
	
	public ProgressDialog PROGRESS_DIALOG = null;
	
	private ImageView goBackBtn = null;
	private TextView titleTextView = null;
	private Button operBtn = null;
	
	/**
	 * Rows per request; onActivityResult resets it to 10 together with page.
	 */
	public int pageSize = 10;
	/**
	 * Page to request next. The first load asks for page 1 and leaves it at 2, so the first pull
	 * asks for page 2.
	 */
	public int page = 1;
	private PopupWindow popupwindow;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_list_activity);
		ExitApplication.getInstance().addActivity(this);
		reloadLayout = (RelativeLayout) findViewById(R.id.relativeLayoutReload);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		PROGRESS_DIALOG = new ProgressDialog(this);
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		operBtn = (Button) findViewById(R.id.oper_btn);
		operBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(WorkflowListActivity.this);
				builder.setTitle(getString(R.string.operation));
				// The order of the items sets which. 0 opens the creation picker, and since no
				// sortId extra is sent it starts at the category level. 1 opens the search page
				// with its title.
				final String[] items = {getString(R.string.new_workflow),getString(R.string.search_workflow)};
				builder.setItems(items, new DialogInterface.OnClickListener() {
				           public void onClick(DialogInterface dialog, int which) {
				        	   Intent intent = new Intent();
							   switch (which) {
							   case 0:
								   intent.setClass(WorkflowListActivity.this,WorkflowCrListActivity.class);
								   startActivity(intent);
								   break;
							   case 1:
								   intent.setClass(WorkflowListActivity.this,WebviewActivity.class);
									intent.putExtra("url", "/system/mobile/phone/workflow/search_index.jsp");
									intent.putExtra("title", getString(R.string.search_workflow));
									startActivity(intent);
								   break;
							   }
				           }
				});
				builder.show();
			}
		});
		mPullRefreshListView = (PullToRefreshListView) this.findViewById(R.id.pullList);
		// Set a listener to be invoked when the list should be refreshed.
		mPullRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));
				PROGRESS_DIALOG.show();
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				if (refreshView.getMode() == Mode.PULL_FROM_END) {
					// Do work to refresh the list here.
					new GetDataTask().execute();
				} 
			}
		});
		// Add an adapter to the list
		mAdapter = new ThreeRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		// PULL_FROM_END makes the refresh listener's check pass, so pulling at the bottom appends
		// the next page.
		mPullRefreshListView.setMode(Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ThreeRowData data = (ThreeRowData) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(WorkflowListActivity.this,WebviewActivity.class);
				// The URL is built from the runId, frpSid and flowId strings stored for this row
				// in onPostExecute.
				intent.putExtra("url", Main.protocol+"://"+Main.address+"/system/mobile/phone/workflow/prcs/form.jsp?runId="+data.extra.get("runId")+"&frpSid="+data.extra.get("frpSid")+"&flowId="+data.extra.get("flowId"));
				// The form is started for a result so that coming back triggers onActivityResult.
				startActivityForResult(intent,0); 
			}
		});
		PROGRESS_DIALOG.setMessage("加载中");
		PROGRESS_DIALOG.show();
		new GetDataTask().execute();
	}
	@Override
	public void onBackPressed() {
		finish();
	}
	
	// Reload the list from the first page when returning from a form
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {   
		  // This runs for any request and result code. Clearing the adapter before loading page 1
		  // again keeps existing rows from appearing twice.
		  PROGRESS_DIALOG.setMessage(getString(R.string.loading));
		  PROGRESS_DIALOG.show();
		  pageSize = 10;
		  page = 1;
		  mAdapter.clear();
		  new GetDataTask().execute();   
	}   
	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> params = new HashMap<String, String>();
			params.put("rows", String.valueOf(pageSize));
			// page is advanced only after a reply is parsed, so a request that returns no usable
			// result is asked for again on the next load.
			params.put("page", String.valueOf(page));
			return HttpClientUtil.request(getApplicationContext(), params, MyApp.getInstance().getHttpConnectUrl()+"/mobileWorkflow/getMyWorkList.action");
		}
		@Override
		protected void onPostExecute(String result) {
			// The reload layout is hidden for every reply, whether or not it parses.
			reloadLayout.setVisibility(View.GONE);
			try {
				// A non-JSON reply, or a missing total or rows, throws before any row is added. An
				// error on a later item keeps the earlier rows but skips page++. The next pull
				// then requests the same page, and its earlier rows are added again.
				JSONObject obj = new JSONObject(result);
				long total = obj.getLong("total");
				JSONArray array = obj.getJSONArray("rows");
				for (int i=0;i<array.length();i++) {
					JSONObject item = array.getJSONObject(i);
					ThreeRowData data = new ThreeRowData();
					String flag = item.getString("flag");
					// Rows whose flag is the string 1 get a highlight background; other rows keep
					// the adapter's default.
					if ("1".equals(flag)) {
						data.backgroundColor = Color.parseColor("#fbe685");
					}
					RowData dt1 = new RowData();
					dt1.data = item.getString("runName");
					RowData dt2 = new RowData();
					dt2.data = item.getString("flowName");
					RowData dt3 = new RowData();
					dt3.data = item.getString("prcsDesc");
					data.topRowData = dt1;
					data.centerRowData = dt2;
					data.bottomRowData = dt3;
					String info = item.getString("runName");
					RowData dt4 = new RowData();
					dt4.data = item.getString("level");
					// The ids are kept as strings and concatenated into the form URL unchanged
					// when the row is tapped.
					data.extra.put("runId", item.getString("runId"));
					data.extra.put("flowId", item.getString("flowId"));
					data.extra.put("frpSid", item.getString("frpSid"));
					mAdapter.add(data);
				}
				page++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These lines run after the catch, so on failure too the list redraws, the pull
			// indicator resets and the dialog hides.
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}
}
