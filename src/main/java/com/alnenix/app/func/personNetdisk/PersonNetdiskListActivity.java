/*
 * Shows the user's personal network-disk folder as a pull-to-refresh list, one page of up to 100
 * rows per request, and lets the user walk into folders, back up again and open files. GetDataTask
 * posts the current folder sid and page number, parses the JSON reply into ThreeRowData rows on
 * the current adapter and advances the page. Tapping a row either switches folders, which replaces
 * the adapter, resets the page and records the folder in parentLevel, or downloads the file with
 * GetFileDataTask. toParentFile pops parentLevel to go back up a level. The single PROGRESS_DIALOG
 * is shared by both tasks.
 */
package com.alnenix.app.func.personNetdisk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.adapter.NetdiskRowListItemAdapter;
import com.alnenix.app.data.RowData;
import com.alnenix.app.data.ThreeRowData;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeOpenFile;
import com.alnenix.app.util.TeeStringUtil;
import com.alnenix.app.util.TeeUtility;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PersonNetdiskListActivity extends Activity implements View.OnClickListener{
	/**
	 * Shown by the refresh listener and ShowPicOrFile and hidden at the end of each task's
	 * onPostExecute; dismissed in onPause so it does not outlive the visible activity.
	 */
	public ProgressDialog PROGRESS_DIALOG = null;  //滑轮
	private PullToRefreshListView mPullRefreshListView;
	private NetdiskRowListItemAdapter mAdapter;
	private android.widget.RelativeLayout relativeLayoutReload;
	//返回
	private ImageView goBack;
	private ImageView messagePicture;
	private TextView messageTitle;
	private Button btnbackToParent;

	private TextView titleTextView = null;


	/**
	 * Sent as the "rows" parameter, so each pull asks for at most this many entries.
	 */
	public int pageSize = 100;
	/**
	 * 1-based page number sent with the next list request; each successful request advances it
	 * and every folder change resets it to 1.
	 */
	public int page = 1;
	private int parentId = 0;
	/**
	 * Sid of the folder being listed, sent as "folderSid"; 0 is the top level that toParentFile
	 * falls back to.
	 */
	private int sid = 0;
	/**
	 * Slash-terminated chain of folder sids pushed on each folder entry, for example "0/5/"; empty
	 * means the top level is shown.
	 */
	private String parentLevel="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.person_netdisk_list);
		ExitApplication.getInstance().addActivity(this);
		
		goBack = (ImageView)findViewById(R.id.goBack);
		relativeLayoutReload = (android.widget.RelativeLayout)findViewById(R.id.relativeLayoutReload);
		messagePicture = (ImageView)findViewById(R.id.messagePicture);
		messageTitle = (TextView)findViewById(R.id.messageTitle);
		btnbackToParent = (Button)findViewById(R.id.btnbackToParent);
		titleTextView = (TextView)findViewById(R.id.titleTextView);

	    Bundle b = this.getIntent().getExtras();
		String appName = b.getString("appName");
		if(!TextUtils.isEmpty(appName)){
			titleTextView.setText(appName);
		}else{
			titleTextView.setText(getString(R.string.personalfile));
		}

		PROGRESS_DIALOG = new ProgressDialog(PersonNetdiskListActivity.this);
		mPullRefreshListView = (PullToRefreshListView)this.findViewById(R.id.pullList);
		Main.synCookies(mPullRefreshListView.getContext(), Main.protocol + "://" + Main.address + getString(R.string.url_root_path));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));
				PROGRESS_DIALOG.show();
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The mode is fixed to PULL_FROM_END below, so every pull at the bottom of the
				// list fetches the next page into the same adapter.
				if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
					new GetDataTask().execute();
				}
			}
		});
		
		mAdapter = new NetdiskRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
				ThreeRowData rowData = (ThreeRowData) parent.getItemAtPosition(position);
                String topDataStr = rowData.topRowData.data;
                String fileName = rowData.centerRowData.data;
                Map map = rowData.extra;
                int attachsid = TeeStringUtil.getInteger(map.get("attachSid"), 0);
                int sid = TeeStringUtil.getInteger(map.get("sid"), 0);
				int parentSid = TeeStringUtil.getInteger(map.get("parentFileSid"), 0);
				// A fileTypeExt of "0" marks a folder; any other value is opened as a file.
				if(topDataStr.equals("0")){
					// A fresh adapter and page 1 make the folder start empty; any task still
					// running for the old folder keeps adding to the old adapter instead.
					mAdapter = new NetdiskRowListItemAdapter(PersonNetdiskListActivity.this);
					mPullRefreshListView.setAdapter(mAdapter);
					page=1;
					// The qualified name is needed because the local sid declared above hides the
					// field.
					PersonNetdiskListActivity.this.sid=sid;
					parentId=parentSid;
					// Records the folder being left so toParentFile can return to it, e.g. ""
					// becomes "0/" and then "0/5/".
					parentLevel+=parentSid+"/";
					new GetDataTask().execute();
				}else{
					// When the row had no attacheModels entry the concatenation passes the text
					// "null" as the attachment name.
					ShowPicOrFile(attachsid,fileName,rowData.extra.get("attachmentName")+"");
				}
			}
		});

		// The first page loads without showing the progress dialog; only pulls and file opens show
		// it.
		new GetDataTask().execute();
	}


	/**
	 * The dialog cannot be cancelled, so the user waits until GetFileDataTask's onPostExecute
	 * hides it.
	 */
	public void ShowPicOrFile(int attachSid, String fileName, String attachName){
		PROGRESS_DIALOG.setMessage(getString(R.string.loading));
		PROGRESS_DIALOG.setCancelable(false);
		PROGRESS_DIALOG.show();
		new GetFileDataTask().execute(fileName, attachSid+"", attachName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}
	
	/**
	 * The back key closes the whole list even inside a subfolder; going up a level is done only
	 * through toParentFile.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
	}
	
	public void OnBack(View v){
		this.finish();
	}

	/**
	 * Lists one page of the folder in sid; because the adapter is captured when the task is
	 * created, a reply that arrives after a folder change neither mixes rows into the new list nor
	 * advances its page.
	 */
	private class GetDataTask extends AsyncTask<String, Void, String> {
		// The adapter of the folder this task was started for.
		private final NetdiskRowListItemAdapter adapter = mAdapter;
		@Override
		protected String doInBackground(String... params) {
			Map<String, String> service_param = new HashMap<String, String>();
			service_param.put("OAOP_JSESSIONID", Main.JSESSIONID);
			
			Map<String, String> postData = new HashMap<String, String>();
			postData.put("rows", String.valueOf(pageSize));
			// Sends the current page; it is advanced in onPostExecute once the reply is parsed, so
			// the next pull asks for the following page.
			postData.put("page", String.valueOf(page));
			postData.put("state", String.valueOf(-1));
			postData.put("folderSid",String.valueOf(sid));

			String result = HttpClientUtil.request(getApplicationContext(), postData,
					MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path) + getString(R.string.url_person_netdisk_list));
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
			try {
				JSONObject object = new JSONObject(result);
				// total is used only to decide whether to show the empty-folder panel below.
				long total = object.getLong("total");
				JSONArray rows = object.getJSONArray("rows");
				for (int i = 0; i < rows.length(); i++) {
					JSONObject menu = rows.getJSONObject(i);
					ThreeRowData row = new ThreeRowData();
					RowData topRowData = new RowData();
					topRowData.data = menu.getString("fileTypeExt");
					RowData centerRowData = new RowData();
					centerRowData.data = menu.getString("fileName");
					RowData bottomRowData = new RowData();
					bottomRowData.data = menu.getString("createTimeStr");
					row.topRowData = topRowData;
					row.centerRowData = centerRowData;
					row.bottomRowData = bottomRowData;
					
					row.extra.put("sid", menu.getString("sid"));
					row.extra.put("attachSid", menu.getString("attachSid"));
					row.extra.put("parentFileSid", menu.getString("parentFileSid"));
					row.extra.put("parentFileName", menu.getString("parentFileName"));
					row.extra.put("fileSize", menu.getString("fileSize"));
					// attacheModels is optional; attachmentName is stored only when that object
					// exists and holds the key.
					if(!menu.isNull("attacheModels")){
						JSONObject attachModel = menu.getJSONObject("attacheModels");
						if(attachModel != null && attachModel.has("attachmentName")){
							row.extra.put("attachmentName", attachModel.getString("attachmentName"));
						}
					}
					adapter.add(row);
				}
				// Only the task for the folder still on screen moves the page counter forward.
				if(adapter == mAdapter){
					page++;
				}

				// Inside a subfolder the back-to-parent button replaces goBack.
				if(!TeeUtility.isNullorEmpty(parentLevel)){
					goBack.setVisibility(View.GONE);
					btnbackToParent.setVisibility(View.VISIBLE);
				}else{
					goBack.setVisibility(View.VISIBLE);
					btnbackToParent.setVisibility(View.GONE);
				}
                         
				// A total of zero or less shows the data_null picture in the reload panel and
				// hides its title.
				if(total<=0){
					messagePicture.setBackgroundResource(R.drawable.data_null);
					relativeLayoutReload.setVisibility(View.VISIBLE);
					messageTitle.setVisibility(View.GONE);
				}else{
					relativeLayoutReload.setVisibility(View.GONE);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			} catch (Throwable e) {
				throw e;
			}
			// Runs even when parsing failed, because the inner catch swallows the exception, so
			// the refresh spinner and dialog are always cleared.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}

	/**
	 * Pops the last sid from parentLevel and lists it from page 1. Example: "0/5/" trims to "0/5",
	 * the last slash is at 1 so lastSplit becomes 2, target is "5", sid becomes 5 and parentLevel
	 * becomes "0/"; the next call reads "0" with lastSplit 0, sets sid to 0 and clears
	 * parentLevel.
	 */
	public void toParentFile(View v){
		mAdapter = new NetdiskRowListItemAdapter(PersonNetdiskListActivity.this);
		mPullRefreshListView.setAdapter(mAdapter);
		page=1;
		if(!TeeUtility.isNullorEmpty(parentLevel)){
			parentLevel=parentLevel.substring(0,parentLevel.length()-1);
			int lastSplit=parentLevel.lastIndexOf("/");
			lastSplit++;
			String target=parentLevel.substring(lastSplit, parentLevel.length());
			sid=TeeStringUtil.getInteger(target, 0);
			// lastSplit above 0 means earlier levels remain, so the slash before target is kept as
			// their terminator.
			if(lastSplit>0){
				parentLevel=parentLevel.substring(0,parentLevel.length()-target.length());
			}else{
				parentLevel="";
			}
		}else{
			sid=0;
		}
		new GetDataTask().execute();
	}

	@Override
	public void onClick(View view) {

	}

	/**
	 * Downloads one attachment by id into the app's files folder on external storage and opens it
	 * once the download has finished. The params are fileName, the attachment sid and the stored
	 * attachment name, in that order.
	 */
	private class GetFileDataTask extends AsyncTask<String, String, String> {
		String fileName;
		String fileId;
		String attachmentName;
		@Override
		protected String doInBackground(String... params) {
			fileName = params[0];
			fileId = params[1];
			attachmentName = params[2];
			String sdpath = FileUtility.getSDPath().getAbsolutePath();
			Map<String, String> service_param = new HashMap<String, String>();
			service_param.put("OAOP_JSESSIONID", Main.JSESSIONID);

			Map<String, String> postData = new HashMap<String, String>();
			postData.put("id", fileId);

			File file = new File(sdpath + "/ztoa/files/" + attachmentName);
			// An attachment name such as "../a.txt" resolves outside the files folder, so nothing
			// is downloaded and null is returned.
			if(!isInsideFolder(new File(sdpath + "/ztoa/files/"), file)){
				return null;
			}
			// The server's copy is downloaded each time, replacing a local file of the same name.
			HttpClientUtil.download(getApplicationContext(), postData,
					Main.protocol + "://" + Main.address+ getString(R.string.url_root_path) + "/attachmentController/downFile.action",
					sdpath+ "/ztoa/files/" + attachmentName);
			return sdpath + "/ztoa/files/" + attachmentName;
		}

		/**
		 * Compares canonical paths so "." and ".." segments are resolved first; appending the
		 * separator stops a sibling folder like "files2" from matching the "files" prefix, and an
		 * IOException counts as outside.
		 */
		private boolean isInsideFolder(File folder, File file) {
			try {
				String folderPath = folder.getCanonicalPath();
				String filePath = file.getCanonicalPath();
				return filePath.startsWith(folderPath + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			PROGRESS_DIALOG.hide();
			// A rejected name only hides the dialog; nothing is opened.
			if(result == null){
				return;
			}
			// Pictures go to the in-app image viewer with the local path and display name; any
			// other file goes to TeeOpenFile's intent.
			if(TeeOpenFile.checkFileIsPicture(fileName)){
				Intent intent = new Intent(PersonNetdiskListActivity.this,MyImageView.class);
				intent.putExtra("picurl",result);
				intent.putExtra("filename",fileName);
				startActivity(intent);
			}else{
				// 选择打开方式的方法
				Intent intentOpenFile = TeeOpenFile.openFile(result, null);
				startActivity(intentOpenFile);
			}
		}
	}

	@Override 
	protected void onPause() { 
		// The null check covers a pause before onCreate has created the dialog.
		if(PROGRESS_DIALOG != null){
			PROGRESS_DIALOG.dismiss();
		}
		super.onPause(); 
	}
}
