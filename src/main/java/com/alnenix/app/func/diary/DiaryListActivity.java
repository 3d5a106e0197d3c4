/*
 * Shows a paged list of diary entries fetched from the server, switchable between the user's own
 * entries (diaryType "0") and shared entries ("1"). onCreate wires the tab titles, the add button
 * and the pull-to-refresh list, then starts the first GetDataTask. Each later pull from the bottom
 * starts another task that appends the next page. The tab methods replace the adapter and reset
 * page to 1 before loading. GetDataTask reads diaryType, page and pageSize straight from the
 * activity, so the tab must be set before a task starts. Tapping a row opens that entry's detail
 * page in a web view screen.
 */
package com.alnenix.app.func.diary;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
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
import com.alnenix.app.adapter.NotifyRowListItemAdapter;
import com.alnenix.app.data.FourRowData;
import com.alnenix.app.data.RowData;
import com.alnenix.app.func.util.MyWebViewActivity;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.TeeStringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class DiaryListActivity extends BaseActivity implements View.OnClickListener {
	private PullToRefreshListView mPullRefreshListView;
	private NotifyRowListItemAdapter mAdapter;
	public ProgressDialog PROGRESS_DIALOG = null; // 加载数据dialog
	private RelativeLayout relativeLayoutReload;
	private ImageView messagePicture;
	private TextView messageTitle;
	private RelativeLayout titleTop;
	private TextView titleTextView = null;
	private TextView titleTextViewShare = null;
	private Button addDiary;
	// Read both when building the request and when parsing rows. The tab click listeners set it
	// before the reload they trigger.
	private String diaryType = "0";// 0 : my diary 1 : shared diary
	// Sent as the "rows" request parameter, so every fetch asks for this many entries.
	public int pageSize = 8;
	// One-based page number sent with each request. A tab switch resets it to 1, and it advances
	// only after a page has been parsed for the current adapter.
	public int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diary_list);
		ExitApplication.getInstance().addActivity(this);
		relativeLayoutReload = (RelativeLayout) this
				.findViewById(R.id.relativeLayoutReload);
		messagePicture = (ImageView) this.findViewById(R.id.messagePicture);
		messageTitle = (TextView) this.findViewById(R.id.messageTitle);
		titleTop = (RelativeLayout) this.findViewById(R.id.titleTop);
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		addDiary = (Button) this.findViewById(R.id.addDiary);
		// Passing sid "0" opens the editor for a new entry rather than an existing one.
		this.addDiary.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(DiaryListActivity.this, DiaryAddEdit.class);
				intent.putExtra("sid", "0");
				startActivity(intent);
			}
		});
		// my diary list
		this.titleTextView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				diaryType = "0";
				toDiaryList(v);
			}
		});
		// shared diary list
		titleTextViewShare = (TextView) this.findViewById(R.id.titleTextView_share);
		this.titleTextViewShare
				.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						diaryType = "1";
						toShareDiaryList(v);
					}
				});
		PROGRESS_DIALOG = new ProgressDialog(this);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);
		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Shown here and hidden at the end of GetDataTask.onPostExecute, whether
						// or not the parse succeeded.
						PROGRESS_DIALOG.setMessage(getString(R.string.loading));
						PROGRESS_DIALOG.show();
						// Update the LastUpdatedLabel
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						refreshView.getLoadingLayoutProxy()
								.setLastUpdatedLabel(label);
						// Only pull-from-end is enabled below, so every pull loads the next page
						// and appends it.
						if (refreshView.getMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
							new GetDataTask().execute();
						}
					}
				});
		mAdapter = new NotifyRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are the FourRowData objects added by GetDataTask; their extra map carries
				// "sid" and "attachmentCount".
				FourRowData fourRowData = (FourRowData) parent
						.getItemAtPosition(position);
				Intent intent = new Intent();
				intent.setClass(DiaryListActivity.this, MyWebViewActivity.class);
				// Falls back to "0" when the row has no sid.
				String sid=TeeStringUtil.getString(fourRowData.extra.get("sid"), "0");
				// The detail URL joins the server address, root path, detail path, the entry's sid
				// and the row's "readType" extra, passed as isLooked.
				intent.putExtra(
						"url",
						Main.protocol + "://" + Main.address
								+ getString(R.string.url_root_path)
								+ getString(R.string.url_diary_info) + "?sid="
								+ sid + "&isLooked="
								+ fourRowData.extra.get("readType"));
				
				LogUtil.logE(Main.protocol + "://" + Main.address
						+ getString(R.string.url_root_path)
						+ getString(R.string.url_diary_info) + "?sid="
						+ sid + "&isLooked="
						+ fourRowData.extra.get("readType"));
				
				intent.putExtra("sid",sid);
				intent.putExtra("optButtonType", "1");
				intent.putExtra("optButtonTypeName", getString(R.string.edit));
				startActivity(intent);
			}
		});
		// Loads page 1 of the default list, the user's own entries.
		new GetDataTask().execute();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_main, menu);
		return true;
	}

	/**
	 * 返回键直接关闭界面
	 */
	public void onBackPressed() {
		finish();
	}

	/**
	 * 返回按钮,关闭界面
	 * 
	 * @param v
	 */
	public void OnBack(View v) {
		finish();
	}
	/**
	 * 切换成我的日志
	 * @param v
	 */
	public void toDiaryList(View v) {
		// The selected title is highlighted and made unclickable, so tapping it again does not
		// reload the same list.
		titleTop.setBackgroundResource(R.drawable.top_tab);
		this.titleTextView.setClickable(false);
		titleTextView.setTextColor(Color.parseColor("#409bff"));
		titleTextViewShare.setClickable(true);
		titleTextViewShare.setTextColor(Color.WHITE);
		// A fresh adapter drops the other list's rows. A task still running for the old adapter
		// holds its own reference and will not advance page.
		mAdapter = new NotifyRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		this.page = 1;
		new GetDataTask().execute();
	}
	/**
	 * 切换为共享日志
	 * @param v
	 */
	public void toShareDiaryList(View v) {
		titleTop.setBackgroundResource(R.drawable.top_tab2);
		this.titleTextView.setClickable(true);
		titleTextView.setTextColor(Color.WHITE);
		titleTextViewShare.setClickable(false);
		titleTextViewShare.setTextColor(Color.parseColor("#409bff"));
		this.titleTextView.setClickable(true);
		titleTextViewShare.setClickable(false);
		mAdapter = new NotifyRowListItemAdapter(this);
		mPullRefreshListView.setAdapter(mAdapter);
		this.page = 1;
		new GetDataTask().execute();
	}

	/**
	 * 加载数据的线程
	 * 
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		/**
		 * Captures the adapter in use when the task was created, and onPostExecute adds rows to
		 * it. A response that arrives after a tab switch therefore fills the discarded adapter,
		 * not the new list.
		 */
		private final NotifyRowListItemAdapter adapter = mAdapter;
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> reqParam = new HashMap<String, String>();
			// Values are sent as strings; the first load sends rows=8 and page=1.
			reqParam.put("rows", String.valueOf(pageSize));
			reqParam.put("page", String.valueOf(page));
			reqParam.put("state", String.valueOf(-1));
			// The shared list uses a different endpoint with the same request parameters.
			if(diaryType.equals("1")){
				return HttpClientUtil.request(
						getApplicationContext(),
						reqParam,
						MyApp.getInstance().getHttpConnectUrl()
								+ getString(R.string.url_root_path) + getString(R.string.url_diary_share_list));
			}
			return HttpClientUtil.request(
					getApplicationContext(),
					reqParam,
					MyApp.getInstance().getHttpConnectUrl()
							+ getString(R.string.url_root_path) + getString(R.string.url_diary_list));
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// Expects a JSON object with "total" and a "rows" array. A missing key or non-JSON
				// text throws, and the catch below leaves the list as it was with page unchanged.
				JSONObject timsJsonObject = new JSONObject(result);
				long total = timsJsonObject.getLong("total");
				JSONArray rowsArray = timsJsonObject.getJSONArray("rows");
				for (int i = 0; i < rowsArray.length(); i++) {
					JSONObject obj = rowsArray.getJSONObject(i);
					FourRowData fourRowData = new FourRowData();
					RowData data = new RowData();
					data.data = obj.getString("title");
					RowData data2 = new RowData();
					RowData data3 = new RowData();
					// Own entries need no author, so line two shows the creation time and line
					// three is blank. Shared entries show the author and then the time.
					if(diaryType.equals("0")){
						data2.data = obj.getString("createTimeDesc");
						data3.data = "";
					}else{
						data2.data = obj.getString("createUserName");
						data3.data = obj.getString("createTimeDesc");
					}
					fourRowData.firstRowData = data;
					fourRowData.secondRowData = data2;
					fourRowData.threeRowData = data3;
					int attachmentCount = obj.getInt("attachmentCount");
					fourRowData.extra.put("sid", obj.getString("sid"));
					fourRowData.extra.put("attachmentCount", attachmentCount);
					// Rows are appended, so successive pages pile up in one list.
					adapter.add(fourRowData);
				}
				// Advanced only once the page has been parsed, so a failed page is asked for again.
				if (adapter == mAdapter) {
					// Skipped when a tab switch replaced the adapter in the meantime, so the new
					// list's counter keeps the value the switch set.
					page++;
				}
				// This tests the server's total, not the rows on this page. A later empty page
				// with a positive total keeps the list visible.
				if(total<=0){
					messagePicture.setBackgroundResource(R.drawable.data_null);
					relativeLayoutReload.setVisibility(View.VISIBLE);
					messageTitle.setVisibility(View.GONE);
				}else{
					relativeLayoutReload.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs even after a parse failure, so the refresh indicator and the dialog are always
			// cleared.
			mAdapter.notifyDataSetChanged();
			mPullRefreshListView.onRefreshComplete();
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}

	// Required by View.OnClickListener; clicks are handled by the listeners set in onCreate.
	@Override
	public void onClick(View v) {

	}

}
