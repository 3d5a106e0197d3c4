/*
 * Searches the signed-in user's stored messages by substring. On a click of the search button it
 * clears the previous results and queries im_message_ plus the user id for rows whose content
 * contains the typed text, newest id first. Each row is mapped to a MsgListVO, and the results are
 * appended to the adapter.
 */
package com.alnenix.app.activity.msg;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.adapter.MsgListAdapter;
import com.alnenix.app.activity.msg.vo.MsgListVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.SharedUtil;

import java.util.ArrayList;

public class MsgSearchActivity extends BaseActivity {
	private EditText edtSearch;
	private ListView lvContent;
	private MsgListAdapter adapter;
	private ArrayList<MsgListVO> msgListVOs = new ArrayList<MsgListVO>();
	private String userId;

	/**
	 * This flag is not read anywhere in this class.
	 */
	private boolean isSearch = false;

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_skydrive_search);

	}

	@Override
	public void init() {
		userId = SharedUtil.getString(MsgSearchActivity.this, "user_id", "");
	}

	@Override
	public void initView() {

		lvContent = (ListView) findViewById(R.id.lvContent);
		adapter = new MsgListAdapter(MsgSearchActivity.this, lvContent);
		lvContent.setAdapter(adapter);

		edtSearch = (EditText) findViewById(R.id.edtSearch);

	}

	@Override
	public void initListener() {

	}

	@Override
	public void initValue() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int viewId = v.getId();

		if (viewId == R.id.btnSearch) {
			adapter.clear();
			msgListVOs.clear();
			// The typed text is wrapped in % for LIKE, so empty input matches every row, and % or
			// _ typed by the user act as wildcards.
			Cursor cursor = ((MyApp) getApplication()).getSqlDataBase()
					.rawQuery(
									"select * from im_message_" + userId
											+ " where   content like ? order by id desc ",
									new String[] {"%" + edtSearch.getText().toString() + "%"});
			while (cursor.moveToNext()) {
				// The row's to_name is used as the title, with an empty picture and an unread
				// count of 0; time, content, session_id and type come straight from the row.
				msgListVOs.add(new MsgListVO(cursor
						.getString(cursor.getColumnIndex("to_name")), "", cursor
						.getString(cursor.getColumnIndex("time")), 0, cursor
						.getString(cursor.getColumnIndex("content")), 1, cursor
						.getString(cursor.getColumnIndex("session_id")), cursor
						.getInt(cursor.getColumnIndex("type")), 0));
			}
			cursor.close();
			adapter.addLast(msgListVOs);
		}

	}

}
