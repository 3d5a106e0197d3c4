package com.alnenix.app.activity.msg;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.MyApp;
import com.bumptech.glide.Glide;
import com.czt.mp3recorder.MP3Recorder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alnenix.app.R;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.msg.adapter.SendMsgAdapter;
import com.alnenix.app.activity.msg.map.SendMapActivity;
import com.alnenix.app.activity.msg.vo.MsgOfflineVO;
import com.alnenix.app.activity.msg.vo.MsgReceiverVO;
import com.alnenix.app.activity.msg.vo.UserMsgData;
import com.alnenix.app.activity.msg.webrtc.GroupChatAvActivity;
import com.alnenix.app.activity.msg.webrtc.SingleChatAvActivity;
import com.alnenix.app.activity.utilactivity.PictureViewActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.dialog.ChatAvChooseCameraDialog;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.util.ClipboardUtils;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.widget.view.filepicker.model.DialogProperties;
import com.alnenix.app.widget.view.filepicker.view.FilePickerDialog;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;

/**
 * 会话界面：显示与 session_id（单聊为对方的用户id，群聊为群id）的消息，经 MsgService 的IM连接发送文本、
 * 图片、文件、语音、位置和音视频通话邀请；图片、文件和语音先上传到IM服务器，消息里带它的路径。
 * 打开时传入 session_id、to_name，以及 type（1 单聊，2 群聊，缺省为 1）。
 */
public class SendMsgActivity extends BaseActivity implements SendMsgAdapter.SendMsgItemOnClickListener {

    /**
     * 打开时读出的最近消息条数
     */
    private static final int ROWS = 20;
    private static final int PICK_IMG = 101;
    private static final int PICK_POS = 102;
    /**
     * 发出后取回服务器给消息的id
     */
    private static final int GET_IDS = 103;
    /**
     * 上传的请求号从这里起，每次上传一个
     */
    private static final int UPLOAD = 3000;
    private static final String VIDEO_CALL = "视频通话";
    private static final String VOICE_CALL = "语音通话";

    private MyApp myApp;
    private String userId;
    private String userName;
    private String sessionId;
    private String toName;
    private int type;

    private List<UserMsgData> data;
    private SendMsgAdapter adapter;
    private MsgBroadCast broadCast;
    /**
     * 上传中的附件：请求号 → {消息开头, 路径之后的部分}
     */
    private final SparseArray<String[]> uploads = new SparseArray<>();
    private int uploadMark = UPLOAD;
    /**
     * 已发出、还没有服务器id的本人消息的 guid
     */
    private final Set<String> noIds = new HashSet<>();
    private int idTries;
    /**
     * 取id时从这个id往后取：还没有id的本人消息发出前表中最大的id
     */
    private int idsFrom;
    private MP3Recorder recorder;
    private File voiceFile;
    private long voiceStart;
    private MediaPlayer mediaPlayer;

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
        adapter.setListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
    }

    @Override
    public void initView() {
        setNavigationTitle(toName);
        setNavigationRrightButtom(R.string.chat_more, R.color.white);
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
            int flagIndex = cursor.getColumnIndex("send_flag");
            if (flagIndex >= 0 && !cursor.isNull(flagIndex)) {
                msg.setMsgState(cursor.getInt(flagIndex));
            }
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
        switch (v.getId()) {
            case R.id.btnSend:
                String content = edtContent.getText().toString();
                if (TextUtils.isEmpty(content.trim())) {
                    return;
                }
                edtContent.setText("");
                sendMsg(content);
                break;
            case R.id.navigation_right_btn:
                Bundle bundle = new Bundle();
                bundle.putString("session_id", sessionId);
                bundle.putString("name", toName);
                showActivity(context, type == 2 ? GroupMoreActivity.class : SingleMoreActivity.class, bundle);
                break;
            case R.id.btnPic:
                ImgSelActivity.startActivity(this, new ImgSelConfig.Builder(context,
                        (ctx, path, imageView) -> Glide.with(ctx).load(path).into(imageView))
                        .multiSelect(true).title("图片").needCamera(true).build(), PICK_IMG);
                break;
            case R.id.btnFile:
                DialogProperties properties = new DialogProperties();
                properties.root = Environment.getExternalStorageDirectory();
                properties.error_dir = properties.root;
                FilePickerDialog picker = new FilePickerDialog(this, properties);
                picker.setTitle("选择文件");
                picker.setDialogSelectionListener(files -> {
                    for (String path : files) {
                        File file = new File(path);
                        upload("[FILE^", file, "^" + file.getName() + "^" + Formatter.formatFileSize(context, file.length()) + "]");
                    }
                });
                picker.show();
                break;
            case R.id.btnVoice:
                recordVoice((Button) v);
                break;
            case R.id.btnPos:
                startActivityForResult(new Intent(context, SendMapActivity.class), PICK_POS);
                break;
            case R.id.btnCall:
                ChatAvChooseCameraDialog dialog = new ChatAvChooseCameraDialog(context, R.style.dialogStyle);
                dialog.setListener(isOpen -> {
                    String roomId = UUID.randomUUID().toString();
                    sendMsg("[VIDEO^" + roomId + "^" + (isOpen ? VIDEO_CALL : VOICE_CALL) + "]");
                    startCall(roomId, isOpen);
                });
                dialog.show();
                break;
        }
    }

    /**
     * 第一次点开始录音，再点停止，录下的语音上传后发出：[VOICE^路径^文件名^秒数]
     */
    private void recordVoice(Button button) {
        if (recorder == null) {
            voiceFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".mp3");
            recorder = new MP3Recorder(voiceFile);
            try {
                recorder.start();
            } catch (IOException e) {
                recorder = null;
                showToast("录音失败");
                return;
            }
            voiceStart = System.currentTimeMillis();
            button.setText(R.string.chat_voice_stop);
        } else {
            recorder.stop();
            recorder = null;
            button.setText(R.string.chat_voice);
            long seconds = Math.max(1, (System.currentTimeMillis() - voiceStart) / 1000);
            upload("[VOICE^", voiceFile, "^" + voiceFile.getName() + "^" + seconds + "]");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMG && data != null && data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT) != null) {
            // [IMG^路径^大小^文件名]
            for (String path : data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT)) {
                File file = new File(path);
                upload("[IMG^", file, "^" + Formatter.formatFileSize(context, file.length()) + "^" + file.getName() + "]");
            }
        } else if (requestCode == PICK_POS && resultCode == 9881) {
            // [POS^地址^经度,纬度]
            Bundle pos = data.getExtras();
            sendMsg("[POS^" + pos.getString("address") + "^" + pos.getDouble("longitude") + "," + pos.getDouble("latitude") + "]");
        }
    }

    /**
     * 把文件上传到IM服务器，服务器答出的路径放进消息 head + 路径 + tail 后发出
     */
    private void upload(String head, File file, String tail) {
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("cmd", "upload"));
        params.add(new RequestParam("file", file.getPath()));
        uploads.put(++uploadMark, new String[]{head, tail});
        startHttpRequest("UPLOAD", getImUrl() + "/plugins/zatp", params, uploadMark);
    }

    @Override
    public void onCallBackFromThread(String json, int mark) {
        super.onCallBackFromThread(json, mark);
        if (mark == GET_IDS) {
            // 服务器记下的本人消息按 guid 补上id，历史记录按id分页
            List<MsgOfflineVO> list = new Gson().fromJson(json, new TypeToken<List<MsgOfflineVO>>() {
            }.getType());
            for (MsgOfflineVO vo : list == null ? new ArrayList<MsgOfflineVO>() : list) {
                if (noIds.remove(vo.getGuid())) {
                    ContentValues values = new ContentValues();
                    values.put("id", vo.getId());
                    myApp.getSqlDataBase().update("im_message_" + userId, values, "guid=?", new String[]{vo.getGuid()});
                }
            }
            if (!noIds.isEmpty() && idTries > 1) {
                getIds(idTries - 1);
            }
            return;
        }
        String[] upload = uploads.get(mark);
        if (upload == null) {
            return;
        }
        uploads.remove(mark);
        JsonObject result = new Gson().fromJson(json, JsonObject.class);
        if (result != null && result.has("rtState") && result.get("rtState").getAsBoolean()) {
            sendMsg(upload[0] + result.get("rtData").getAsString() + upload[1]);
        } else {
            showToast("上传失败");
        }
    }

    @Override
    protected void onCallBackFaild(int mark) {
        super.onCallBackFaild(mark);
        if (uploads.get(mark) != null) {
            uploads.remove(mark);
            showToast("上传失败");
        }
    }

    private void startCall(String roomId, boolean video) {
        if (type == 2) {
            GroupChatAvActivity.startGroupChatAvActivity(context, roomId, video);
        } else {
            SingleChatAvActivity.startSingleChatAvActivity(context, roomId, video);
        }
    }

    /**
     * 点消息：图片、文件、位置各打开查看，语音播放，通话邀请进入通话
     */
    @Override
    public void onMsgClick(int position, int msgType) {
        String[] parts = data.get(position).getMsg().replaceFirst("^\\[[A-Z]+\\^", "").replace("]", "").split("\\^");
        Bundle bundle = new Bundle();
        switch (msgType) {
            case 1:
                bundle.putString("url", parts[0]);
                bundle.putString("name", parts[2]);
                showActivity(context, PictureViewActivity.class, bundle);
                break;
            case 2:
                FileShowActivity.start(context, getImUrl() + parts[0], parts[1]);
                break;
            case 3:
                String[] lngLat = parts[1].split(",");
                bundle.putFloat("longitude", Float.parseFloat(lngLat[0]));
                bundle.putFloat("latitude", Float.parseFloat(lngLat[1]));
                showActivity(context, MapViewActivity.class, bundle);
                break;
            case 4:
                mediaPlayer.reset();
                try {
                    mediaPlayer.setDataSource(getImUrl() + parts[0]);
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
            case 5:
                startCall(parts[0], VIDEO_CALL.equals(parts[1]));
                break;
        }
    }

    @Override
    public void onMsgLongClick(int position, int msgType) {

    }

    @Override
    public void onTextMsgLongClick(int position) {
        ClipboardUtils.copyText(data.get(position).getMsg());
        showToast("已复制");
    }

    /**
     * 发送失败的消息点一下重发
     */
    @Override
    public void rightSendMsgFailToResend(int position) {
        UserMsgData msg = data.get(position);
        if (msg.getMsgState() == UserMsgData.STATE_FAIL) {
            msg.setMsgState(UserMsgData.STATE_SENDING);
            adapter.notifyItemChanged(position);
            deliver(msg);
        }
    }

    /**
     * 先记入本地消息表和会话列表（发送中），再发出。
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
        deliver(msg);
    }

    /**
     * 向服务器取本地还没有的消息，为 noIds 里的本人消息补上服务器给的id；还没取到的再取，至多 tries 次
     */
    private void getIds(int tries) {
        idTries = tries;
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("cmd", "offlinemsg"));
        params.add(new RequestParam("userId", userId));
        params.add(new RequestParam("maxId", idsFrom));
        startHttpRequest("POST", getImUrl() + "/plugins/zatp", params, GET_IDS);
    }

    /**
     * 在后台线程经IM连接发出，结果回到主线程标成已发送或失败；发出后向服务器取回它的id。
     */
    private void deliver(final UserMsgData msg) {
        // 消息体与 MsgService 解析的 MsgReceiverVO 同形
        JsonObject body = new JsonObject();
        body.addProperty("t", type);
        body.addProperty("c", msg.getMsg());
        body.addProperty("id", userId);
        body.addProperty("name", userName);
        body.addProperty("guid", msg.getGuid());
        if (type == 2) {
            body.addProperty("gid", sessionId);
            body.addProperty("gname", toName);
        }
        final String bodyStr = body.toString();
        // 发出前表中最大的id：之后先到的别的消息id更大，不能挡住本条
        Cursor cursor = myApp.getSqlDataBase().rawQuery("SELECT ifnull(max(id), 0) FROM im_message_" + userId, null);
        cursor.moveToNext();
        final int from = cursor.getInt(0);
        cursor.close();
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
                        if (state == UserMsgData.STATE_SUCESS) {
                            idsFrom = noIds.isEmpty() ? from : Math.min(idsFrom, from);
                            noIds.add(msg.getGuid());
                            getIds(5);
                        }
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
            registerReceiver(broadCast, new IntentFilter("onMsg"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (broadCast != null) {
            unregisterReceiver(broadCast);
        }
        if (recorder != null) {
            recorder.stop();
            recorder = null;
        }
        mediaPlayer.release();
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
