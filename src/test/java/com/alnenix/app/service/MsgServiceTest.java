package com.alnenix.app.service;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.MyApp;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.msg.ImSession;

import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MsgServiceTest {

    private ServiceController<MsgService> service;
    private XMPPTCPConnection lisi;

    @Before
    public void setUp() throws Exception {
        ImSession.login("zhangsan", "123456");
        service = ImSession.startMsgService();
        MsgService.unReadCount = 0;
        lisi = ImSession.connect("lisi", "123456", new ArrayList<>());
    }

    @After
    public void tearDown() {
        if (lisi != null) {
            lisi.instantShutdown();
        }
        if (service != null) {
            service.destroy();
        }
    }

    @Test
    public void aMessageToTheUserArrivesAndRaisesTheUnreadCount() throws Exception {
        ImSession.send(lisi, "zhangsan", "{\"t\":1,\"c\":\"文件已收到\",\"id\":\"lisi\",\"name\":\"李四\"}");

        Servers.waitFor("the message", () -> unread("lisi") == 1);
        assertEquals(1, MsgService.unReadCount);
        Cursor cursor = MyApp.getInstance().getSqlDataBase().rawQuery(
                "SELECT * FROM im_message_zhangsan WHERE session_id=? AND content=?", new String[]{"lisi", "文件已收到"});
        assertTrue(cursor.moveToNext());
        // the id the IM server gave it, so the next offline fetch does not bring it again
        assertTrue(cursor.getInt(cursor.getColumnIndex("id")) > 3);
        cursor.close();
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertTrue(broadcasts.stream().anyMatch(intent -> "onMsg".equals(intent.getAction())
                && intent.getStringExtra("msg").contains("文件已收到")));
    }

    @Test
    public void aBodyThatIsNoAppMessageIsDropped() throws Exception {
        ImSession.send(lisi, "zhangsan", "<b>不是消息</b>");
        ImSession.send(lisi, "zhangsan", "{\"t\":1,\"c\":\"第二条\",\"id\":\"lisi\",\"name\":\"李四\"}");

        Servers.waitFor("the second message", () -> unread("lisi") >= 1);
        assertEquals(1, unread("lisi"));
        assertEquals(1, MsgService.unReadCount);
    }

    @Test
    public void aMessageWhileTheAppIsInTheBackgroundIsNotified() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        inTheBackground(app);
        ImSession.send(lisi, "zhangsan", "{\"t\":1,\"c\":\"文件已收到\",\"id\":\"lisi\",\"name\":\"李四\"}");

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Servers.waitFor("the notification", () -> shadowOf(notifications).getAllNotifications().stream()
                .anyMatch(shown -> "李四".equals(String.valueOf(shadowOf(shown).getContentTitle()))
                        && "文件已收到".equals(String.valueOf(shadowOf(shown).getContentText()))));
    }

    @Test
    public void aPushedMessageWithAnotherAppOnTopIsNotified() {
        Context app = RuntimeEnvironment.getApplication();
        inTheBackground(app);
        app.sendBroadcast(new Intent("com.tencent.android.xg.vip.action.PUSH_MESSAGE").setPackage(app.getPackageName())
                .putExtra("content", "新公文待阅").putExtra("custom_content", "{\"key\":\"关于年度预算的请示\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertNotNull(shown);
        assertEquals("新公文待阅", shadowOf(shown).getContentTitle());
        assertEquals("关于年度预算的请示", shadowOf(shown).getContentText());
    }

    /** Another app is on top: this app's process runs only its service. */
    private static void inTheBackground(Context app) {
        ActivityManager.RunningAppProcessInfo own = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        own.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(own));
    }

    private static int unread(String session) {
        Cursor cursor = MyApp.getInstance().getSqlDataBase().rawQuery(
                "SELECT unread FROM session_list_zhangsan WHERE session_id=?", new String[]{session});
        int unread = cursor.moveToNext() ? cursor.getInt(0) : 0;
        cursor.close();
        return unread;
    }
}
