/*
 * Shows a one-to-one chat with the contact whose id arrives as the "from" extra, drawing history
 * and incoming pushes into a bundled HTML page in a WebView and sending new text over HTTP.
 * onCreate registers a broadcast receiver, wires the send button to SendMessage and exposes an
 * object named "external" to the page before loading it. Through that object the page calls
 * doInit, which reads avatars and the last ten messages from the shared SQLite database and marks
 * the contact's messages read. Every message body goes through messageContentFilter, which turns
 * FILE, VOICE and IMG markers into clickable HTML and escapes the result for a JavaScript string.
 * Clicking a voice or image element calls GetFile, which runs GetFileDataTask to download the
 * attachment into a local folder and then show, play or open it.
 */
package com.alnenix.app.func.message;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeOpenFile;
import com.alnenix.app.util.TeeStringUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageDetailActivity extends BaseActivity {
	
	/**
	 * 关键字，为收发和发件人的账户名称
	 */
	private String from;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.message_detail_activity);
		Intent intent = getIntent();
		// from must be present: it is the contact id used in every query, in the send request and
		// in DataReceiver's from.equals check.
		from = intent.getStringExtra("from");
		userName = intent.getStringExtra("userName");
		
		// Created on the UI thread, so Runnables posted to it from GetFile's helper thread and
		// GetFileDataTask run the dialog calls on the UI thread.
		HANDLER = new Handler();
		
		TextView textView = (TextView) findViewById(R.id.titleTextView);
		textView.setText(userName);
		
		
		Shared = getSharedPreferences("login", MODE_PRIVATE);
		// Clears the isLeave flag in the "login" preferences each time this screen is created.
		Shared.edit().putBoolean("isLeave", false).commit();
		
		PROGRESS_DIALOG = new ProgressDialog(this);
		
		// dataReceiver listens for "messagepush_detail" until onDestroy, while pushReceiver from
		// onStart listens for "messagepush" only between onStart and onStop; both are DataReceiver
		// instances, so either action renders the same way.
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("messagepush_detail");
		this.registerReceiver(dataReceiver, filter, null, null);
		
		btnOk = (Button) findViewById(R.id.ok);
		btnOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the exact empty string is rejected; text made only of spaces is still sent.
				if (editText.getText().toString().equals("")) {
					Toast.makeText(
							MessageDetailActivity.this,
							getString(R.string.message_content_must),
							Toast.LENGTH_SHORT).show();
				} else {
					PROGRESS_DIALOG.setMessage(getString(R.string.sending_please_wait));
					PROGRESS_DIALOG.show();
					new SendMessage().execute();
				}
			}
		});
		
		goBack = (ImageView) findViewById(R.id.goBack);
		goBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});
		
		editText = (EditText) findViewById(R.id.textEdit);
		
		webView = (WebView) findViewById(R.id.webView);
		
		// 启用javascript
		webView.getSettings().setJavaScriptEnabled(true);
		// 添加自定义的js对象给webView(java调用js)
		webView.addJavascriptInterface(new Object() {
			// Opens the attachment URL built from Main.protocol, Main.address and fid with any app
			// that handles VIEW; the current time in milliseconds is added as vt.
			@JavascriptInterface
			public void IM_DOWNLOAD_FILE(String fid) {
				Intent i = new Intent("android.intent.action.VIEW", Uri
						.parse(Main.protocol
								+ "://"
								+ Main.address
								+ "/imAttachment/downFile.action?id="
								+ fid + "&vt=" + new Date().getTime()));
				startActivity(i);
			}

			// Called by the voice and image elements built in messageContentFilter: fileType
			// receives the numeric file id, fileName the name and guid_ext the "id_name" string.
			// The dialog calls are posted to HANDLER so they run on the UI thread.
			@JavascriptInterface
			public void GetFile(final int fileType, final String fileName,
					String guid_ext) {
				Runnable r = new Runnable() {
					@Override
					public void run() {
						PROGRESS_DIALOG.setMessage(getString(R.string.loading));
						PROGRESS_DIALOG.show();
					}
				};
				Thread thread = new Thread() {
					@Override
					public void run() {
						HANDLER.post(r);
					}
				};
				thread.start();
				// Started straight away; the dialog may be shown after the task has begun, because
				// showing it is only queued on HANDLER.
				ShowPicOrFile(fileType, fileName, guid_ext);
			}

			// Avatar images are named from the person's sex column, so a sex value of "1" gives
			// ../images/avatar1.png; when no person row exists, that avatar is not set.
			@JavascriptInterface
			public void doInit() {
				DatabaseHelper db = new DatabaseHelper(
						MessageDetailActivity.this);
				SQLiteDatabase sqlite = ((MyApp) MessageDetailActivity.this
						.getApplication()).getSqlDataBase();
				Cursor cursor1 = sqlite
						.rawQuery(
								"select sex from person where userId=?",
								new String[] { String.valueOf(Main.imUserName) });
				if (cursor1.moveToFirst()) {
					cursor1.moveToPosition(0);
					webView.loadUrl("javascript:setMyAvatar('../images/avatar"
							+ escapeJs(cursor1.getString(cursor1.getColumnIndex("sex")))
							+ ".png')");
				}
				Cursor cursor2 = sqlite
						.rawQuery(
								"select sex from person where userId=?",
								new String[] { String.valueOf(from) });
				if (cursor2.moveToFirst()) {
					cursor2.moveToPosition(0);
					webView.loadUrl("javascript:setOtherAvatar('../images/avatar"
							+ escapeJs(cursor2.getString(cursor2.getColumnIndex("sex")))
							+ ".png')");
				}
				// Selects messages sent by the contact to anyone, or sent by the current user to
				// the contact, joined to the sender's person row, newest ten by sid.
				cursor2 = sqlite
						.rawQuery(
								"select m1.from_ as from_,content_ as content_,time_ as time_,p.userName as userName_,p.photoId as photoId,p.sex as sex from message m1,person p where p.userId=m1.from_ and (( m1.from_=?"
										+ " ) or (m1.to_=?"
										+ " and m1.from_=?"
										+ ")) order by m1.sid desc limit 10",
								new String[] { String.valueOf(from),
										String.valueOf(from),
										String.valueOf(Main.imUserName) });
				
				if (cursor2.moveToFirst()) {
					// Rows arrive newest first, so walking from the last index down to 0 hands the
					// page the oldest message first; with 10 rows, position 9 is rendered first
					// and position 0 last.
					for (int i = cursor2.getCount() - 1; i >= 0; i--) {
						HashMap<String, String> map = new HashMap<String, String>();
						cursor2.moveToPosition(i);
						// A row whose sender is the contact is drawn as incoming; any other row is
						// drawn as the user's own.
						if (cursor2.getString(
								cursor2.getColumnIndex("from_")).equals(from)) {
							webView.loadUrl("javascript:renderCommingMsg(\""
									+ messageContentFilter(cursor2
											.getString(cursor2
													.getColumnIndex("content_")))
									+ "\",\""
									+ escapeJs(escapeHtml(cursor2
											.getString(cursor2
													.getColumnIndex("time_"))))
									+ "\")");
						} else {
							webView.loadUrl("javascript:renderMyMsg(\""
									+ messageContentFilter(cursor2
											.getString(cursor2
													.getColumnIndex("content_")))
									+ "\",\""
									+ escapeJs(escapeHtml(cursor2
											.getString(cursor2
													.getColumnIndex("time_"))))
									+ "\")");
						}
					}
				}
				// Runs after rendering, so every unread message (flag_ 0) from the contact counts
				// as read once the history has been shown.
				sqlite.execSQL("update message set flag_=1 where from_=? and flag_=0",
						new Object[] { String.valueOf(from) });
			}
		}, "external");
		
		// The interface object above must be added before this load for the page to see
		// window.external.
		webView.loadUrl("file:///android_asset/chat/chat.html");
	}

	/**
	 * 读取文件
	 */
	@Override
	public void ShowPicOrFile(int fileType, String fileName, String guidext) {
		// The argument order changes here, so the task receives name, id and guid_ext as
		// params[0], [1] and [2].
		GetFileDataTask getFileDataTask = new GetFileDataTask();
		getFileDataTask.execute(fileName, String.valueOf(fileType), guidext);
	}

	/**
	 * 消息内容过滤，处理消息中那些特殊的跟"["和"]"扯到一起的内容
	 * 
	 * @param content
	 * @return 过滤后的消息内容
	 */
	private String messageContentFilter(String content) {
		// Matches markers such as "[#FILE:a.pdf:42]", "[#IMG:p.jpg:42]" or "[#VOICE:v.amr:5:42]";
		// names may contain colons, since only "]" is excluded.
		String patternStr = "\\[#FILE:[^\\]]+:[0-9]+\\]"
				+ "|\\[#VOICE:[^\\]]+:[0-9]+:[0-9]+\\]"
				+ "|\\[#IMG:[^\\]]+:[0-9]+\\]";
		Pattern pattern = Pattern.compile(patternStr, Pattern.CASE_INSENSITIVE);
		Matcher matcher = pattern.matcher(content);
		StringBuilder tmp = new StringBuilder();
		int last = 0;
		while (matcher.find()) {
			// The plain text between two markers is HTML-escaped and its line breaks become <br/>.
			tmp.append(textToHtml(content.substring(last, matcher.start())));
			String match = matcher.group();
			// For "[#VOICE:v.amr:5:42]", s is {"[#VOICE","v.amr","5","42]"}, so the id is taken
			// from the last part (42) and the length from the one before it (5). A name containing
			// ':' keeps only its first piece in s[1].
			String s[] = match.split(":");
			if ("[#FILE".equalsIgnoreCase(s[0])) {
				/***********处理文件（FILE）************/
				String fid = s[s.length - 1].replace("]", "");
				// A FILE marker becomes a red clickable span that calls the page's downloadFile
				// with the id.
				tmp.append("<span style=cursor:pointer;color:red onclick=\"downloadFile('")
						.append(escapeHtml(escapeJs(fid))).append("')\">")
						.append(textToHtml(s[1])).append("</span>");
			} else if ("[#VOICE".equalsIgnoreCase(s[0])) {
				/***********处理语音（VOICE）************/
				String fileId = s[s.length - 1].replace("]", "");// 获得fid
				String fileName= s[1];// 获得文件名
				//语音文件的guid_ext由文件id和文件名组合
				String guidext = fileId + "_" + fileName;
				// 获取语音时间长度
				String voiceTime = s[s.length - 2];
				// fileId is appended unescaped; it matched [0-9]+, so it holds only digits.
				tmp.append("<div class=voice_bg onclick=\"window.external.GetFile(")
						.append(fileId).append(",'")
						.append(escapeHtml(escapeJs(fileName))).append("','")
						.append(escapeHtml(escapeJs(guidext))).append("')\"><a>")
						.append(escapeHtml(voiceTime)).append("s</a></div>");
			} else {
				/***********处理图片（IMG）************/
				String fid = s[s.length - 1].replace("]", "");// 获得fid
				//图片、语音文件的guid_ext由文件id和文件名组合
				String fn = s[1];// 获得文件名
				String guidext = fid + "_" + fn;
				// 生成点击后打开图片的占位图
				tmp.append("<img src='../images/pic.png' onclick=\"window.external.GetFile(")
						.append(fid).append(",'")
						.append(escapeHtml(escapeJs(fn))).append("','")
						.append(escapeHtml(escapeJs(guidext))).append("')\" />");
			}
			last = matcher.end();
		}
		tmp.append(textToHtml(content.substring(last)));
		// The whole HTML is escaped once more because callers put it between double quotes inside
		// a javascript: URL.
		return escapeJs(tmp.toString());
	}

	private String textToHtml(String text) {
		String html = escapeHtml(text);
		// "\n\r" is replaced first so that pair gives a single <br/>; any other "\r" stays in the
		// text.
		html = html.replace("\n\r", "<br/>");
		return html.replace("\n", "<br/>");
	}

	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		// "&" is replaced first so the entities added by the later replacements are not escaped
		// again.
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	private static String escapeJs(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '\\' || c == '"' || c == '\'' || c == '%' || c == '<'
					|| c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	@Override
	protected void onStart() {
		// A new receiver is registered on every onStart and unregistered in onStop, so the two
		// calls must stay paired.
		pushReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("messagepush");
		MessageDetailActivity.this.registerReceiver(pushReceiver, filter, null,
				null);
		super.onStart();
	}

	@Override
	protected void onStop() {
		unregisterReceiver(pushReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate.
		unregisterReceiver(dataReceiver);
		super.onDestroy();
	}

	/**
	 * 后退事件添加
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	/**进度条对象*/
	public ProgressDialog PROGRESS_DIALOG = null;
	public Handler HANDLER = null;
	
	private DataReceiver dataReceiver;
	private DataReceiver pushReceiver;
	private ImageView goBack;
	private WebView webView;
	private Button btnOk;
	private EditText editText;
	private String userName;
	private SharedPreferences Shared;

	/**
	 * Holds the most recently created player; each player releases itself when playback completes.
	 */
	private MediaPlayer mp = null;
	
	/**
	 * 消息接收器
	 * 
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			// The extra carries JSON with "from", "c" (content) and "time"; an absent or empty
			// extra is ignored.
			String smsbody = intent.getStringExtra("smsbody");
			
			if (smsbody == null || "".equals(smsbody))
				return;

			try {
				JSONObject sms = new JSONObject(smsbody);
				// Pushes from other contacts are ignored on this screen.
				if (!from.equals(sms.getString("from")))
					return;
				
				webView.loadUrl("javascript:renderCommingMsg(\""
						+ messageContentFilter(sms.getString("c")) + "\",\""
						+ escapeJs(escapeHtml(sms.getString("time"))) + "\")");
				
				DatabaseHelper dbHelper = new DatabaseHelper(MessageDetailActivity.this);
				SQLiteDatabase db = ((MyApp) MessageDetailActivity.this.getApplication()).getSqlDataBase();
				// The pushed message is already on screen, so the contact's unread rows are marked
				// read.
				db.execSQL("update message set flag_=1 where from_=? and flag_=0",
						new Object[] { from });
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 传递要提交的数据 
	 */
	private class SendMessage extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map<String, String> cookiesMap = new HashMap<String, String>();
			cookiesMap.put("OAOP_JSESSIONID",
					Main.JSESSIONID);
			Map<String, String> paramsMap = new HashMap<String, String>();
			// The request sends toUserId, the raw text as content, and dvc "3".
			paramsMap.put("toUserId", from);
			paramsMap.put("content", editText.getText().toString());
			paramsMap.put("dvc", "3");
			return HttpClientUtil.request(
					MessageDetailActivity.this.getApplicationContext(), paramsMap,
					MyApp.getInstance()
					.getHttpConnectUrl()
					+ "/messageManage/sendMessage.action");
		}

		@SuppressLint("NewApi")
		@Override
		protected void onPostExecute(String result) {
			boolean sent = false;
			try {
				// The send counts as successful only if the response parses as JSON with rtState
				// true; a null or unparsable response leaves sent false, and nothing is shown or
				// stored.
				sent = new JSONObject(result).getBoolean("rtState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!sent) {
				PROGRESS_DIALOG.hide();
				super.onPostExecute(result);
				return;
			}
			SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			// 发送内容中的特殊字符由messageContentFilter转义，否则页面渲染可能导致js报错
			String content = editText.getText()
					.toString();
			content = TeeStringUtil.getString(content);
			// The timestamp is the device's local time at the moment the reply arrives.
			webView.loadUrl("javascript:renderMyMsg(\""
					+ messageContentFilter(content) + "\",\""
					+ formatter.format(new Date()) + "\")");
			DatabaseHelper dbHelper = new DatabaseHelper(
					MessageDetailActivity.this);
			((MyApp) MessageDetailActivity.this.getApplication()).getSqlDataBase()
					.execSQL(
							"insert into message(sid,from_,to_,flag_,content_,time_) values(null,?,?,?,?,?)",
							new Object[] {
									Main.imUserName, from,
									1, editText.getText().toString(),
									formatter.format(new Date()) });
			PROGRESS_DIALOG.hide();
			// Cleared only after the render and insert above, because both read the text from
			// editText.
			editText.setText("");
			Toast.makeText(MessageDetailActivity.this, getString(R.string.sendsuccessfully),
					Toast.LENGTH_SHORT).show();
			super.onPostExecute(result);
		}

	}
	
	
	/**
	 * 下载附件（已存在则跳过），然后显示图片、播放mp3或用外部程序打开
	 */
	private class GetFileDataTask extends AsyncTask<String, String, String> {
		/**
		 * Kept as fields because onPostExecute needs the name to choose how to open the file.
		 */
		String fid;
		String filename;
		String guid_ext_;

		@Override
		protected String doInBackground(String... params) {
			String fileName = params[0];
			filename = params[0];
			String fid = params[1];
			this.fid = params[1];
			// 只取文件名，下载不会写到文件目录之外
			String guid_ext = new File(params[2]).getName();
			guid_ext_ = guid_ext;
			String toUan2SDCardRootPath = FileUtility.getSDPath()
					.getAbsolutePath();
			Map<String, String> cookiesMap = new HashMap<String, String>();
			cookiesMap.put("OAOP_JSESSIONID",
					Main.JSESSIONID);
			Map<String, String> paramsMap = new HashMap<String, String>();
			paramsMap.put("id", fid);
			File file = new File(toUan2SDCardRootPath + "/ztoa/files/" + guid_ext);
			// The download is skipped when a file with this name already exists, so a cached copy
			// is reused.
			if (!file.exists())
			HttpClientUtil.download(
					MessageDetailActivity.this.getApplicationContext(), paramsMap, Main.protocol
							+ "://"
							+ Main.address
							+ MessageDetailActivity.this.getString(R.string.url_root_path)
							+ "/attachmentController/downFile.action",
					toUan2SDCardRootPath + "/ztoa/files/" + guid_ext);
			// The local path is returned whether or not a download happened.
			return toUan2SDCardRootPath + "/ztoa/files/" + guid_ext;
		}

		@Override
		protected void onPostExecute(final String result) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					PROGRESS_DIALOG.hide();
				}
			};
			// Hiding the dialog is posted to HANDLER through a helper thread, in the same way
			// GetFile shows it.
			Thread thread = new Thread() {
				@Override
				public void run() {
					HANDLER.post(r);
				}
			};
			thread.start();
			// Pictures, as judged by TeeOpenFile.checkFileIsPicture, open in MyImageView; names
			// ending exactly in ".mp3" (case-sensitive) play in this activity; everything else
			// goes to the Intent built by TeeOpenFile.openFile.
			if (TeeOpenFile.checkFileIsPicture(filename)) {
				Intent intent = new Intent(MessageDetailActivity.this,
						MyImageView.class);
				intent.putExtra("picurl", result);
				intent.putExtra("filename", filename);
				startActivity(intent);
			} else if (filename.endsWith(".mp3")) {
				try {
					mp = new MediaPlayer();
					mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							mp.release();
						}
					});
					mp.setDataSource(result);
					// prepare is synchronous, reading the local file on the UI thread before
					// playback starts.
					mp.prepare();
					mp.start();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				Intent intent = TeeOpenFile.openFile(result, null);
				startActivity(intent);
			}
		}

	}
	
	
}
