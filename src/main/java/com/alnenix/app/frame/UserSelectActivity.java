/*
 * Lets the user pick people from the local person table and returns the picks to the caller.
 * onCreate reads the "ids" and "flag" extras, marks each id in checkedMap and loads those rows so
 * the preselected people show first. Each edit of the search box runs GetDataTask, which replaces
 * searchedList with matching rows. Taps flip a person's state in checkedMap by uuid, so picks
 * survive list replacements. The OK button looks up every checked uuid and returns comma-joined
 * ids, names and userIds with the unchanged flag.
 */
package com.alnenix.app.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.TeeStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *用户选择
 *读取 intent 中的 ids（逗号分隔的已选 uuid）与 flag
 */
public class UserSelectActivity extends Activity {
	public ProgressDialog PROGRESS_DIALOG = null;
	private MyAdapter myAdapter;
	private ImageView goBackBtn = null;//返回按钮
	private EditText searchTextEdit = null;//文本框
	/**
	 * Rows the list shows, each a Map with uuid, userName, deptName and roleName; a search empties
	 * it and fills it again.
	 */
	private List<Map> searchedList = null;//存放人员信息
	/**
	 * Selection keyed by person uuid, not list position, so it outlives every search; a false
	 * value means the person was unticked.
	 */
	private Map<Integer, Boolean> checkedMap = new HashMap<Integer, Boolean>();
	private PopupWindow popupwindow;
	private ListView listView;
	private String modelId = null;
	private Button okBtn = null;
	/**
	 * Not used for any decision here; it is sent back in the result.
	 */
	private int flag;//标记
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);		
		setContentView(R.layout.user_select_activity);
		//加入OA的Activity list便于退出前关闭
		ExitApplication.getInstance().addActivity(this);
		
		searchedList = new ArrayList<Map>();
		
		flag=getIntent().getIntExtra("flag", 0);
		String ids = getIntent().getStringExtra("ids");
		// Each part must be a plain integer with no spaces, or parseInt throws; for example "3,7"
		// gives {3=true, 7=true}.
		if(ids!=null && !ids.equals("")){
			String[] id=ids.split(",");
			for (String i : id) {
				checkedMap.put(Integer.parseInt(i),true);
			}
		}
		DatabaseHelper databaseHelper = new DatabaseHelper(this);//基础数据
		SQLiteDatabase db = ((MyApp) getApplication()).getSqlDataBase();
		
		// Loads the preselected people so they are listed before anything is typed.
		Cursor cursor = db.rawQuery("select * from person where uuid in ("+ids+") ",new String[] {});
		if (cursor.moveToFirst()) {
			// moveToFirst returns false on an empty result, so the loop only runs when rows exist.
			for (int i = 0; i < cursor.getCount(); i++) {
				Map map = new HashMap();
				cursor.moveToPosition(i);
				map.put("uuid", cursor.getInt(cursor.getColumnIndex("uuid")));
				map.put("userName", cursor.getString(cursor.getColumnIndex("userName")));
				map.put("deptName", cursor.getString(cursor.getColumnIndex("deptName")));
				map.put("roleName", cursor.getString(cursor.getColumnIndex("roleName")));
				searchedList.add(map);
			}
		}
		okBtn = (Button) findViewById(R.id.ok);
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent=new Intent();
				StringBuffer idBuffer = new StringBuffer();
				StringBuffer nameBuffer = new StringBuffer();
				StringBuffer userIdBuffer = new StringBuffer();
				
				// Keeps only keys whose value is true; for example {3=true, 5=false, 7=true}
				// builds "3,7," and the trim below makes "3,7". Order follows HashMap iteration,
				// not tap order.
				Set<Integer> keySet = checkedMap.keySet();
				String idList = "";
				for(Integer k:keySet){
					if(checkedMap.get(k) != null && checkedMap.get(k)){
						idList = idList + k +",";
					}
				}
				if (idList.length() != 0) {
					idList = idList.substring(0, idList.length() - 1);
				}else{//防止查询语句出错
					idList = "0";
				}
				
				DatabaseHelper databaseHelper = new DatabaseHelper(UserSelectActivity.this);//基础数据
				SQLiteDatabase db = ((MyApp) getApplication()).getSqlDataBase();
				
				// Row order from this query sets the order of all three strings, which stay
				// aligned index by index.
				Cursor cursor = db.rawQuery("select * from person where uuid in ("+idList+") ",new String[] {});
				if (cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getCount(); i++) {
						Map map = new HashMap();
						cursor.moveToPosition(i);
						idBuffer.append(cursor.getInt(cursor.getColumnIndex("uuid")) + ",");
						nameBuffer.append(cursor.getString(cursor.getColumnIndex("userName")) + ",");
						userIdBuffer.append(cursor.getString(cursor.getColumnIndex("userId")) + ",");
					}
				}
				// All three buffers grow together, so one length test decides whether each has a
				// trailing comma to drop.
				if (idBuffer.length() != 0) {
					idBuffer.deleteCharAt(idBuffer.length() - 1);
					nameBuffer.deleteCharAt(nameBuffer.length() - 1);
					userIdBuffer.deleteCharAt(userIdBuffer.length() - 1);
				}
				intent.putExtra("ids", idBuffer.toString());
				intent.putExtra("names", nameBuffer.toString());
				intent.putExtra("userIds", userIdBuffer.toString());
				intent.putExtra("flag", flag);
				// Result code 0 is the value of Activity.RESULT_CANCELED; the selection travels
				// only in the intent extras.
				UserSelectActivity.this.setResult(0, intent);
				UserSelectActivity.super.finish();
			}
		});
		myAdapter = new MyAdapter();
		searchTextEdit = (EditText) findViewById(R.id.searchTextEdit);

		searchTextEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence charSequence, int start,
					int before, int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence charSequence, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable editable) {
				// Each keystroke starts a new task; doInBackground does nothing, so the query runs
				// in onPostExecute on the UI thread.
				GetDataTask getDataTask = new GetDataTask();
				getDataTask.execute();
			}

		});
		//checkbox控件注意：多选情况下一定要和choiceMode 属性配合使用，否则不会有多选框出现
		listView = (ListView) findViewById(R.id.listView);
		listView.setItemsCanFocus(false);
		// Multiple choice mode is needed for the rows' check marks to appear.
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);//多选
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View mView,
					int position, long id) {
				Map map = searchedList.get(position);
				boolean checked = !Boolean.TRUE.equals(checkedMap.get(Integer.parseInt(map.get("uuid").toString())));//勾选属于人员：按 uuid 切换，不取列表按位置保存的状态
				checkedMap.put(Integer.parseInt(map.get("uuid").toString()), checked);//按 uuid 记录选中状态
				myAdapter.notifyDataSetChanged();
				// Keeps the ListView's own checked state for this row in step with checkedMap.
				listView.setItemChecked(position, checked);
			}
		});
		
		PROGRESS_DIALOG = new ProgressDialog(this);
		// The dialog can't be closed by back or an outside touch.
		PROGRESS_DIALOG.setCancelable(false);
		PROGRESS_DIALOG.setCanceledOnTouchOutside(false);
		//返回
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    UserSelectActivity.this.onBackPressed();
			}
		});
		
	}
	
	@Override
	public void onBackPressed() {
		// Finishes without setResult, so the caller gets no selection extras.
		finish();
	};
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returns true with no items added.
		return true;
	}
	/**
	 * 自定义adapter 继承BaseAdapter
	 * 注意：如果要使用checkbox，必须完善getView的实现
	 */
	private class MyAdapter extends BaseAdapter{
		/**
		 * Reads searchedList for rows and checkedMap for check marks.
		 */
		private LayoutInflater inflater = LayoutInflater.from(UserSelectActivity.this);
		
		public MyAdapter() {
		}
		
		@Override
		public int getCount() {
			return searchedList.size();
		}

		@Override
		public Object getItem(int position) {
			return searchedList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is just the position, as rows change with every search.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// A fresh row is inflated on every call, so no old check state can carry over from a
			// reused view.
			convertView = inflater.inflate(R.layout.list_checktextview, null);
			TextView userNameText = (TextView)convertView.findViewById(R.id.userNameText);
			TextView deptNameText = (TextView)convertView.findViewById(R.id.deptNameText);
			TextView roleNameText = (TextView)convertView.findViewById(R.id.roleNameText);
			CheckedTextView checktvTitle = (CheckedTextView)convertView.findViewById(R.id.checktv_title);
			Map map = searchedList.get(position);
			// 0 is passed as the fallback uuid.
			int uuid = TeeStringUtil.getInteger(map.get("uuid"), 0);
			String userName = TeeStringUtil.getString(map.get("userName"));
			String deptName = TeeStringUtil.getString(map.get("deptName"));
			String roleName = TeeStringUtil.getString(map.get("roleName"));
			userNameText.setText(userName);
			deptNameText.setText(deptName);
			roleNameText.setText(roleName);
			// The check mark comes from checkedMap by uuid, so a person ticked in one search still
			// shows ticked in the next.
			if (checkedMap.get(uuid) != null && checkedMap.get(uuid)){
			    	checktvTitle.setChecked(true);
			}else{
				checktvTitle.setChecked(false);
			}
			return convertView;
		}
		
	}
	
	
	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... arg0) {
			return null ;
		}

		@Override
		protected void onPostExecute(String result) {
			// Cleared before the keyword test, so an empty box leaves the list empty, though
			// checkedMap keeps every pick.
			searchedList.clear();
			String keyword = searchTextEdit.getText().toString();
			
			if (!"".equals(keyword) && keyword!=null) {
				DatabaseHelper databaseHelper = new DatabaseHelper(UserSelectActivity.this);
				SQLiteDatabase db = ((MyApp) getApplication())
						.getSqlDataBase();
				// Single quotes are removed because the keyword goes inside quoted SQL literals;
				// "O'Neil" becomes "ONeil".
				keyword = keyword.replace("'", "");
				// Substring match on any of three columns; % or _ typed by the user also act as
				// LIKE wildcards.
				String sql = "select * from person where userName like '%"+ keyword + "%' or userId like '%"+ keyword + "%' or deptName like '%"+ keyword + "%'";
				Cursor cursor = db.rawQuery(sql, new String[] {});
				if (cursor.moveToFirst()) {
					for (int i = 0; i < cursor.getCount(); i++) {
						Map map = new HashMap();
						cursor.moveToPosition(i);
						map.put("uuid", cursor.getInt(cursor.getColumnIndex("uuid")));
						map.put("userName", cursor.getString(cursor.getColumnIndex("userName")));
						map.put("deptName", cursor.getString(cursor.getColumnIndex("deptName")));
						map.put("roleName", cursor.getString(cursor.getColumnIndex("roleName")));
						searchedList.add(map);
					}
				}
				cursor.close();
			}
			// Redraws after the list is replaced, including when it stays empty.
			myAdapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}
	}
}
