package com.alnenix.app.func.message;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.ExitTask;
import com.alnenix.app.frame.MessageStore;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.MessageDateDesc;
import com.alnenix.app.util.TeeStringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows one row per sender: that sender's latest message to the current user, with the count of
 * unread messages from them.
 */
public class MessageListActivity extends BaseActivity {
	private ListView listView;
	private List<Map> dataList;
	private ImageView newBtn;
	private DataReceiver dataReceiver;
	private Map loadPicQueue = new HashMap();
	private Map finishLoadQueue = new HashMap();
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_activity);
		adapter = new MyAdapter();
		dataList = new ArrayList<Map>();
		newBtn = (ImageView) this.findViewById(R.id.newBtn);
		listView = (ListView) this.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Map map = dataList.get(position);
				Intent intent = new Intent();
				intent.setClass(MessageListActivity.this, MessageDetailActivity.class);
				intent.putExtra("from", map.get("from").toString());
				intent.putExtra("userName", map.get("userName").toString());
				startActivityForResult(intent, 1);

			}

		});
		newBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(MessageListActivity.this, MessageCrPageActivity.class);
				startActivityForResult(intent, 0);

			}
		});
		// Loads the list once on creation by calling the receiver directly; onReceive never reads
		// its context or intent, so passing nulls works.
		new DataReceiver().onReceive(null, null);
	}

	/**
	 * 将消息中的附件、语音和图片标记替换为列表中显示的文字
	 */
	private String messageContentFilter(String messages) {
		// Each file tag is replaced by its field after the first colon, so "[#FILE:a.doc:12]"
		// shows as "a.doc". String.replace swaps every copy of the tag at once.
		Matcher m1 = Pattern.compile("\\[#FILE:[^\\]]+:[0-9]+\\]", Pattern.CASE_INSENSITIVE).matcher(messages);
		String tmp1 = "" + messages;
		while (m1.find()) {
			tmp1 = tmp1.replace(m1.group(), m1.group().split(":")[1]);
		}
		// Voice tags need two numeric fields after the name and become "[语音]". They are matched on
		// the already-filtered text.
		Matcher m2 = Pattern.compile("\\[#VOICE:[^\\]]+:[0-9]+:[0-9]+\\]", Pattern.CASE_INSENSITIVE).matcher(tmp1);
		while (m2.find()) {
			
			String fileId = m2.group().split(":")[3 - 1];
			String size = m2.group().split(":")[4 - 1];
			tmp1 = tmp1.replace(m2.group(), "[语音]");
		}
		// Image tags need one numeric field and become "[图片]".
		Matcher m3 = Pattern.compile("\\[#IMG:[^\\]]+:[0-9]+\\]", Pattern.CASE_INSENSITIVE).matcher(tmp1);
		while (m3.find()) {
			String fileId = m3.group().split(":")[2 - 1];
			tmp1 = tmp1.replace(m3.group(), "[图片]");
		}
		// Newlines are removed so the preview stays on a single line.
		tmp1 = tmp1.replace("\n", "");
		return tmp1;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 keeps a held back key from opening one dialog per repeat. Returning
		// true consumes the key, so the activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			AlertDialog.Builder builder = new AlertDialog.Builder(MessageListActivity.this);
			builder.setMessage(getString(R.string.exitnote));
			builder.setTitle(getString(R.string.app_name));

			builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					final ProgressDialog pd = new ProgressDialog(MessageListActivity.this);
					pd.setMessage(getString(R.string.relogin_please_wait));
					pd.show();

					new ExitTask().execute();

				}
			});
			builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * While started, every "messagepush" broadcast reloads the whole list from the local database.
	 */
	protected void onStart() {

		// 注册广播接收器
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("messagepush");
		this.registerReceiver(dataReceiver, filter);

		super.onStart();
	}

	protected void onStop() {
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	/**
	 * Request and result codes are ignored. The broadcast carries the total unread count as a
	 * string, and this activity's own receiver also gets it, so the list is reloaded.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Intent intent = new Intent();
		intent.setAction("messagepush");

		intent.putExtra("smsnum", String.valueOf(MessageStore.getTotalCount()));
		// 发送广播
		this.sendBroadcast(intent);
		this.adapter.notifyDataSetChanged();
	}

	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// The list is rebuilt from scratch on each broadcast.
			dataList.clear();
			DatabaseHelper dbOpenHelper = new DatabaseHelper(MessageListActivity.this);
			SQLiteDatabase sqlDataBase = ((MyApp) getApplication()).getSqlDataBase();
			// max(sid) picks each sender's newest message, and count_ counts that sender's rows
			// with flag_=0. The inner join on person drops senders with no person row, and rows
			// are ordered newest first.
			Cursor myCursor = sqlDataBase.rawQuery("select m1.from_ as from_,(select count(1) from message m3 where m3.from_=m1.from_ and m3.flag_=0) as count_," + "content_ as content_,"
					+ "time_ as time_,p.userName as userName_,p.photoId as photoId,p.sex as sex from message m1," + "person p" + " where p.userId=m1.from_"
					+ " and m1.sid=(select max(m2.sid) from message m2 where m2.from_=m1.from_) and m1.to_=? order by sid desc", new String[] { String.valueOf(Main.imUserName) });
			// An empty result leaves the list empty and still notifies the adapter.
			if (myCursor.moveToFirst()) {
				for (int i = 0; i < myCursor.getCount(); i++) {
					Map map = new HashMap();
					myCursor.moveToPosition(i);
					map.put("from", myCursor.getString(myCursor.getColumnIndex("from_")));
					// count_ is stored as a string, and the adapter compares it with "0".
					map.put("count", myCursor.getString(myCursor.getColumnIndex("count_")));
					map.put("content", myCursor.getString(myCursor.getColumnIndex("content_")));
					map.put("time", MessageDateDesc.getDesc(myCursor.getString(myCursor.getColumnIndex("time_"))));
					map.put("userName", myCursor.getString(myCursor.getColumnIndex("userName_")));
					map.put("sex", myCursor.getString(myCursor.getColumnIndex("sex")));
					map.put("photoId", myCursor.getString(myCursor.getColumnIndex("photoId")));
					dataList.add(map);
				}
			}
			myCursor.close();
			adapter.notifyDataSetChanged();
		}

	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public MyAdapter() {
			inflater = LayoutInflater.from(MessageListActivity.this);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is not reused, so every call inflates a new view. The tag is therefore
			// always null and a new holder is built each time.
			View view = inflater.inflate(R.layout.message_item_list_item, null);
			ValuesHolder holder = (ValuesHolder) view.getTag();
			if (holder == null) {
				holder = new ValuesHolder();
				holder.top = ((TextView) view.findViewById(R.id.top));
				holder.bottom = ((TextView) view.findViewById(R.id.bottom));
				holder.rightText = ((TextView) view.findViewById(R.id.rightText));
				holder.count = ((TextView) view.findViewById(R.id.count));
				holder.pic = ((ImageView) view.findViewById(R.id.pic));
				view.setTag(holder);
			}
			Map map = dataList.get(position);
			holder.rightText.setText(TeeStringUtil.getString(map.get("time")));
			holder.rightText.setTextColor(MessageListActivity.this.getResources().getColor(R.color.gray));
			holder.bottom.setTextColor(MessageListActivity.this.getResources().getColor(R.color.gray));
			holder.top.setText(map.get("userName").toString());
			holder.bottom.setText(messageContentFilter(map.get("content").toString()));
			// No background reset is needed in the else branch, because the view is always freshly
			// inflated.
			if (!"0".equals(map.get("count").toString())) {
				LinearLayout parentLayout = (LinearLayout) view.findViewById(R.id.parentLayout);
				parentLayout.setBackgroundColor(Color.parseColor("#ffe7b8"));
				holder.count.setVisibility(View.VISIBLE);
				holder.count.setText(map.get("count").toString());
			} else {
				holder.count.setVisibility(View.INVISIBLE);
			}
			String photoId = (map.get("photoId") != null ? "" + map.get("photoId") : "");
			// 列表中统一使用默认头像
			String sex = "0";
			if ("0".equals(sex)) {
				holder.pic.setImageResource(R.drawable.avatar0);
			} else {
				holder.pic.setImageResource(R.drawable.avatar1);
			}
			return view;
		}

		class ValuesHolder {

			public TextView top = null;
			public TextView bottom = null;
			public TextView rightText = null;
			public TextView count = null;
			public ImageView pic = null;
		}

	}

	/**
	 * Fetches one avatar, caches the bitmap in finishLoadQueue under its photoId, then asks the
	 * list to redraw.
	 */
	private class GetPhotoTask extends AsyncTask<Void, Void, String> {

		String photoId;
		String sex;

		public GetPhotoTask(String photoId, String sex) {
			this.photoId = photoId;
			this.sex = sex;
		}

		@Override
		protected String doInBackground(Void... arg0) {
			Map map = new HashMap();
			map.put("id", photoId);
			String root = FileUtility.getSDPath().getAbsolutePath();
			// The download runs only when the cached file under the SD root is absent, so each
			// photoId is fetched at most once while the file exists.
			File file = new File(root + "/ztoa/cache/avatar/" + photoId + ".avt");
			if (!file.exists()) {
				HttpClientUtil.download(null, map,
						Main.protocol + "://" + Main.address + getString(R.string.url_root_path) + getString(R.string.url_down_file),
						root + "/ztoa/cache/avatar/" + photoId + ".avt");
			}
			Bitmap bitmap = BitmapFactory.decodeFile(root + "/ztoa/cache/avatar/" + photoId + ".avt" + "11");
			finishLoadQueue.put(photoId, bitmap);
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// 通知程序将数据更新到UI中
			adapter.notifyDataSetChanged();
			super.onPostExecute(result);
		}

	}

	/**
	 * Asks the server to mark every message from the given sender as read. It runs on its own
	 * thread because it makes a network request.
	 */
	private class SetReadFlag extends Thread {
		private String from;

		public SetReadFlag(String from) {
			this.from = from;
		}

		@Override
		public void run() {
			Map headMap = new HashMap();
			headMap.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map paramMap = new HashMap();
			paramMap.put("from", from);
			HttpClientUtil.request(getApplicationContext(), paramMap,
					MyApp.getInstance().getHttpConnectUrl() + "/messageManage/readAllByUserId.action");
		}

	}

}
