package com.alnenix.app.activity.msg;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.app.ShowFragmentActivity;
import com.alnenix.app.activity.msg.vo.MsgReceiverVO;
import com.alnenix.app.activity.msg.vo.MsgVO;
import com.alnenix.app.activity.msg.webrtc.SingleChatAvActivity;
import com.alnenix.app.activity.utilactivity.PictureViewActivity;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.vo.MailVO;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest {

    private final List<String> received = new CopyOnWriteArrayList<>();
    private ServiceController<MsgService> service;
    private XMPPTCPConnection lisi;

    @Before
    public void logIn() throws Exception {
        ImSession.login("zhangsan", "123456");
    }

    /** zhangsan's IM service, and 李四's own connection, which collects what reaches him. */
    private void connectLisi() throws Exception {
        service = ImSession.startMsgService();
        lisi = ImSession.connect("lisi", "123456", received);
    }

    @After
    public void disconnect() {
        if (lisi != null) {
            lisi.instantShutdown();
            service.destroy();
        }
    }

    @Test
    public void aTextSentFromAContactReachesTheOtherUserAndBothLists() throws Exception {
        connectLisi();
        SendMsgActivity chat = Robolectric.buildActivity(SendMsgActivity.class, openChatWith("李四")).setup().get();
        ((EditText) chat.findViewById(R.id.edtContent)).setText("明天上午十点开会");
        chat.findViewById(R.id.btnSend).performClick();

        Servers.waitFor("李四 to receive it", () -> !received.isEmpty());
        MsgReceiverVO vo = new Gson().fromJson(received.get(0), MsgReceiverVO.class);
        assertEquals(1, vo.getT());
        assertEquals("明天上午十点开会", vo.getC());
        assertEquals("zhangsan", vo.getId());
        assertTrue(MsgListV2ActivityTest.texts(chat.findViewById(R.id.recyclerView)).contains("明天上午十点开会"));

        // the sender's conversation list
        MsgListV2Activity tab = Robolectric.buildActivity(MsgListV2Activity.class).setup().get();
        RecyclerView list = tab.findViewById(R.id.msgList);
        Servers.waitFor("the conversation list", () -> MsgListV2ActivityTest.texts(list).contains("明天上午十点开会"));
        // 李四's: what the server answers his app
        assertTrue(offlineMessagesOf("lisi").contains("明天上午十点开会"));
    }

    @Test
    public void withoutTheImConnectionTheMessageIsMarkedFailedAndATapSendsItAgain() throws Exception {
        SendMsgActivity chat = open("lisi", "李四", 1);
        ((EditText) chat.findViewById(R.id.edtContent)).setText("在吗");
        chat.findViewById(R.id.btnSend).performClick();

        Servers.waitFor("the send to end", () -> MsgListV2ActivityTest.texts(chat.findViewById(R.id.recyclerView)).contains("在吗")
                && chat.findViewById(R.id.sendMsgState).getVisibility() == View.VISIBLE
                && !isSending(chat));
        assertTrue(offlineMessagesOf("lisi").indexOf("在吗") < 0);

        connectLisi();
        chat.findViewById(R.id.sendMsgState).performClick();
        Servers.waitFor("李四 to receive it", () -> !received.isEmpty());
        assertEquals("在吗", new Gson().fromJson(received.get(0), MsgReceiverVO.class).getC());
    }

    @Test
    public void eachKindSentReachesTheOtherUserInTheAppsFormatAndTheHistory() throws Exception {
        connectLisi();
        Application app = RuntimeEnvironment.getApplication();
        SendMsgActivity chat = open("lisi", "李四", 1);
        chat.findViewById(R.id.navigation_right_btn).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleMoreActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("lisi", settings.getStringExtra("session_id"));

        File picture = write("会议室.png", new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        chat.findViewById(R.id.btnPic).performClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImgSelActivity.INTENT_RESULT, new ArrayList<>(Arrays.asList(picture.getPath()))));
        Servers.waitFor("the picture", () -> received.size() == 1);

        write("周报.txt", "本周完成三项工作".getBytes(StandardCharsets.UTF_8));
        chat.findViewById(R.id.btnFile).performClick();
        ListView files = ShadowDialog.getLatestDialog().findViewById(R.id.lvPickerFiles);
        for (int i = 0; i < files.getAdapter().getCount(); i++) {
            if ("周报.txt".equals(((File) files.getAdapter().getItem(i)).getName())) {
                files.performItemClick(null, i, i);
            }
        }
        Servers.waitFor("the file", () -> received.size() == 2);

        chat.findViewById(R.id.btnVoice).performClick();
        Thread.sleep(300);
        chat.findViewById(R.id.btnVoice).performClick();
        Servers.waitFor("the voice note", () -> received.size() == 3);

        chat.findViewById(R.id.btnPos).performClick();
        Intent map = shadowOf(chat).getNextStartedActivityForResult().intent;
        Bundle pos = new Bundle();
        pos.putDouble("latitude", 39.98);
        pos.putDouble("longitude", 116.31);
        pos.putString("address", "中关村大街1号");
        shadowOf(chat).receiveResult(map, 9881, new Intent().putExtras(pos));
        Servers.waitFor("the location", () -> received.size() == 4);

        shadowOf(app).clearNextStartedActivities();
        chat.findViewById(R.id.btnCall).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.openCamera).performClick();
        assertEquals(SingleChatAvActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Servers.waitFor("the call", () -> received.size() == 5);

        List<String> sent = new ArrayList<>();
        for (String body : received) {
            sent.add(new Gson().fromJson(body, MsgReceiverVO.class).getC());
        }
        String[] img = fields(sent.get(0), "[IMG^");
        assertEquals("会议室.png", img[2]);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fetch(img[0]));
        String[] file = fields(sent.get(1), "[FILE^");
        assertEquals("周报.txt", file[1]);
        assertEquals("本周完成三项工作", new String(fetch(file[0]), StandardCharsets.UTF_8));
        String[] voice = fields(sent.get(2), "[VOICE^");
        assertEquals("RIFF", new String(fetch(voice[0]), 0, 4, StandardCharsets.US_ASCII));
        assertTrue(Integer.parseInt(voice[2]) >= 1);
        assertEquals("[POS^中关村大街1号^116.31,39.98]", sent.get(3));
        assertTrue(sent.get(4).matches("\\[VIDEO\\^[-0-9a-f]{36}\\^视频通话]"));

        // each own message gets the server's id, so the history pages list it
        Servers.waitFor("the server's ids", () -> count("id IS NULL") == 0);
        ListView history = historyWithLisi();
        assertEquals(5, history.getAdapter().getCount());
        assertEquals(sent.get(3), ((MsgVO) history.getAdapter().getItem(3)).getMsg());
    }

    @Test
    public void tappedRowsOpenTheirViewers() throws Exception {
        connectLisi();
        Application app = RuntimeEnvironment.getApplication();
        String imUrl = Servers.oa().getBaseUrl();
        SendMsgActivity chat = open("lisi", "李四", 1);
        String[] kinds = {"[IMG^/plugins/zatp/files/logo^1 KB^logo.png]", "[FILE^/plugins/zatp/files/logo^周报.txt^1 KB]",
                "[POS^中关村大街1号^116.31,39.98]", "[VOICE^/plugins/zatp/files/logo^语音.mp3^3]", "[VIDEO^room-7^语音通话]"};
        RecyclerView rows = chat.findViewById(R.id.recyclerView);
        for (int i = 0; i < kinds.length; i++) {
            JsonObject body = new JsonObject();
            body.addProperty("t", 1);
            body.addProperty("c", kinds[i]);
            body.addProperty("id", "lisi");
            body.addProperty("name", "李四");
            ImSession.send(lisi, "zhangsan", body.toString());
            int rowCount = i + 1;
            Servers.waitFor("row " + rowCount, () -> rows.getAdapter().getItemCount() == rowCount);
        }
        // the conversation list names the call invitation
        RecyclerView conversations = Robolectric.buildActivity(MsgListV2Activity.class).setup().get().findViewById(R.id.msgList);
        Servers.waitFor("the call in the conversation list", () -> MsgListV2ActivityTest.texts(conversations).contains("音视频通话"));

        tap(rows, 0, R.id.leftPicLayout);
        Intent picture = shadowOf(app).getNextStartedActivity();
        assertEquals(PictureViewActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals("/plugins/zatp/files/logo", picture.getStringExtra("url"));
        tap(rows, 1, R.id.leftFileLayout);
        Intent file = shadowOf(app).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), file.getComponent().getClassName());
        assertEquals(imUrl + "/plugins/zatp/files/logo", file.getStringExtra("url"));
        assertEquals("周报.txt", file.getStringExtra("fileName"));
        tap(rows, 2, R.id.leftMapLayout);
        Intent map = shadowOf(app).getNextStartedActivity();
        assertEquals(MapViewActivity.class.getName(), map.getComponent().getClassName());
        assertEquals(39.98f, map.getFloatExtra("latitude", 0), 0.001f);
        assertEquals(116.31f, map.getFloatExtra("longitude", 0), 0.001f);

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(imUrl + "/plugins/zatp/files/logo"), new ShadowMediaPlayer.MediaInfo(3000, 0));
        tap(rows, 3, R.id.leftTextAndVoice);
        Field field = SendMsgActivity.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        ShadowMediaPlayer player = shadowOf((MediaPlayer) field.get(chat));
        Servers.waitFor("the voice to play", () -> player.getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals(DataSource.toDataSource(imUrl + "/plugins/zatp/files/logo"), player.getDataSource());

        tap(rows, 4, R.id.leftFileLayout);
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleChatAvActivity.class.getName(), call.getComponent().getClassName());
        assertEquals("room-7", call.getBundleExtra("roomParam").getString("roomId"));
        assertFalse(call.getBundleExtra("roomParam").getBoolean("chatType"));
    }

    @Test
    public void anOwnMessageGetsItsIdWhenTheReplyIsStoredFirst() throws Exception {
        connectLisi();
        SendMsgActivity chat = open("lisi", "李四", 1);
        ((EditText) chat.findViewById(R.id.edtContent)).setText("方案发你了");
        chat.findViewById(R.id.btnSend).performClick();
        // the main thread waits, so 李四's reply is stored, with its higher id, before the chat asks for its own id
        waitHoldingTheMainThread(() -> !received.isEmpty());
        JsonObject reply = new JsonObject();
        reply.addProperty("t", 1);
        reply.addProperty("c", "收到");
        reply.addProperty("id", "lisi");
        reply.addProperty("name", "李四");
        ImSession.send(lisi, "zhangsan", reply.toString());
        waitHoldingTheMainThread(() -> count("from_id='lisi' AND id IS NOT NULL") == 1);

        Servers.waitFor("the own message's id", () -> count("from_id='zhangsan' AND id IS NULL") == 0);
        ListView history = historyWithLisi();
        assertEquals(2, history.getAdapter().getCount());
        assertEquals("方案发你了", ((MsgVO) history.getAdapter().getItem(0)).getMsg());
    }

    @Test
    public void aGroupMessageReachesAMemberLive() throws Exception {
        connectLisi();
        SendMsgActivity chat = open("room1", "综合部工作群", 2);
        chat.findViewById(R.id.navigation_right_btn).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(GroupMoreActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("room1", settings.getStringExtra("session_id"));

        ((EditText) chat.findViewById(R.id.edtContent)).setText("例会改到四点");
        chat.findViewById(R.id.btnSend).performClick();
        Servers.waitFor("李四 to receive it", () -> !received.isEmpty());
        MsgReceiverVO vo = new Gson().fromJson(received.get(0), MsgReceiverVO.class);
        assertEquals(2, vo.getT());
        assertEquals("例会改到四点", vo.getC());
        assertEquals("room1", vo.getGid());
        assertEquals("综合部工作群", vo.getGname());
        assertEquals("zhangsan", vo.getId());
        assertTrue(vo.getMsgId() != null);
    }

    private static SendMsgActivity open(String session, String name, int type) {
        Bundle extras = new Bundle();
        extras.putString("session_id", session);
        extras.putString("to_name", name);
        extras.putInt("type", type);
        return Robolectric.buildActivity(SendMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendMsgActivity.class).putExtras(extras)).setup().get();
    }

    private static void tap(RecyclerView rows, int position, int view) {
        rows.scrollToPosition(position);
        Servers.layOut(rows);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(view).performClick();
    }

    /** The history page of the conversation with 李四. */
    private static ListView historyWithLisi() {
        Bundle extras = new Bundle();
        extras.putString("session", "lisi");
        extras.putInt("type", 1);
        return Robolectric.buildActivity(HistoryMsgActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                HistoryMsgActivity.class).putExtras(extras)).setup().get().findViewById(R.id.lvContent);
    }

    private static void waitHoldingTheMainThread(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    private static File write(String name, byte[] bytes) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** The fields of a message of that kind; the first, the path it is served at. */
    private static String[] fields(String content, String head) {
        assertTrue(content, content.startsWith(head) && content.endsWith("]"));
        String[] fields = content.substring(head.length(), content.length() - 1).split("\\^");
        assertTrue(fields[0], fields[0].startsWith("/plugins/zatp/files/"));
        return fields;
    }

    private static byte[] fetch(String path) throws Exception {
        try (InputStream in = new URL(Servers.oa().getBaseUrl() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    private static int count(String where) {
        android.database.Cursor cursor = com.MyApp.getInstance().getSqlDataBase().rawQuery(
                "SELECT count(*) FROM im_message_zhangsan WHERE " + where, null);
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }

    private static boolean isSending(SendMsgActivity chat) {
        android.database.Cursor cursor = com.MyApp.getInstance().getSqlDataBase().rawQuery(
                "SELECT send_flag FROM im_message_zhangsan WHERE content=?", new String[]{"在吗"});
        boolean sending = !cursor.moveToNext() || cursor.getInt(0) == 0;
        cursor.close();
        return sending;
    }

    /** Opens the contacts picker of the messages tab and taps the person, as a user does. */
    private static Intent openChatWith(String name) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle extras = new Bundle();
        extras.putInt("way", 1);
        ShowFragmentActivity picker = Robolectric.buildActivity(ShowFragmentActivity.class,
                new Intent(app, ShowFragmentActivity.class).putExtras(extras)).setup().get();
        ListView contacts = picker.findViewById(R.id.lvContent);
        Servers.waitFor(name + " in the contacts", () -> {
            for (int i = 0; i < contacts.getAdapter().getCount(); i++) {
                MailVO.RtDataBean row = (MailVO.RtDataBean) contacts.getAdapter().getItem(i);
                if (name.equals(row.getName())) {
                    contacts.performItemClick(null, i, i);
                    return true;
                }
                if ("dept".equals(row.getType()) && !row.isOpen()) {
                    contacts.performItemClick(null, i, i);
                    return false;
                }
            }
            return false;
        });
        Intent chat = shadowOf(app).getNextStartedActivity();
        assertEquals(SendMsgActivity.class.getName(), chat.getComponent().getClassName());
        return chat;
    }

    static String offlineMessagesOf(String userId) {
        try {
            HttpURLConnection http = (HttpURLConnection) new URL(Servers.oa().getBaseUrl() + "/plugins/zatp").openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = http.getOutputStream()) {
                out.write(("cmd=offlinemsg&maxId=0&userId=" + userId).getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = http.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
