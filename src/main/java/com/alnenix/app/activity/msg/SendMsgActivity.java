package com.alnenix.app.activity.msg;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.adapter.SendMsgAdapter;
import com.alnenix.app.activity.msg.vo.MsgReceiverVO;
import com.alnenix.app.activity.msg.vo.UserMsgData;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * 会话界面：显示与 session_id（单聊为对方的用户id，群聊为群id）的消息，经 MsgService 的IM连接发送文本。
 * 打开时传入 session_id、to_name，以及 type（1 单聊，2 群聊，缺省为 1）。
 */
public class SendMsgActivity extends BaseActivity {

    /**
     * 打开时读出的最近消息条数
     */
    private static final int ROWS = 20;

    private MyApp myApp;
    private String userId;
    private String userName;
    private String sessionId;
    private String toName;
    private int type;

    private List<UserMsgData> data;
    private SendMsgAdapter adapter;
    private MsgBroadCast broadCast;

    //view
    private RecyclerView recyclerView;
    private EditText edtContent;

    public static void startSendMsg(Context context, String sessionId, String name, int type) {
        Intent intent = new Intent(context, SendMsgActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("session_id", sessionId);
        bundle.putString("to_name", name);
        bundle.putInt("type", type);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_send_msg);
    }

    @Override
    public void init() {
        myApp = (MyApp) getApplication();
        Bundle extras = getIntent().getExtras();
        sessionId = extras.getString("session_id");
        toName = extras.getString("to_name");
        type = extras.getInt("type", 1);
        userId = SharedUtil.getString(context, "user_id", "");
        userName = myApp.getLoginVO() == null ? userId : myApp.getLoginVO().getRtData().getUserName();
        data = new ArrayList<>();
        adapter = new SendMsgAdapter(this, data);
        adapter.setUserId(userId);
        adapter.setDialogueUserId(sessionId);
    }

    @Override
    public void initView() {
        setNavigationTitle(toName);
        recyclerView = findViewById(R.id.recyclerView);
        edtContent = findViewById(R.id.edtContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        SQLiteDatabase db = myApp.getSqlDataBase();
        // 最近的 ROWS 条，倒序读出后再反转，列表从旧到新
        Cursor cursor = db.rawQuery("SELECT * FROM im_message_" + userId + " WHERE session_id=? ORDER BY time DESC, timestamp DESC LIMIT ?",
                new String[]{sessionId, String.valueOf(ROWS)});
        while (cursor.moveToNext()) {
            String fromId = cursor.getString(cursor.getColumnIndex("from_id"));
            UserMsgData msg = new UserMsgData(cursor.getString(cursor.getColumnIndex("content")),
                    cursor.getString(cursor.getColumnIndex("from_name")), 0, userId.equals(fromId) ? 0 : 1,
                    cursor.getString(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("id")), fromId,
                    cursor.getLong(cursor.getColumnIndex("timestamp")));
            msg.setGuid(cursor.getString(cursor.getColumnIndex("guid")));
            msg.setWithDrawMsg(msg.getMsg() != null && msg.getMsg().startsWith("[REVOKE^"));
            data.add(msg);
        }
        cursor.close();
        Collections.reverse(data);
        adapter.notifyDataSetChanged();
        scrollToLast();
        clearUnread();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSend) {
            String content = edtContent.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                return;
            }
            edtContent.setText("");
            sendMsg(content);
        }
    }

    /**
     * 先记入本地消息表和会话列表（发送中），再在后台线程经IM连接发出，结果回到主线程标成已发送或失败。
     */
    private void sendMsg(String content) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        long timestamp = System.currentTimeMillis();
        String guid = UUID.randomUUID().toString();
        final UserMsgData msg = new UserMsgData(content, userName, 0, 0, time, null, userId, timestamp, UserMsgData.STATE_SENDING);
        msg.setGuid(guid);
        data.add(msg);
        adapter.notifyItemInserted(data.size() - 1);
        scrollToLast();

        SQLiteDatabase db = myApp.getSqlDataBase();
        ContentValues values = new ContentValues();
        values.put("type", type);
        values.put("from_id", userId);
        values.put("from_name", userName);
        values.put("to_id", sessionId);
        values.put("to_name", toName);
        values.put("content", content);
        values.put("time", time);
        values.put("flag", 1);
        values.put("session_id", sessionId);
        values.put("user_id", userId);
        values.put("timestamp", timestamp);
        values.put("guid", guid);
        values.put("send_flag", UserMsgData.STATE_SENDING);
        db.insert("im_message_" + userId, null, values);
        updateSession(content, time);

        // 消息体与 MsgService 解析的 MsgReceiverVO 同形
        JsonObject body = new JsonObject();
        body.addProperty("t", type);
        body.addProperty("c", content);
        body.addProperty("id", userId);
        body.addProperty("name", userName);
        body.addProperty("guid", guid);
        if (type == 2) {
            body.addProperty("gid", sessionId);
            body.addProperty("gname", toName);
        }
        final String bodyStr = body.toString();
        new Thread() {
            @Override
            public void run() {
                boolean sent = false;
                XMPPTCPConnection connection = MsgService.getConnection();
                try {
                    if (connection != null && connection.isAuthenticated()) {
                        ChatManager.getInstanceFor(connection)
                                .createChat(sessionId + "@" + connection.getServiceName())
                                .sendMessage(bodyStr);
                        sent = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final int state = sent ? UserMsgData.STATE_SUCESS : UserMsgData.STATE_FAIL;
                LogUtil.logE("发送消息 " + bodyStr + " 结果 " + state);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        msg.setMsgState(state);
                        ContentValues flag = new ContentValues();
                        flag.put("send_flag", state);
                        myApp.getSqlDataBase().update("im_message_" + userId, flag, "guid=?", new String[]{msg.getGuid()});
                        adapter.notifyItemChanged(data.indexOf(msg));
                    }
                });
            }
        }.start();
    }

    /**
     * 会话列表中本会话的最后一条消息和时间；没有这一行时新建，未读为0。
     */
    private void updateSession(String content, String time) {
        SQLiteDatabase db = myApp.getSqlDataBase();
        ContentValues values = new ContentValues();
        values.put("name", toName);
        values.put("content", content);
        values.put("updatetime", time);
        values.put("type", String.valueOf(type));
        if (db.update("session_list_" + userId, values, "session_id=?", new String[]{sessionId}) == 0) {
            values.put("session_id", sessionId);
            values.put("unread", 0);
            db.insert("session_list_" + userId, null, values);
        }
    }

    private void clearUnread() {
        ContentValues values = new ContentValues();
        values.put("unread", 0);
        myApp.getSqlDataBase().update("session_list_" + userId, values, "session_id=?", new String[]{sessionId});
    }

    private void scrollToLast() {
        if (data.size() > 0) {
            recyclerView.scrollToPosition(data.size() - 1);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (broadCast == null) {
            broadCast = new MsgBroadCast();
        }
        registerReceiver(broadCast, new IntentFilter("onMsg"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadCast);
    }

    /**
     * MsgService 收到消息后发出的 "onMsg"：属于本会话的消息加到列表末尾，本会话未读清零。
     */
    class MsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            MsgReceiverVO vo = new Gson().fromJson(intent.getExtras().getString("msg"), MsgReceiverVO.class);
            if (vo == null || userId.equals(vo.getId())) {
                return;
            }
            String session = vo.getT() == 2 ? vo.getGid() : vo.getId();
            if (!sessionId.equals(session)) {
                return;
            }
            UserMsgData msg = new UserMsgData(vo.getC(), vo.getName(), 0, 1,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()), vo.getMsgId(), vo.getId(), System.currentTimeMillis());
            msg.setWithDrawMsg(vo.getC() != null && vo.getC().startsWith("[REVOKE^"));
            data.add(msg);
            adapter.notifyItemInserted(data.size() - 1);
            scrollToLast();
            clearUnread();
        }
    }
}
