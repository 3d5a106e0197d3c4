/*
 * Lets the user pick a workflow to start, in two levels that share this one screen. With sortId at
 * -1 it loads the categories the user may use; tapping one restarts the screen for that category,
 * which then loads that category's flow types. Tapping a flow type opens WorkflowCrPageActivity
 * with the flow's id, name and run-name privilege. Every move finishes the current screen and
 * starts the next one explicitly. Data arrives through GetDataTask, which requests in the
 * background and fills the adapter in onPostExecute on the UI thread.
 */
package com.alnenix.app.func.workflow;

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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;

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

public class WorkflowCrListActivity extends Activity implements OnClickListener {

	private PullToRefreshListView mPullRefreshListView;
	private OneRowWithPicListItemAdapter mAdapter;
	
	public ProgressDialog PROGRESS_DIALOG = null;
	
	private ImageView goBackBtn = null;
	public int pageSize = 100;
	public int page = 1;
	/**
	 * -1 means the category level, and it is also the default when the launching intent has no
	 * extra. Any other value is the category whose flow types are listed. It picks the request
	 * URL, how rows are built, and where taps and back lead.
	 */
	private int sortId = -1;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_cr_list_activity);
		ExitApplication.getInstance().addActivity(this);
		sortId = getIntent().getIntExtra("sortId", -1);
		// The dialog is shown before each load and hidden in onPostExecute, which hides it even
		// when parsing fails.
		PROGRESS_DIALOG = new ProgressDialog(this);
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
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
				// Only the PULL_FROM_END mode starts a load here, and this list is set to DISABLED
				// below.
				if (refreshView.getMode() == Mode.PULL_FROM_END) {
					// Do work to refresh the list here.
					new GetDataTask().execute();
				} 
			}
		});
		// Add an adapter to the list
		mAdapter = new OneRowWithPicListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		// DISABLED turns the pull gesture off, so the only load is the one started at the end of
		// onCreate.
		mPullRefreshListView.setMode(Mode.DISABLED);
		mPullRefreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row values were stored as strings in onPostExecute and are parsed back here. A
				// missing or non-numeric value makes Integer.parseInt throw.
				OneRowWithPicData data = (OneRowWithPicData) parent.getItemAtPosition(position);
				Intent intent = new Intent();
				// At the category level a tap reopens this same screen one level down with the
				// chosen sortId. At the flow level it opens the creation page with the flow's id,
				// name and run-name privilege, and passes the current sortId so that page can come
				// back here.
				if (sortId == -1) {
					intent.putExtra("sortId", Integer.parseInt(data.extra.get("sortId")));
					intent.setClass(WorkflowCrListActivity.this,WorkflowCrListActivity.class);
				}
				else {
					intent.putExtra("sortId", sortId);
					intent.putExtra("flowId", Integer.parseInt(data.extra.get("flowId")));
					intent.putExtra("flowName", data.extra.get("flowName"));
					intent.putExtra("runNamePriv", Integer.parseInt(data.extra.get("runNamePriv")));
					intent.setClass(WorkflowCrListActivity.this,WorkflowCrPageActivity.class);
				}
				startActivity(intent);
				// Finishing means levels replace each other instead of stacking, which is why
				// onBackPressed has to rebuild the parent level itself.
				finish();
			}
		});
		PROGRESS_DIALOG.setMessage(getString(R.string.loading));
		PROGRESS_DIALOG.show();
		new GetDataTask().execute();
	}
	@Override
	public void onBackPressed() {
		// Back mirrors the tap path. From categories it goes to the work list, and from a
		// category's flows it returns to the category level by sending sortId -1.
		Intent intent = new Intent();
		if (sortId == -1)
			intent.setClass(WorkflowCrListActivity.this,WorkflowListActivity.class);
		else {
			intent.putExtra("sortId", -1);
			intent.setClass(WorkflowCrListActivity.this,WorkflowCrListActivity.class);
		}
			
		startActivity(intent);
		finish();
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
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
			// The category request sends no parameters. The flow request sends only the sortId, as
			// a string.
			if (sortId == -1) {
				return HttpClientUtil.request(getApplicationContext(), params, MyApp.getInstance().getHttpConnectUrl()+"/mobileWorkflow/getFlowSortByPriv.action");
			}
			else {
				params.put("sortId", String.valueOf(sortId));
				return HttpClientUtil.request(getApplicationContext(), params, MyApp.getInstance().getHttpConnectUrl()+"/mobileWorkflow/getFlowTypeBySortAndPriv.action");
			}
				
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// If the result is not JSON, or total or rows is missing, this throws before any
				// row is added. A failure on a later item keeps the rows already added before it.
				JSONObject obj = new JSONObject(result);
				long total = obj.getLong("total");
				JSONArray array = obj.getJSONArray("rows");
				for (int i=0;i<array.length();i++) {
					JSONObject item = array.getJSONObject(i);
					OneRowWithPicData data = new OneRowWithPicData();
					RowData dt = new RowData();
					// Categories keep only their name and sortId. Flows also get the file icon and
					// the three values the creation page reads from its intent.
					if (sortId == -1) {
						dt.data = item.getString("sortName");
						data.extra.put("sortId", item.getString("sortId"));
					}
					else {
						dt.data = item.getString("flowName");
						data.pic = R.drawable.file_64;
						data.extra.put("flowId",item.getString("flowId"));
						data.extra.put("flowName",item.getString("flowName"));
						data.extra.put("runNamePriv",item.getString("runNamePriv"));
					}
					
					data.rowData = dt;
					mAdapter.add(data);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// These lines run after the catch, so the list redraws and the dialog hides on both
			// success and failure.
			mAdapter.notifyDataSetChanged();
			// Call onRefreshComplete when the list has been refreshed.
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}
}
