package com.alnenix.app.func.sms;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The reminder box: the user's unread reminders, newest first; reading one, reading all. */
@RunWith(RobolectricTestRunner.class)
public class SmsListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void readingOneOpensItsPageMarksItReadAndDropsItsRow() {
        Servers.signIn(app, "zhangsan");
        SmsListActivity screen = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the reminders", () -> rows(list).size() == 4);
        assertEquals(Arrays.asList("您有新的待办工作：李四的请假申请|工作流",
                "请查看通知：关于国庆节放假安排的通知|通知公告",
                "王五给您发送了邮件：服务器采购清单|邮件",
                "李四给您发送了邮件：第三季度工作总结|邮件"), rows(list));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent page = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/notify/notifyInfo_body.jsp?sid=1",
                page.getStringExtra("url"));
        Servers.waitFor("the reminder marked read", () -> isRead(3));
        assertEquals(Arrays.asList("您有新的待办工作：李四的请假申请|工作流",
                "王五给您发送了邮件：服务器采购清单|邮件",
                "李四给您发送了邮件：第三季度工作总结|邮件"), rows(list));
        assertFalse(isRead(4));
    }

    @Test
    public void readAllEmptiesTheBox() {
        Servers.signIn(app, "lisi");
        SmsListActivity screen = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the reminders", () -> rows(list).size() == 3);

        screen.findViewById(R.id.readAllBtn).performClick();
        Servers.waitFor("the box emptied", () -> rows(list).isEmpty());
        assertTrue(isRead(6) && isRead(7) && isRead(8));
        assertFalse(isRead(1));
    }

    @Test
    public void aPushWhileTheBoxIsShownBringsInTheNewReminder() {
        Servers.signIn(app, "wangwu");
        SmsListActivity screen = Robolectric.buildActivity(SmsListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the reminders", () -> rows(list).size() == 2);

        OaStore store = Servers.oa().getStore();
        OaStore.Sms mail = new OaStore.Sms();
        mail.sid = 99;
        mail.toId = "wangwu";
        mail.moduleNo = "1";
        mail.content = "李四给您发送了邮件：出差报销单";
        mail.remindUrl1 = "";
        // while the server is held up, the push empties the box at once instead of leaving stale rows
        synchronized (store) {
            store.sms.add(mail);
            app.sendBroadcast(new Intent("smspush"));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Collections.emptyList(), rows(list));
        }
        Servers.waitFor("the new reminder", () -> rows(list).size() == 3);
        assertEquals("李四给您发送了邮件：出差报销单|邮件", rows(list).get(0));
    }

    private static ListView list(SmsListActivity screen) {
        return (ListView) ((PullToRefreshListView) screen.findViewById(R.id.pullList)).getChildAt(0);
    }

    /** "content|group" of each shown row. */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.top) != null) {
                rows.add(((TextView) row.findViewById(R.id.top)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.bottom)).getText());
            }
        }
        return rows;
    }

    private static boolean isRead(int sid) {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            for (OaStore.Sms sms : store.sms) {
                if (sms.sid == sid) {
                    return sms.read;
                }
            }
        }
        throw new AssertionError("no reminder " + sid);
    }
}
