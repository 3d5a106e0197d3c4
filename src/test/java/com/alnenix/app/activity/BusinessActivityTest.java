package com.alnenix.app.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The to-do tab: reminder groups of the logged-in user from the stand-in server, reading one, reading all.
 * Expectations come from the server's store, which reading changes; read one and read all log in as
 * different seeded users.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BusinessActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Servers.pointAppAt(app);
    }

    @Test
    public void groupsShowTheUnreadRemindersOfEachGroup() {
        LoginTest.login("zhangsan", "123456");
        BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        List<OaStore.Sms> unread = unreadOf("zhangsan");
        Servers.waitFor("the reminders", () -> unread.stream().allMatch(sms -> textView(screen, sms.content) != null));

        Set<String> modules = new LinkedHashSet<>();
        for (OaStore.Sms sms : unread) {
            modules.add(sms.moduleNo);
        }
        RecyclerView groups = (RecyclerView) screen.findViewById(R.id.todoList);
        assertEquals(modules.size(), groups.getAdapter().getItemCount());
        for (OaStore.SmsModule module : Servers.oa().getStore().smsModules) {
            if (modules.contains(module.id)) {
                assertTrue(module.name, textView(screen, module.name) != null);
            }
        }
    }

    @Test
    public void readingOneMarksItReadAndOpensItsPage() {
        LoginTest.login("zhangsan", "123456");
        BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        // one with a page, in a group that keeps another unread one after it is read
        List<OaStore.Sms> unread = unreadOf("zhangsan");
        OaStore.Sms sms = null;
        OaStore.Sms other = null;
        for (OaStore.Sms each : unread) {
            for (OaStore.Sms next : unread) {
                if (next != each && next.moduleNo.equals(each.moduleNo) && !each.remindUrl1.isEmpty()) {
                    sms = each;
                    other = next;
                }
            }
        }
        final OaStore.Sms chosen = sms;
        final OaStore.Sms kept = other;
        Servers.waitFor("the reminders", () -> textView(screen, chosen.content) != null);

        ((View) textView(screen, chosen.content).getParent()).performClick();
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + chosen.remindUrl1, page.getStringExtra("url"));
        Servers.waitFor("the reminder marked read and its group reloaded without it",
                () -> isRead(chosen) && textView(screen, chosen.content) == null && textView(screen, kept.content) != null);
        assertFalse(isRead(kept));
    }

    @Test
    public void readAllMarksEveryReminderRead() {
        LoginTest.login("wangwu", "123456");
        BusinessActivity screen = Robolectric.buildActivity(BusinessActivity.class).setup().get();
        List<OaStore.Sms> unread = unreadOf("wangwu");
        Servers.waitFor("the reminders", () -> unread.stream().allMatch(sms -> textView(screen, sms.content) != null));

        screen.findViewById(R.id.readAllBtn).performClick();
        Servers.waitFor("the answer", () -> "已设置全部已阅".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(unreadOf("wangwu").isEmpty());
        int grey = app.getResources().getColor(R.color.item_is_read);
        Servers.waitFor("the rows shown read", () -> unread.stream()
                .allMatch(sms -> textView(screen, sms.content).getCurrentTextColor() == grey));
    }

    private static List<OaStore.Sms> unreadOf(String userId) {
        OaStore store = Servers.oa().getStore();
        List<OaStore.Sms> list = new ArrayList<>();
        synchronized (store) {
            for (OaStore.Sms sms : store.sms) {
                if (sms.toId.equals(userId) && !sms.read) {
                    list.add(sms);
                }
            }
        }
        return list;
    }

    private static boolean isRead(OaStore.Sms sms) {
        synchronized (Servers.oa().getStore()) {
            return sms.read;
        }
    }

    /** The shown TextView holding exactly this text, or null; lets a frame pass first. */
    private static TextView textView(BusinessActivity screen, String text) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return find(screen.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
