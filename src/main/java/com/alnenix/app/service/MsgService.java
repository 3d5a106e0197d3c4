/*
 * Runs as a sticky foreground service that keeps one XMPP connection, held in the static
 * connection field, logged in for the current user. onStartCommand builds that connection and logs
 * it in on a background thread when none exists. Its listener turns each incoming chat message
 * into a saved row, a session-list update through replace, a badge count, an optional notification
 * or ring, and app broadcasts. Closed connections, the net_change receiver and ReConnectTimerTask
 * all reconnect through the same static connection and timer. needConnect, cleared in onDestroy,
 * stops the listener from scheduling reconnects once the service is shutting down.
 */
package com.alnenix.app.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.MsgReceiverVO;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.chat.Chat;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.chat.ChatManagerListener;
import org.jivesoftware.smack.chat.ChatMessageListener;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smack.tcp.XMPPTCPConnectionConfiguration;

public class MsgService extends Service {

    /**
     * Static, so the receiver, the timer task and callers of getConnection all share one
     * connection. It is null until the thread in onStartCommand assigns it, and null again after
     * onDestroy.
     */
    private static XMPPTCPConnection connection;
    /**
     * Raised for every message that parses to a non-null object, before any type or sender check,
     * and pushed to the launcher badge each time; nothing in this class lowers it.
     */
    public static int unReadCount = 0; //IM未读消息数量
    private String userID;
    /**
     * Read from Main.oaUserName when the service is constructed and written as to_name for direct
     * messages; later changes to that field are not picked up.
     */
    private String userName = Main.oaUserName;
    private static MyApp myApp;
    /**
     * Timer of the most recently scheduled ReConnectTimerTask; onDestroy cancels and clears it.
     */
    private static Timer timer;
    private static ReConnectTimerTask reConnectTimerTask;
    static NetChangeBradCast netChangeBradCast;
    /**
     * Set to true when onStartCommand starts a new connection and back to false in onDestroy.
     * While it is false, the listener's close callbacks return before scheduling a retry.
     */
    private boolean needConnect = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported; binding throws.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public MsgService() {

    }

    /**
     * 当前的IM连接（未连接时为 null），会话界面用它发送消息。
     */
    public static XMPPTCPConnection getConnection() {
        return connection;
    }

    public String getImUrl() {
        String imUrl = SharedUtil.getString(this, "im_url", "");

        if (TextUtils.isEmpty(imUrl)) {
            String url = Main.address;
            int index = url.lastIndexOf(":");
            if (index > 6) {
                imUrl = url.substring(0, index);
            } else {
                imUrl = Main.address;
            }
        }
        return imUrl;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Listens for the app's own net_change action. The receiver is kept in a field so
        // onDestroy can unregister it.
        netChangeBradCast = new NetChangeBradCast();
        IntentFilter filter = new IntentFilter("net_change");
        registerReceiver(netChangeBradCast, filter);
        int manifestVersionCode = Build.VERSION.SDK_INT;
        // From Android O a notification needs a channel, so a high-importance channel is created
        // before going foreground. onDestroy cancels the same notification id.
        if (manifestVersionCode >= Build.VERSION_CODES.O) {
            NotificationChannel chan = new NotificationChannel("消息提醒", "消息提醒", NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);
            Notification notification = new Notification.Builder(getApplicationContext(), "消息提醒").build();
            startForeground(100010127, notification);
        } else {
            startForeground(100010127, new Notification());
        }
    }

    /**
     * Silent looping player started by onStartCommand and released in onDestroy.
     */
    private MediaPlayer player;


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // myApp and userID are refreshed on every start command. userID serves as the login name,
        // as the table-name suffix and as the sender filter in the message handler.
        myApp = ((MyApp) getApplication());
        userID = SharedUtil.getString(this, "user_id", "");
        final String url = myApp.getXmppUrl();
        LogUtil.logE("消息服务创建..........");
        // A connection is built only when none exists, so repeated start commands reuse the
        // existing one. The work runs on a new thread because connect and login block.
        if (connection == null) {
            needConnect = true;
            new Thread() {
                @Override
                public void run() {
                    LogUtil.logE("消息服务创建了" + (TextUtils.isEmpty(url) ? Main.address : url));
                    // The host falls back to Main.address when the XMPP URL is empty. The resource
                    // is the current time in milliseconds, so each login gets a distinct resource
                    // name.
                    XMPPTCPConnectionConfiguration configuration = XMPPTCPConnectionConfiguration
                            .builder()
                            .setHost(TextUtils.isEmpty(url) ? Main.address : url)
                            .setResource(System.currentTimeMillis() + "")
                            .setUsernameAndPassword(userID, "YOUR_XMPP_PASSWORD")
                            .setServiceName("zatpmsg")
                            .build();
                    // Assigned before connecting, so the listener and the reconnect paths see the
                    // connection while login is still in progress.
                    connection = new XMPPTCPConnection(configuration);
                    connection.addConnectionListener(new ConnectionListener() {
                        @Override
                        public void connected(XMPPConnection connection) {

                            // On every connect, a chat listener is registered that attaches the
                            // message handler to each chat, whether it was opened locally or by
                            // the peer.
                            ChatManager chatManager = ChatManager.getInstanceFor(connection);
                            // 利用ChatManager可以获取聊天会话。
                            chatManager.addChatListener(new ChatManagerListener() {
                                @Override
                                public void chatCreated(Chat chat, boolean createdLocally) {
                                    // 如果 createdLocally 为false，表明对方主动发起。否则是自己主动发起。
                                    LogUtil.logE(chat.toString());
                                    chat.addMessageListener(new ChatMessageListener() {
                                        @Override
                                        public void processMessage(Chat chatFrom, Message message) {
                                            LogUtil.logE("收到消息" + message.getBody());
                                            // c is the notification preview text; only the type 1
                                            // and 2 branches set it.
                                            String c = "";
                                            MsgReceiverVO msgReceiverVO;
                                            // A body that is not valid JSON ends handling here,
                                            // before any counting, storage or broadcast. Gson
                                            // returns null for a null body, and the next check
                                            // drops that case.
                                            try {
                                                msgReceiverVO = new Gson().fromJson(message.getBody(), MsgReceiverVO.class);
                                            } catch (JsonSyntaxException e) {
                                                e.printStackTrace();
                                                return;
                                            }
                                            if (msgReceiverVO == null) {
                                                return;
                                            }
                                            unReadCount++;
                                            ShortcutBadger.applyCount(getApplicationContext(), unReadCount);

                                            // getT selects the path: 1 is a direct message, 2 a
                                            // group message and 50 a system notice. Any other
                                            // value goes straight to the broadcasts and ringtone
                                            // below.
                                            switch (msgReceiverVO.getT()) {
                                                case 1:// 单聊
                                                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                                    String name = msgReceiverVO.getName();
                                                    String content = msgReceiverVO.getC();
                                                    if (content == null) {
                                                        content = "";
                                                    }
                                                    // A message whose sender id is the current user ends
                                                    // here, with no row, session update, broadcast or
                                                    // ring, although the unread count has already been
                                                    // raised.
                                                    if (userID.equals(msgReceiverVO.getId())) {
                                                        return;
                                                    }
                                                    // Media and control messages start with a bracketed
                                                    // prefix and are previewed as a fixed label, while
                                                    // the stored content below is always the raw getC
                                                    // text. [VIDEO is matched without a caret, and such
                                                    // messages also ring through callPhone.
                                                    if (content.startsWith("[POS^")) {
                                                        c = "位置信息";
                                                    } else if (content.startsWith("[FILE^")) {
                                                        c = "收到一个文件";
                                                    } else if (content.startsWith("[VOICE^")) {
                                                        c = "收到语音消息";
                                                    } else if (content.startsWith("[IMG^")) {
                                                        c = "收到一个图片";
                                                    } else if (content.startsWith("[VIDEO")) {
                                                        c = "音视频通话";
                                                        MsgService.this.callPhone();
                                                    } else if (content.startsWith("[REVOKE^")) {
                                                        // A revoke is bracketed text with caret-separated
                                                        // fields, and the second field becomes the preview.
                                                        // Example: [REVOKE^a^b] becomes a^b, which splits
                                                        // into a and b, so c is b. With fewer than two
                                                        // fields c stays empty.
                                                        String[] arr = content.replace("[REVOKE^", "").replace("]", "").split("\\^");
                                                        if (arr.length >= 2) {
                                                            c = arr[1];
                                                        }
                                                    } else {
                                                        c = msgReceiverVO.getC();
                                                    }

                                                    // Each user has their own table, im_message_ plus
                                                    // userID. For a direct chat the session id is the
                                                    // sender's id, so all messages from one peer are
                                                    // grouped together.
                                                    SQLiteDatabase database = ((MyApp) getApplication()).getSqlDataBase();

                                                    ContentValues values = new ContentValues();
                                                    values.put("id", msgReceiverVO.getMsgId());
                                                    values.put("type", msgReceiverVO.getT());
                                                    values.put("from_id", msgReceiverVO.getId());
                                                    values.put("from_name", msgReceiverVO.getName());
                                                    values.put("to_id", userID);
                                                    values.put("to_name", userName);
                                                    values.put("content", msgReceiverVO.getC());
                                                    // time is the device clock as text and timestamp is
                                                    // the same moment in milliseconds; every incoming
                                                    // row gets flag 0 and send_flag 1.
                                                    values.put("time", formatter.format(new Date()));
                                                    values.put("flag", 0);
                                                    values.put("user_id", userID);
                                                    values.put("session_id", msgReceiverVO.getId());
                                                    values.put("timestamp", System.currentTimeMillis());
                                                    values.put("send_flag", 1);
                                                    database.insert("im_message_" + userID, null, values);

                                                    // A notification is posted only while the app is not
                                                    // in the foreground; in the foreground the ringtone
                                                    // further down plays instead.
                                                    if (isApplicationBroughtToBackground(getApplicationContext())) {
                                                        new NotificationUtils(MsgService.this, getPendingIntent()).sendNotification(name, c);
                                                    }
                                                    Log.e("MsgService", "收到新消息");
                                                    // Updates this peer's session row with the raw
                                                    // content and type 1, and adds one to its unread
                                                    // count.
                                                    replace(msgReceiverVO.getId(), msgReceiverVO.getName(), msgReceiverVO.getC(), msgReceiverVO.getIco(), "1");
                                                    break;
                                                case 2:// 群聊
                                                    SimpleDateFormat formatter1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
                                                    String gname = msgReceiverVO.getName();
                                                    String gcontent = msgReceiverVO.getC();
                                                    if (gcontent == null) {
                                                        gcontent = "";
                                                    }
                                                    if (gcontent.startsWith("[POS^")) {
                                                        c = "位置信息";
                                                    } else if (gcontent.startsWith("[FILE^")) {
                                                        c = "收到一个文件";
                                                    } else if (gcontent.startsWith("[VOICE^")) {
                                                        c = "收到语音消息";
                                                    } else if (gcontent.startsWith("[IMG^")) {
                                                        c = "收到一个图片";
                                                    } else if (gcontent.startsWith("[VIDEO")) {
                                                        c = "音视频通话";
                                                        // In a group, a call message sent by the current
                                                        // user does not ring. The stored user_id is read
                                                        // again here instead of using the userID field.
                                                        if (!SharedUtil.getString(getApplication(), "user_id", "").equals(msgReceiverVO.getId())) {
                                                            MsgService.this.callPhone();
                                                        }
                                                    } else if (gcontent.startsWith("[REVOKE^")) {
                                                        String[] arr = gcontent.replace("[REVOKE^", "").replace("]", "").split("\\^");
                                                        if (arr.length >= 2) {
                                                            c = arr[1];
                                                        }
                                                    } else {
                                                        c = msgReceiverVO.getC();
                                                    }

                                                    SQLiteDatabase database1 = ((MyApp) getApplication()).getSqlDataBase();

                                                    ContentValues values1 = new ContentValues();

                                                    // This self check runs after the preview is chosen
                                                    // and after any call ring. It skips storage, the
                                                    // session update, the notification and the
                                                    // broadcasts for the current user's own messages,
                                                    // except when the sender id is IM_SYSTEM.
                                                    if (SharedUtil.getString(getApplicationContext(), "user_id", "").equals(msgReceiverVO.getId()) && !"IM_SYSTEM".equals(msgReceiverVO.getId())) {
                                                        return;
                                                    }

                                                    // Group rows use the group id as both to_id and
                                                    // session_id, so the conversation is keyed by the
                                                    // group and not by the sender.
                                                    values1.put("id", msgReceiverVO.getMsgId());
                                                    values1.put("type", msgReceiverVO.getT());
                                                    values1.put("from_id", msgReceiverVO.getId());
                                                    values1.put("from_name", msgReceiverVO.getName());
                                                    values1.put("to_id", msgReceiverVO.getGid());
                                                    values1.put("to_name", msgReceiverVO.getGname());
                                                    values1.put("content", msgReceiverVO.getC());
                                                    values1.put("time", formatter1.format(new Date()));
                                                    values1.put("flag", 0);
                                                    values1.put("user_id", userID);
                                                    values1.put("timestamp", System.currentTimeMillis());
                                                    values1.put("send_flag", 1);
                                                    values1.put("session_id", msgReceiverVO.getGid());
                                                    database1.insert("im_message_" + userID, null, values1);
                                                    // The group's session row is named with getGname and
                                                    // marked type 2.
                                                    replace(msgReceiverVO.getGid(), msgReceiverVO.getGname(), msgReceiverVO.getC(), msgReceiverVO.getIco(), "2");
                                                    if (isApplicationBroughtToBackground(getApplicationContext())) {
                                                        new NotificationUtils(MsgService.this, getPendingIntent()).sendNotification(gname, c);
                                                    }
                                                    break;
                                                case 50: //系统通知
                                                    // System notices are neither stored nor added to the
                                                    // session list. getNo gives the notification title
                                                    // and getC its text.
                                                    String no = msgReceiverVO.getNo();
                                                    String conn = msgReceiverVO.getC();
                                                    if (isApplicationBroughtToBackground(getApplicationContext())) {
                                                        new NotificationUtils(MsgService.this, getPendingIntent()).sendNotification(no, conn);
                                                    }
                                                    break;
                                                default:
                                                    break;
                                            }

                                            // Every message that reaches this point, whatever its
                                            // type, is broadcast twice: onMsg carries the raw JSON
                                            // body under msg, and get_new_msg carries nothing.
                                            Intent intent = new Intent("onMsg");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("msg", message.getBody());
                                            intent.putExtras(bundle);
                                            sendBroadcast(intent);

                                            Intent intent_ = new Intent("get_new_msg");
                                            sendBroadcast(intent_);
                                            //判断是否在后台
                                            if (!isApplicationBroughtToBackground(getApplicationContext())) {
                                                //获取默认的铃声
                                                Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                                                // The default notification sound plays whenever the
                                                // app counts as foreground. This includes the case
                                                // where isApplicationBroughtToBackground finds no
                                                // matching process.
                                                Ringtone ring = RingtoneManager.getRingtone(getApplicationContext(), uri);
                                                //播放
                                                ring.play();
                                            }
                                        }
                                    });
                                }

                            });

                            LogUtil.logE("是否连接成功 connected" + connection.isConnected());
                        }

                        @Override
                        public void authenticated(XMPPConnection connection, boolean resumed) {
                            LogUtil.logE("是否连接成功 authenticated");
                            if (!needConnect) {
                                return;
                            }
                        }

                        @Override
                        public void connectionClosed() {
                            LogUtil.logE("是否连接成功connectionClosed");
                            if (!needConnect) {
                                return;
                            }
                            // A connection that is still live is dropped first. Then a fresh timer
                            // runs ReConnectTimerTask once after 5000 ms, and that task
                            // reschedules itself until a login succeeds.
                            if (connection != null && connection.isConnected()) {
                                connection.disconnect();
                            }
                            timer = new Timer();
                            reConnectTimerTask = new ReConnectTimerTask();
                            timer.schedule(reConnectTimerTask, 5000);
                        }

                        @Override
                        public void connectionClosedOnError(Exception e) {
                            LogUtil.logE("是否连接成功 connectionClosedOnError\t" + e.getMessage());
                            if (!needConnect) {
                                return;
                            }
                            if (connection != null && connection.isConnected()) {
                                connection.disconnect();
                            }
                            // Takes the same retry path as connectionClosed, for a connection that
                            // failed instead of closing normally.
                            timer = new Timer();
                            reConnectTimerTask = new ReConnectTimerTask();
                            timer.schedule(reConnectTimerTask, 5000);
                        }

                        @Override
                        public void reconnectionSuccessful() {
                            if (!needConnect) {
                                return;
                            }
                            LogUtil.logE("是否连接成功 reconnectionSuccessful");
                            // After an automatic reconnection, receivers of
                            // onNetChangeToRefreshList are told to refresh.
                            Intent intent = new Intent("onNetChangeToRefreshList");
                            sendBroadcast(intent);
                        }

                        @Override
                        public void reconnectingIn(int i) {
                            if (!needConnect) {
                                return;
                            }
                            LogUtil.logE("是否连接成功 reconnectingIn");

                        }

                        @Override
                        public void reconnectionFailed(Exception e) {
                            if (!needConnect) {
                                return;
                            }
                            LogUtil.logE("是否连接成功 reconnectionFailed");
                        }
                    });
                    try {
                        // connect and login run synchronously on this thread. A failure is only
                        // logged and the thread ends. The connection object stays in the static
                        // field, so later start commands do not build a new one.
                        connection.connect().login();
                    } catch (SmackException e) {
                        e.printStackTrace();
                    } catch (XMPPException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    LogUtil.logE("是否连接成功" + connection.isConnected());
                }
            }.start();
        }
        // This check runs right after the thread is started, so its result depends on whether that
        // thread has already assigned connection. When it sees null, a raw sound is looped at zero
        // volume.
        if (connection == null) {
            player = MediaPlayer.create(this, R.raw.novoice);
            player.setLooping(true);
            player.setVolume(0, 0);
            player.start();
        }
        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // onStartCommand again.
        return START_STICKY;
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Removes the foreground notification posted with this id in onCreate.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(100010127);
        stopForeground(true);
        if (player != null) {
            player.release();
        }
        unregisterReceiver(netChangeBradCast);
        LogUtil.logE("the msgServices has been destroyed");
        // needConnect is cleared before the disconnect, so the listener's close callback does not
        // schedule a retry. Setting connection to null lets a later start build a fresh connection
        // and ends any ReConnectTimerTask chain.
        needConnect = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        if (connection != null && connection.isConnected()) {
            connection.disconnect();
        }
        connection = null;
        stopSelf();
        Log.e("XMPP", "onDestroy: " + (connection == null));
        super.onDestroy();
    }

    /**
     * Inserts or updates the row for one conversation in session_list_ plus userID. If a row with
     * this session_id exists, its content, name, pic, type and updatetime are overwritten and its
     * unread rises by one, for example from 3 to 4. Otherwise a new row is inserted with unread 1.
     * Only the first matching row's unread is read, but the update applies to every row with that
     * id.
     */
    public void replace(String id, String name, String content, String pic, String type) {
        SQLiteDatabase db = myApp.getSqlDataBase();
        Cursor c = db.rawQuery("SELECT * FROM session_list_" + userID + " WHERE session_id=?", new String[]{id});
        ContentValues values = new ContentValues();
        values.put("content", content);
        values.put("name", name);
        values.put("pic", pic);
        values.put("type", type);
        values.put("updatetime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        if (c.moveToNext()) {
            int unRead = c.getInt(c.getColumnIndex("unread"));
            unRead += 1;
            values.put("unread", unRead);
            db.update("session_list_" + userID, values, "session_id=?", new String[]{id});
        } else {
            values.put("unread", 1);
            values.put("session_id", id);
            db.insert("session_list_" + userID, null, values);
        }
        c.close();
    }

    /**
     * Finds the process whose name equals the package name and returns true when its importance is
     * anything other than foreground. A null process list or no matching process gives false,
     * which callers treat as foreground.
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processList = am.getRunningAppProcesses();
        if (processList == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processList) {
            if (context.getPackageName().equals(info.processName)) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * Built like a launcher intent (MAIN action, LAUNCHER category, new task), so tapping a
     * notification opens WebFrameTab the way the launcher would.
     */
    private Intent getAppIntent() {
        Intent intent = new Intent(getApplicationContext(), WebFrameTab.class);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setAction(Intent.ACTION_MAIN);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);//设置处理通知自定义跳转
        return intent;
    }

    private PendingIntent getPendingIntent() {
        // The request code 1000 is fixed, and FLAG_CANCEL_CURRENT cancels any earlier
        // PendingIntent with that code. Only the one attached to the newest notification stays
        // valid.
        return PendingIntent.getActivity(getApplicationContext(), 1000, getAppIntent(), PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Plays the R.raw.av sound three times in a row. count starts at 3. On each completion, a
     * count of 3 or 2 restarts playback and is decremented, and at 1 playback stops, giving one
     * initial play plus two repeats.
     */
    private void callPhone() {
        final int[] count = {3};
        final MediaPlayer player = MediaPlayer.create(this, R.raw.av);
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (count[0] <= 1) {
                    return;
                }
                mp.start();
                count[0]--;
            }
        });
        player.start();
    }

    /**
     * Handles net_change by forcing a reconnect on a new thread. Disconnect and reconnect sit in
     * separate try blocks, so a failed disconnect still lets the reconnect run. When connection is
     * null, both calls throw and are only logged.
     */
    static class NetChangeBradCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Thread() {
                @Override
                public void run() {
                    try {
                        // This disconnect also fires the listener's connectionClosed, which
                        // schedules a ReConnectTimerTask. That task checks isConnected first, so
                        // it does nothing if this thread has already logged in again.
                        connection.disconnect();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        connection.connect().login();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    /**
     * Retries connect and login every 5000 ms until an attempt succeeds, replacing the static
     * timer and task each time.
     */
    static class ReConnectTimerTask extends TimerTask {

        @Override
        public void run() {
            try {
                // A connection that is already connected is left alone.
                if (!connection.isConnected()) {
                    connection.connect().login();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // After onDestroy, connection is null, so isConnected throws. The exception lands
                // here, and this check ends the retry chain.
                if (connection == null) {
                    return;
                }
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                timer = new Timer();
                reConnectTimerTask = new ReConnectTimerTask();
                timer.schedule(reConnectTimerTask, 5000);
            }
        }
    }
}
