/*
 * Keeps the instant-messaging link open as a background service over a UDP socket bound to local
 * port 1188. onCreate starts four threads that share the static socket and the sendTime/recTime
 * fields. One re-registers when the stored server address changes, one sends a heartbeat every 15
 * seconds, one watches the gap between heartbeat and reply, and one receives datagrams, stores or
 * broadcasts them and posts notifications. User and address come from the "login" shared
 * preferences and are read fresh on every use. onDestroy interrupts the threads and closes the
 * socket.
 */
package com.alnenix.app.frame;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.DatabaseHelper;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.SocketException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 即时通讯服务
 * 
 */
public class ServerPushService extends Service {
	/**
	 * The last server address the register thread acted on; every 5 seconds it is compared with
	 * the stored preference.
	 */
	public static String imAddress;// 会话通道服务器地址
	static DatagramSocket socket;// 接收本地异步数据通讯的套接字
	static UdpMessageReceivingThread messageReceiveThread;
	public HeartBeatTestThread heartBeatTestThread;
	private UdpMessageRegisterThread registerThread;
	/**
	 * sendTime is set after each heartbeat and recTime on each type "9" reply. Both start at 0, so
	 * no re-register is forced before the first exchange.
	 */
	long sendTime = 0, recTime = 0;
	// 心跳包检测
	public Thread identityTesting = new Thread() {
		public void run() {
			while (true) {
				try {
					// Example: a heartbeat sent at 100000 ms with the last reply at 85000 ms gives
					// a gap of 15000, which is over 10000, so register() runs. A reply at 95000
					// gives a gap of 5000 and nothing happens.
					if (Math.abs(sendTime - recTime) > 10000) {
						register();
					}
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					break;
				}
			}
		};
	};

	@Override
	public void onCreate() {
		try {
			// Bound before any thread starts because the receiving thread uses the static socket
			// at once.
			socket = new DatagramSocket(1188); // 初始化接收本地异步数据通讯的套接字
		} catch (SocketException e) {
			e.printStackTrace();
		}
		registerThread = new UdpMessageRegisterThread();
		registerThread.start();
		messageReceiveThread = new UdpMessageReceivingThread();
		heartBeatTestThread = new HeartBeatTestThread();
		messageReceiveThread.start();// 实例化并启用Udp消息接收线程

		heartBeatTestThread.start(); // 实例化并启用测试心跳包的线程
		identityTesting.start();
	}

	@Override
	public void onDestroy() {
		messageReceiveThread.interrupt();
		registerThread.interrupt();
		heartBeatTestThread.interrupt();
		identityTesting.interrupt();
		// Interrupting does not unblock DatagramSocket.receive. Closing the socket makes the
		// pending receive throw, which ends the receiving thread.
		socket.close();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 绑定uid 和 手机 标识
	 */
	private void register() {
		// Registration is skipped while imUserName is empty, that is, while no user is logged in.
		if (!"".equals(getSharedPreferences("login", MODE_MULTI_PROCESS).getString("imUserName", ""))) {
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			// A type 1 message that binds the user id to this device id, with an empty name and
			// dvc 3.
			String sb = "{\"t\":" + 1 + ",\"id\":\"" + getSharedPreferences("login", MODE_MULTI_PROCESS).getString("imUserName", "") + "\"," + "\"name\":\"\"," + "\"dvc\":3," + "\"dvcid\":\"" + getDeviceId(this)
					+ "\"}";
			sendMsg(sb);
		}
	}

	/**
	 * 消息内容筛查
	 */
	private String messageContentFilter(String msgcontent) {

		// Each [#FILE:name:size] tag becomes its name. "[#FILE:report.pdf:2048]" splits on ':'
		// into "[#FILE", "report.pdf" and "2048]", giving "report.pdf". A name that contains ':'
		// keeps only its first part.
		String patternString = "\\[#FILE:[^\\]]+:[0-9]+\\]";
		Pattern pt = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
		Matcher match = pt.matcher(msgcontent);

		String finalString = msgcontent + "";

		while (match.find()) {
			String find = match.group();
			String list[] = find.split(":");
			finalString = finalString.replace(find, list[1]);
		}

		patternString = "\\[#VOICE:[^\\]]+:[0-9]+:[0-9]+\\]";
		pt = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
		match = pt.matcher(finalString);

		while (match.find()) {
			String find = match.group();
			String list[] = find.split(":");
			// Voice tags, and image tags below, are replaced by fixed placeholder text. These
			// matchers run on the text already stripped of file tags.
			finalString = finalString.replace(find, "[语音]");
		}

		patternString = "\\[#IMG:[^\\]]+:[0-9]+\\]";
		pt = Pattern.compile(patternString, Pattern.CASE_INSENSITIVE);
		match = pt.matcher(finalString);

		while (match.find()) {
			String find = match.group();
			String list[] = find.split(":");
			finalString = finalString.replace(find, "[图片]");
		}

		return finalString;
	}

	/**
	 * 通知主机有新消息
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void norifyAlert(int id, String ticker, String title, String message) {
		// Posts a notification only when isBackground reports the app is not in front; in the
		// foreground the call does nothing.
		if (isBackground(this)) {
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

			Notification n = new Notification(android.R.drawable.stat_notify_chat, ticker, System.currentTimeMillis());
			n.defaults = 0;
			n.flags = Notification.FLAG_AUTO_CANCEL;

			Intent intent = null;
			try {
				ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
				// Finds the first of up to 100 running tasks whose top or base activity belongs to
				// this app's package, so that task's top activity can be reopened. If none
				// matches, i ends at tasks.size(), get throws, and the catch falls back to Main.
				List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
				int i = 0;
				for (; i < tasks.size(); i++) {
					if (tasks.get(i).topActivity.getPackageName().equals("com.alnenix.app") || tasks.get(i).baseActivity.getPackageName().equals("com.alnenix.app")) {
						break;
					}
				}
				String topActivityName = tasks.get(i).topActivity.getClassName();
				Class cls = Class.forName(topActivityName);
				intent = new Intent(this, cls);
			} catch (Exception e) {
				intent = new Intent(this, Main.class);
			}
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// NEW_TASK is required when starting an activity from a service context; SINGLE_TOP
			// reuses the activity if it is already on top.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			Notification notification = new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_notify_chat).setTicker(ticker).setWhen(System.currentTimeMillis()).setContentTitle(title).setContentText(message).setContentIntent(contentIntent).setAutoCancel(true).setDefaults(0).build();
			// Fixed ids (1 for chat, 2 for business) mean a new message replaces the previous
			// notification of the same kind.
			nm.notify(id, notification);
		}
	}

	/**
	 * 得到设备标识
	 */
	public static String getDeviceId(Context context) {
		String deviceId = null;
		// From Android 10 (Q) the ANDROID_ID setting is used. Older versions prefer the telephony
		// device id and fall back to ANDROID_ID when it is null.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		} else {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (tm.getDeviceId() != null) {
				deviceId = tm.getDeviceId();
			} else {
				deviceId = android.provider.Settings.Secure.getString(context.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			}
		}
		return deviceId;
	}
	
	/**
	 * Returns true when the process list is unavailable or the app's process is not in it.
	 * Otherwise it returns true only for IMPORTANCE_BACKGROUND, so a process at SERVICE importance
	 * counts as not in the background.
	 */
	public static boolean isBackground(Context context) {

		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		if (appProcesses == null) {
			return true;
		}
		for (RunningAppProcessInfo appProcess : appProcesses) {
			if (appProcess.processName.equals(context.getPackageName())) {
				/*
				 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000
				 * PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
				 */
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
					return true;
				} else {
					return false;
				}
			}
		}
		return true;
	}

	private class UdpMessageRegisterThread extends Thread {
		private boolean stop = false;

		/**
		 * Every 5 seconds it compares the stored imAddress with the last one acted on; a
		 * non-empty, changed value is recorded and triggers register(). An interrupt that arrives
		 * outside sleep still stops the loop, because the pending flag makes the next sleep throw.
		 */
		public void run() {
			do {
				try {
					if (!getSharedPreferences("login", 4).getString("imAddress", "").equals(imAddress) && !"".equals(getSharedPreferences("login", 4).getString("imAddress", ""))) {
						imAddress = getSharedPreferences("login", 4).getString("imAddress", "");
						ServerPushService.this.register();
					}
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					stop = true;
				}
			} while (!stop);
		}
	}

	/**
	 * 心跳包检测线程
	 * 
	 */
	private class HeartBeatTestThread extends Thread {
		@Override
		public void run() {
			while (!isInterrupted()) {
				try {
					// Sleeps first, so the first heartbeat goes out 15 seconds after start;
					// nothing is sent while imUserName is empty.
					Thread.sleep(15000);
					if (getSharedPreferences("login", MODE_MULTI_PROCESS).getString("imUserName", "").equals(""))
						continue;

					TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

					StringBuilder sb = new StringBuilder();
					sb.append("{");
					// A type 12 heartbeat; here dvc is the string "3", while register() sends the
					// number 3.
					sb.append("\"t\":12,");
					sb.append("\"id\":\"" + getSharedPreferences("login", MODE_MULTI_PROCESS).getString("imUserName", "") + "\",");
					sb.append("\"dvcid\":\"" + getDeviceId(ServerPushService.this) + "\",");
					sb.append("\"dvc\":");
					sb.append("\"3\"");
					sb.append("}");

					sendMsg(sb.toString());
					// Recorded after sending, so the checker thread measures the gap to the latest
					// reply.
					sendTime = System.currentTimeMillis();
				} catch (InterruptedException e) {
					break;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * udp消息接收线程
	 * 
	 */
	private class UdpMessageReceivingThread extends Thread {
		public void run() {
			while (!isInterrupted()) {
				// A fresh 6 KB buffer per datagram. A longer datagram is cut to 6144 bytes, and
				// only the received length is decoded as UTF-8.
				byte data[] = new byte[6*1024];
				DatagramPacket dp = new DatagramPacket(data, data.length);
				try {
					socket.receive(dp);
					String content = new String(dp.getData(), 0, dp.getLength(), "UTF-8");
					JSONObject jo;
					try {
						jo = new JSONObject(content);
						// A packet with "to" is handled when it names the logged-in user or is
						// type "9"; a packet without "to" is handled only when it is type "9". So
						// {"to":"bob","t":"2"} is dropped unless the stored imUserName is "bob".
						if (jo.has("to") ? getSharedPreferences("login", MODE_MULTI_PROCESS).getString("imUserName", "").equals(jo.getString("to")) || "9".equals(jo.getString("t")) : "9".equals(jo.getString("t"))) {
							if (jo.getString("t").equals("2")) {
								new DatabaseHelper(ServerPushService.this);
								SQLiteDatabase db = ((MyApp)getApplication()).getSqlDataBase();
								// Stored with flag_ 0 and the raw "c" field, while the
								// notification below shows the filtered text.
								db.execSQL("insert into message(sid,from_,to_,flag_,content_,time_) values(null,?,?,?,?,?)", new Object[] { jo.getString("from"), jo.getString("to"), 0, jo.getString("c"), jo.getString("time") });
								Intent intent = new Intent();// 向本地广播消息推送信息
								intent.setAction("messagepush");
								ServerPushService.this.sendBroadcast(intent);
								Intent it = new Intent();
								it.setAction("messagepush_detail");
								// Receivers of "messagepush_detail" get the whole raw JSON text
								// under "smsbody".
								it.putExtra("smsbody", content);
								ServerPushService.this.sendBroadcast(it);
								norifyAlert(1, getString(R.string.nyxdwdxxqzyck), getString(R.string.xiao_xi_ti_xing_tip), messageContentFilter(jo.getString("c")));
								AlertUtil.alert(ServerPushService.this);
							} else if (jo.getString("t").equals("3")) {
								Intent sintent = new Intent();// 向本地广播业务推送信息
								sintent.setAction("smspush");
								ServerPushService.this.sendBroadcast(sintent);
								norifyAlert(2, getString(R.string.nyxdswqzybl), getString(R.string.shi_wu_ti_xing_tip), jo.getString("c"));
								AlertUtil.alert(ServerPushService.this);
							} else if (jo.getString("t").equals("9")) {
								// A type "9" reply only refreshes recTime, which closes the gap
								// the checker thread watches.
								recTime = System.currentTimeMillis();
							}
							// Any accepted packet that carries msgId is acknowledged with a type
							// 13 message echoing that id, whatever its type.
							if (jo.has("msgId")) {
								StringBuilder sb = new StringBuilder();
								sb.append("{");
								sb.append("\"t\":13,");
								sb.append("\"id\":\"" + getSharedPreferences("login", MODE_MULTI_PROCESS).getString("imUserName", "") + "\",");
								sb.append("\"msgId\":\"" + jo.getString("msgId") + "\"");
								sb.append("}");
								sendMsg(sb.toString());
							}
						}

					} catch (JSONException e) {
						// Malformed JSON or a missing "t" or "c" field is only logged, and the
						// loop keeps receiving.
						e.printStackTrace();
					}
				} catch (IOException e) {
					// Any I/O error, including the one raised when onDestroy closes the socket,
					// ends the thread.
					e.printStackTrace();
					break;
				}
			}
		}
	}

	private void sendMsg(String msg) {
	}

}
