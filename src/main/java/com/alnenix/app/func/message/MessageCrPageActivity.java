/*
 * Screen for writing one message to one or more chosen users and sending it to the server. The
 * recipient picker (UserSelectActivity) returns its choice through onActivityResult into
 * userSelectTextView. The send button requires both recipients and content, shows PROGRESS_DIALOG
 * and starts SendTask. SendTask posts the recipients and text off the UI thread, then reads the
 * reply's rtState flag. On success it saves one local message row per recipient and finishes the
 * screen; otherwise it only dismisses the dialog and the screen stays open.
 */
package com.alnenix.app.func.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.UserSelectActivity;
import com.alnenix.app.frame.UserSelectTextView;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MessageCrPageActivity extends Activity{
	
	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除默认TitleBar
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_cr_activity);
		
		ExitApplication.getInstance().addActivity(this);
		
		// Created once here and reused for every send; onDestroy dismisses it, so it must exist
		// before any send can start.
		PROGRESS_DIALOG = new ProgressDialog(this);
		
		content = (EditText)findViewById(R.id.content);
		userSelectTextView = (UserSelectTextView)findViewById(R.id.userSelectTextView);
		
		selBtn = (ImageView) findViewById(R.id.selBtn);
		operBtn = (Button)findViewById(R.id.oper_btn);
		

		operBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Recipients are checked before content, so with both empty only the recipient
				// prompt appears; the task starts only when both are non-empty.
				if (userSelectTextView.getIds().toString().equals("")) {
					Toast.makeText(MessageCrPageActivity.this, getString(R.string.message_person_select),
							Toast.LENGTH_SHORT).show();
				} else if (content.getText().toString().equals("")) {
					Toast.makeText(MessageCrPageActivity.this, getString(R.string.message_content_must),
							Toast.LENGTH_SHORT).show();
				} else {
					
					// 正在发送，请稍候...
					PROGRESS_DIALOG.setMessage(getString(R.string.sending_please_wait));
					PROGRESS_DIALOG.show();
					
					// The dialog shown above stays up until the task's failure branch or onDestroy
					// dismisses it.
					new SendTask().execute();
				}
			}
		});
		
		selBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(MessageCrPageActivity.this, UserSelectActivity.class);
				// 传递已经选择了的人员ids
				intent.putExtra("ids",
						userSelectTextView.getIds());
				// The current selection travels as "ids" so the picker can start from it; flag 1
				// is the tag onActivityResult looks for on the returned intent.
				intent.putExtra("flag", 1);
				startActivityForResult(intent, 0);
			}
		});
		
		goBackBtn = (ImageView)findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
	}
	
	//后退事件添加
	@Override  
	public void onBackPressed() {  
		finish();
	}  
	
	/**进度条对象*/
	public ProgressDialog PROGRESS_DIALOG = null;
	private ImageView goBackBtn = null;
	private Button operBtn = null;
	private UserSelectTextView userSelectTextView = null;
	private EditText content = null;
	private ImageView selBtn;

	@Override
	protected void onDestroy() {
		// On a successful send onPostExecute never dismisses the dialog itself; this call, reached
		// through finish, is what closes it.
		PROGRESS_DIALOG.dismiss();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// requestCode and resultCode are ignored: any returned intent carrying flag 1 replaces the
		// selection, and a null intent leaves the selection unchanged.
		if (data != null && data.getIntExtra("flag", 0) == 1) {
			userSelectTextView.setUserSelectedData(data);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 异步调用发送消息
	 */
	private class SendTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> cookiesMap = new HashMap<String, String>();
			cookiesMap.put("OAOP_JSESSIONID",
					Main.JSESSIONID);
			Map<String, String> paramsMap = new HashMap<String, String>();
			// Recipients go as one string; the success path below splits it on commas, one id per
			// recipient.
			paramsMap.put("toUserId", userSelectTextView.getUserIds());
			paramsMap.put("content", content.getText().toString());
			paramsMap.put("dvc", "3");
			return HttpClientUtil.request(
					MessageCrPageActivity.this.getApplicationContext(), paramsMap,
					MyApp.getInstance()
					.getHttpConnectUrl()
					+ "/messageManage/sendMessage.action");
		}
		
		@Override
		protected void onPostExecute(String result) {
			boolean sent = false;
			try {
				// A null or non-JSON reply, or one lacking rtState, throws here and leaves sent
				// false, so it is handled the same as a refusal.
				sent = new JSONObject(result).getBoolean("rtState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Failure path: the dialog closes with no toast, and the screen stays open with the
			// typed content kept.
			if (!sent) {
				PROGRESS_DIALOG.dismiss();
				super.onPostExecute(result);
				return;
			}
			Toast.makeText(MessageCrPageActivity.this, getString(R.string.sendsuccessfully),
					Toast.LENGTH_SHORT).show();
			DatabaseHelper dbHelper = new DatabaseHelper(
					MessageCrPageActivity.this);
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			try {
				SQLiteDatabase db = ((MyApp) MessageCrPageActivity.this.getApplication())
				.getSqlDataBase();
				// One row per recipient, each with sender Main.imUserName and flag_ 1; e.g. "7,9"
				// yields two rows with to_ 7 and to_ 9. The time is formatted per row, so rows can
				// differ by a second.
				String[] toIds = userSelectTextView.getUserIds().split(",");
				for (int i = 0; i < toIds.length; i++) {
					db.execSQL(
							"insert into message(sid,from_,to_,flag_,content_,time_) values(null,?,?,?,?,?)",
							new Object[] {
									Main.imUserName,
									toIds[i], 1,
									content.getText().toString(),
									formatter.format(new Date()) });
				}
			} 
			catch (Exception ex) {
				// A database error is only logged; the server send already succeeded, so the
				// screen still closes below.
				ex.printStackTrace();
			}
			// Finishing here triggers onDestroy, which dismisses the progress dialog.
			MessageCrPageActivity.this.onBackPressed();
			super.onPostExecute(result);
		}

	}

}
