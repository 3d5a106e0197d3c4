/*
 * Shows a paged, folder-by-folder list of public network-disk entries fetched as JSON, and opens a
 * chosen file after storing it locally. onCreate wires the pull-to-refresh list and starts
 * GetDataTask, which sends the page, row count and current folder id, then appends the parsed rows
 * to the adapter. Tapping a folder resets the adapter and page and pushes the parent id onto
 * parentLevel; toParentFile pops it back off. Tapping any other entry runs GetFileDataTask, which
 * reuses or downloads the file under ztoa/files on external storage, then starts an image viewer
 * or a file-opening intent. The shared progress dialog is shown before each task and hidden in
 * that task's onPostExecute.
 */
package com.alnenix.app.func.publicNetdisk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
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

public class PublicNetdiskListActivity extends Activity implements View.OnClickListener {
	public ProgressDialog PROGRESS_DIALOG = null;
	private RelativeLayout relativeLayoutReload;
	private ImageView messagePicture;
	private TextView messageTitle;
	private ImageView goBack;
	private TextView titleTextView = null;
	/**
	 * Sent as "rows", while page is sent as "page"; page starts at 1 and goes back to 1 whenever
	 * the listed folder changes.
	 */
	public int pageSize = 100; // 每页显示数目
	public int page = 1; // 当前是第几页
	private PullToRefreshListView mPullRefreshListView;
	private NetdiskRowListItemAdapter mAdapter;
	private Button btnbackToParent;
	private int parentId = 0;// 父目录ID
	/**
	 * Folder whose contents are listed, sent as folderSid; 0 is used for the top level.
	 */
	private int sid = 0;// 夹ID
	/**
	 * Stack of parent folder ids, each followed by "/". Opening folder 5 from the top and then a
	 * folder inside it gives "0/5/". Empty means the top level.
	 */
	private String  parentLevel="";//当前所在层级关系

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.person_netdisk_list);
		ExitApplication.getInstance().addActivity(this);
		this.goBack = (ImageView) findViewById(R.id.goBack);
		this.relativeLayoutReload = (RelativeLayout) findViewById(R.id.relativeLayoutReload);
		this.messagePicture = (ImageView) findViewById(R.id.messagePicture);
		this.messageTitle = (TextView) findViewById(R.id.messageTitle);
		this.btnbackToParent = (Button) findViewById(R.id.btnbackToParent);
		this.titleTextView = (TextView) findViewById(R.id.titleTextView);
		this.titleTextView.setText(getString(R.string.publicfile));
		this.PROGRESS_DIALOG = new ProgressDialog(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);
		// Cookies are synced for the server's root URL before the first request is made.
		Main.synCookies(mPullRefreshListView.getContext(), Main.protocol + "://" + Main.address + getString(R.string.url_root_path));
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				PROGRESS_DIALOG.setMessage(getString(R.string.loading));
				PROGRESS_DIALOG.show();
				String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				PullToRefreshBase.Mode temp = refreshView.getMode();
				// Only PULL_FROM_END loads, and that is the mode set below, so pulling from the
				// bottom fetches the next page into the same adapter.
				if (temp == PullToRefreshBase.Mode.PULL_FROM_END) {
					new GetDataTask().execute();
				}
			}
		});
		mAdapter = new NetdiskRowListItemAdapter(PublicNetdiskListActivity.this);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				ThreeRowData threeRowData = (ThreeRowData) parent.getItemAtPosition(position);
				// The value comes from the server's fileTypeExt; "0" marks a folder and anything
				// else is treated as a file.
				String fileType = threeRowData.topRowData.data; // 文件类型 0 为文件夹
				// Holds the server's fileName; it is passed as the first task parameter, which
				// GetFileDataTask keeps as fileName for the picture check.
				String fileId = threeRowData.centerRowData.data; // 文件名
				Map<String, Object> extra = threeRowData.extra;
				int attachSid = TeeStringUtil.getInteger(extra.get("attachSid"), 0); // 下载时要用到
				int folderSid = TeeStringUtil.getInteger(extra.get("sid"), 0); // 请求文件夹内文件列表时要用到
				int parentFileSid = TeeStringUtil.getInteger(extra.get("parentFileSid"), 0); // 父目录ID
				// 打开文件夹
				if (fileType.equals("0")) {
					// A fresh adapter clears the old rows, and any task still writing to the old
					// adapter no longer advances page for this folder.
					mAdapter = new NetdiskRowListItemAdapter(PublicNetdiskListActivity.this);
					mPullRefreshListView.setAdapter(mAdapter);
					page = 1;
					sid = folderSid;
					parentId = parentFileSid;
					// Records the id that toParentFile will restore when going back up.
					parentLevel+=parentFileSid+"/";//层级间用/分割
					new GetDataTask().execute();
				} else {
					// If the row has no attachmentName, concatenating with "" yields the text
					// "null".
					ShowPicOrFile(attachSid, fileId, threeRowData.extra.get("attachmentName") + "");
				}
			}
		});
		new GetDataTask().execute();
	}

	public void ShowPicOrFile(int attachSid, String fileId, String attachmentName) {
		PROGRESS_DIALOG.setMessage(getString(R.string.loading));
		PROGRESS_DIALOG.setCancelable(false);
		PROGRESS_DIALOG.show();
		// Parameter order matters: display name, then attachment sid (sent as the download id),
		// then attachment name (used as the local file name).
		new GetFileDataTask().execute(fileId, String.valueOf(attachSid), attachmentName);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	private class GetDataTask extends AsyncTask<String, Void, String> {

		/**
		 * Bound when the task is created, so rows always go to the adapter that was current then,
		 * even if a folder change has swapped mAdapter meanwhile.
		 */
		private final NetdiskRowListItemAdapter adapter = mAdapter;
		@Override
		protected String doInBackground(String... params) {

			Map<String, Object> para = new HashMap<String, Object>();
			para.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("rows", String.valueOf(pageSize));
			dataMap.put("page", String.valueOf(page));
			dataMap.put("state", String.valueOf(-1));
			// 文件夹ID
			dataMap.put("folderSid", String.valueOf(sid));
			// The raw body is parsed in onPostExecute; if it is not valid JSON, parsing throws,
			// the exception is caught there, and the list is left unchanged.
			String responseString = HttpClientUtil.request(getApplicationContext(), dataMap, MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
					+ getString(R.string.url_public_netdisk_list));
			return responseString;
		}

		@Override
		protected void onPostExecute(String responseString) {
			try {
				try {
					JSONObject resultJson = new JSONObject(responseString);
					// Used only to choose between the list and the empty-state view; it does not
					// stop further page loads.
					long total = resultJson.getLong("total");
					JSONArray data = resultJson.getJSONArray("rows");
					for (int i = 0; i < data.length(); i++) {
						JSONObject jsonObject = data.getJSONObject(i);
						// 一行固定
						ThreeRowData threeRowData = new ThreeRowData();
						// 第一行 约定放图标ID
						RowData topRow = new RowData();
						topRow.data = jsonObject.getString("fileTypeExt");
						// 第二行 名称
						RowData centerRow = new RowData();
						centerRow.data = jsonObject.getString("fileName");
						// 第三行 时间描述
						RowData bottomRow = new RowData();
						bottomRow.data = jsonObject.getString("createTimeStr");

						threeRowData.topRowData = topRow;
						threeRowData.centerRowData = centerRow;
						threeRowData.bottomRowData = bottomRow;
						// 额外的数据由map容器装载 HashMap
						threeRowData.extra.put("sid", jsonObject.getString("sid"));
						threeRowData.extra.put("attachSid", jsonObject.getString("attachSid"));
						threeRowData.extra.put("parentFileSid", jsonObject.getString("parentFileSid"));
						threeRowData.extra.put("parentFileName", jsonObject.getString("parentFileName"));
						threeRowData.extra.put("fileSize", jsonObject.getString("fileSize")); // 文件大小
						// attachmentName is stored only when attacheModels is present and has that
						// key; otherwise it is absent from extra.
						if (!jsonObject.isNull("attacheModels")) {
							JSONObject jsonObject2 = jsonObject.getJSONObject("attacheModels");
							if (jsonObject2 != null && jsonObject2.has("attachmentName"))
								threeRowData.extra.put("attachmentName", jsonObject2.getString("attachmentName"));
						}
						adapter.add(threeRowData);
					}
					// Advanced only once the page has been parsed, so a failed page is asked for again.
					if (adapter == mAdapter) {
						page++;
					}
					// Inside any subfolder, the back-to-parent button replaces the close button.
					if (!TeeUtility.isNullorEmpty(parentLevel)) {
						goBack.setVisibility(View.GONE);
						btnbackToParent.setVisibility(View.VISIBLE);
					} else {
						goBack.setVisibility(View.VISIBLE);
						btnbackToParent.setVisibility(View.GONE);
					}
					// A total of 0 shows the data_null image in the reload layout, with its title
					// hidden.
					if (total > 0) {
						relativeLayoutReload.setVisibility(View.GONE);
					} else {
						messagePicture.setBackgroundResource(R.drawable.data_null);
						relativeLayoutReload.setVisibility(View.VISIBLE);
						messageTitle.setVisibility(View.GONE);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			} finally {
			}
			// Runs after parse failures too, so the refresh spinner and dialog are always closed;
			// it refreshes mAdapter, not the captured adapter.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(responseString);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
	}

	public void OnBack(View v) {
		finish();
	}

	public void toParentFile(View view) {
		mAdapter = new NetdiskRowListItemAdapter(PublicNetdiskListActivity.this);
		mPullRefreshListView.setAdapter(mAdapter);
		page = 1;
		// Example: "0/5/" is trimmed to "0/5", index is 2, parentSid is "5", and the stack becomes
		// "0/". A second call trims that to "0", index is 0, sid becomes 0 and the stack empties.
		if(!TeeUtility.isNullorEmpty(parentLevel)){
			parentLevel = parentLevel.substring(0, parentLevel.length()-1);//最后的"/"去除
			int index = parentLevel.lastIndexOf("/")+1;
			String parentSid = parentLevel.substring(index, parentLevel.length());
			this.sid = TeeStringUtil.getInteger(parentSid, 0);
			// An index of 0 means no "/" was left, so the id just popped was the last one.
			if(index>0){
				parentLevel = parentLevel.substring(0, parentLevel.length()-parentSid.length());
			}else{
				parentLevel="";
			}
		}else{
			// With nothing on the stack, this reloads the top level.
			this.sid = 0;
		}
		new GetDataTask().execute();
	}

	private class GetFileDataTask extends AsyncTask<String, String, String> {
		String fileName = null;
		String fileId = null;
		String attachmentName = null;

		@Override
		protected String doInBackground(String... params) {

			// fileName receives the display name and fileId the attachment sid, matching the order
			// ShowPicOrFile passes them.
			fileName = params[0];
			fileId = params[1];
			attachmentName = params[2];
			String path = FileUtility.getSDPath().getAbsolutePath(); // 获取SDCard路径
			Map<String, Object> para = new HashMap<String, Object>();
			para.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("id", fileId);
			// Files are cached by attachmentName, so an existing file with the same name is opened
			// without being downloaded again.
			String fileS = path + "/ztoa/files/" + attachmentName;
			File ff = new File(fileS);
			// Names that resolve outside ztoa/files, for example through "../", end the task with
			// null.
			if (!isInsideFolder(new File(path + "/ztoa/files"), ff)) {
				return null;
			}
			if (!ff.exists()) {
				HttpClientUtil.download(getApplicationContext(), dataMap, Main.protocol + "://" + Main.address + getString(R.string.url_root_path)
						+ "/attachmentController/downFile.action", path + "/ztoa/files/" + attachmentName);
			}
			return path + "/ztoa/files/" + attachmentName;
		}

		private boolean isInsideFolder(File folder, File target) {
			try {
				// Appending the separator stops a sibling folder such as "files2" from passing the
				// prefix test. An IOException counts as outside.
				return target.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			PROGRESS_DIALOG.hide();
			// null comes only from the folder check; the dialog was already hidden above, so
			// nothing is opened.
			if (result == null) {
				return;
			}
			// The viewer is chosen from the display name, while the intent receives the local
			// path.
			if (TeeOpenFile.checkFileIsPicture(fileName)) {
				Intent intent = new Intent(PublicNetdiskListActivity.this, MyImageView.class);
				intent.putExtra("picurl", result);
				intent.putExtra("filename", fileName);
				startActivity(intent);
			} else {
				Intent intent = TeeOpenFile.openFile(result, null);
				startActivity(intent);
			}
		}
	}
}
