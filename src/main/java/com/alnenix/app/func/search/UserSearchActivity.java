/*
 * Searches the local person table as the user types and opens a tapped person's info page in
 * WebviewActivity. Each text change starts a GetDataTask, and onCreate starts one with whatever
 * the field holds. The task's background step returns null, and the query itself runs in
 * onPostExecute on the main thread. There it refills the shared searchedList from the cursor and
 * notifies MyAdapter, which draws three-line rows from that same list. The click handler also
 * reads the list by position, so the list and the adapter must stay in step.
 */
package com.alnenix.app.func.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.TeeStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserSearchActivity extends Activity {
	public ProgressDialog PROGRESS_DIALOG = null;
	private ImageView goBackBtn = null;// 返回按钮
	private EditText searchTextEdit = null;
	private PopupWindow popupwindow;
	private ListView listView;
	/**
	 * Each element maps uuid to an Integer and userName, deptName and roleName to Strings from the
	 * cursor. Every search replaces the whole list, and MyAdapter and the click listener both read
	 * it.
	 */
	private List<Map> searchedList = null;
	private MyAdapter myAdapter = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_search_activity);
		ExitApplication.getInstance().addActivity(UserSearchActivity.this);

		searchedList = new ArrayList<Map>();
		myAdapter = new MyAdapter();

		searchTextEdit = (EditText) findViewById(R.id.searchTextEdit);
		searchTextEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				new GetDataTask().execute();//查询系统内部的人员信息,显示在界面
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}
		});

		listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(myAdapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions map straight onto searchedList because MyAdapter returns that list's
				// size and items. The Integer uuid is appended to the userinfo.jsp URL as its uuid
				// query value.
				Map map = searchedList.get(position);
				Intent intent = new Intent();
				intent.setClass(UserSearchActivity.this, WebviewActivity.class);
				intent.putExtra("url", Main.protocol + "://"
						+ Main.address + "/system/mobile/phone/search/userinfo.jsp?uuid=" + map.get("uuid"));
				startActivity(intent);
			}
		});

		// 初始化请求连接中的对话框
		PROGRESS_DIALOG = new ProgressDialog(this);
		PROGRESS_DIALOG.setCancelable(false);
		PROGRESS_DIALOG.setCanceledOnTouchOutside(false);
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// With an empty field the pattern is %%, so the query returns every person whose userName
		// or userId is not null.
		new GetDataTask().execute();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private class GetDataTask extends AsyncTask<Void, Void, String> {

		@Override
		protected void onPostExecute(String result) {
			synchronized (this) {
				searchedList.clear();
				String searchWords = searchTextEdit.getText().toString();
				DatabaseHelper db = new DatabaseHelper(UserSearchActivity.this);
				SQLiteDatabase dbInstance = ((MyApp) getApplication()).getSqlDataBase();
				String sql = "select uuid,userName,deptName,roleName from person where userName like ? or userId like ? ";
				// The typed text is bound as a query parameter rather than spliced into the SQL,
				// and wrapped in % so it matches anywhere in the value. Typing ab, for example,
				// gives %ab% and finds any userName or userId containing ab. Any % or _ the user
				// types also acts as a LIKE wildcard.
				String pattern = "%" + searchWords + "%";
				Cursor cursor = dbInstance.rawQuery(sql, new String[] { pattern, pattern });
				// An empty result makes moveToFirst return false, so the list stays empty and the
				// notify below clears the view. Otherwise rows are read by index from 0 to
				// getCount minus 1.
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

				myAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}

		@Override
		protected String doInBackground(Void... params) {
			return null;
		}
	}

	private class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(UserSearchActivity.this);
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
			return position;
		}

		@SuppressWarnings("rawtypes")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh view is inflated on every call and convertView is ignored, so no text or
			// colour from an earlier row can carry over.
			convertView = inflater.inflate(R.layout.three_row_list_item, null);
			TextView top = (TextView) convertView.findViewById(R.id.top);
			top.setTextColor(Color.BLACK);
			TextView center = (TextView) convertView.findViewById(R.id.center);
			center.setTextColor(Color.GRAY);
			TextView bottom = (TextView) convertView.findViewById(R.id.bottom);
			bottom.setTextColor(Color.GRAY);
			Map map = searchedList.get(position);
			int uuid = TeeStringUtil.getInteger(map.get("uuid"), 0);
			String userName = TeeStringUtil.getString(map.get("userName"));
			String deptName = TeeStringUtil.getString(map.get("deptName"));
			String roleName = TeeStringUtil.getString(map.get("roleName"));
			top.setText(userName);
			center.setText(deptName);
			bottom.setText(roleName);
			return convertView;
		}
	}
}
