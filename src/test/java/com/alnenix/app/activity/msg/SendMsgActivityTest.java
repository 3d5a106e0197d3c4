package com.alnenix.app.activity.msg;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.ShowFragmentActivity;
import com.alnenix.app.activity.msg.vo.MsgReceiverVO;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.vo.MailVO;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SendMsgActivityTest {

    @Test
    public void aTextSentFromAContactReachesTheOtherUserAndBothLists() throws Exception {
        ImSession.login("zhangsan", "123456");
        ServiceController<MsgService> service = ImSession.startMsgService();
        List<String> received = new CopyOnWriteArrayList<>();
        XMPPTCPConnection lisi = ImSession.connect("lisi", "123456", received);
        try {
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
        } finally {
            lisi.instantShutdown();
            service.destroy();
        }
    }

    @Test
    public void withoutTheImConnectionTheMessageIsMarkedFailed() {
        ImSession.login("zhangsan", "123456");
        Bundle extras = new Bundle();
        extras.putString("session_id", "lisi");
        extras.putString("to_name", "李四");
        SendMsgActivity chat = Robolectric.buildActivity(SendMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SendMsgActivity.class).putExtras(extras)).setup().get();
        ((EditText) chat.findViewById(R.id.edtContent)).setText("在吗");
        chat.findViewById(R.id.btnSend).performClick();

        Servers.waitFor("the send to end", () -> MsgListV2ActivityTest.texts(chat.findViewById(R.id.recyclerView)).contains("在吗")
                && chat.findViewById(R.id.sendMsgState).getVisibility() == android.view.View.VISIBLE
                && !isSending(chat));
        assertTrue(offlineMessagesOf("lisi").indexOf("在吗") < 0);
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
