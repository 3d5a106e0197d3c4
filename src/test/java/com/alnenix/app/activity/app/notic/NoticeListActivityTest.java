package com.alnenix.app.activity.app.notic;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.FileShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaserver.OfficeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Notices: the list and its read-state tabs, a notice opened from it (with its attachments), and
 * publishing one.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Servers.pointAppAt(app);
    }

    @Test
    public void listShowsTheNoticesAndOpensOneMarkingItRead() throws Exception {
        LoginTest.login("zhangsan", "123456");
        NoticeListActivity screen = open();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the notices", () -> titles(list).containsAll(
                Arrays.asList("关于国庆节放假安排的通知", "关于开展消防安全检查的通知")));
        assertEquals("通知公告", ((TextView) screen.findViewById(R.id.topBarText)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddNew).getVisibility());

        View row = row(list, "关于国庆节放假安排的通知");
        list.performItemClick(row, list.indexOfChild(row) + list.getFirstVisiblePosition(), 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), opened.getComponent().getClassName());
        NoticeDetailActivity detail = Robolectric.buildActivity(NoticeDetailActivity.class, opened).setup().get();
        assertEquals("关于国庆节放假安排的通知", ((TextView) detail.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("发送时间: 2024-09-25", ((TextView) detail.findViewById(R.id.tvDate)).getText().toString());
        Servers.waitFor("the notice read", () -> notice(1).readBy.contains("zhangsan"));

        LinearLayout attachments = detail.findViewById(R.id.llExtra);
        Servers.waitFor("the attachments", () -> attachments.getChildCount() == 3);
        assertEquals("放假安排.txt", ((TextView) attachments.getChildAt(2).findViewById(R.id.tvName)).getText().toString());
        // asked from the office's own network, a file opens from the server's address
        Servers.waitFor("the network check", () -> ReflectionHelpers.<Boolean>getField(detail, "isIntranet"));
        attachments.getChildAt(2).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), show.getComponent().getClassName());
        try (InputStream in = new URL(show.getStringExtra("url")).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).startsWith("国庆节放假安排"));
        }
    }

    @Test
    public void theUnreadTabLeavesOutWhatTheUserRead() {
        LoginTest.login("lisi", "123456");
        NoticeListActivity screen = open();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the notices", () -> titles(list).size() == 2);
        screen.findViewById(R.id.tvUnread).performClick();
        Servers.waitFor("the unread ones", () -> titles(list).equals(Arrays.asList("关于国庆节放假安排的通知")));
        screen.findViewById(R.id.tvRead).performClick();
        Servers.waitFor("the read ones", () -> titles(list).equals(Arrays.asList("关于开展消防安全检查的通知")));
    }

    @Test
    public void aPublishedNoticeShowsInTheList() {
        LoginTest.login("zhangsan", "123456");
        NoticeAddActivity add = Robolectric.buildActivity(NoticeAddActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edtSubject)).setText("关于年终总结的通知");
        ((EditText) add.findViewById(R.id.edtContent)).setText("请各部门于月底前提交年终总结。");
        add.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("请先设置时间", ShadowToast.getTextOfLatestToast());

        pickTime(add, R.id.tvStartTime, "start");
        pickTime(add, R.id.tvEndTime, "end");
        add.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the notice published", add::isFinishing);

        ListView list = open().findViewById(R.id.lvContent);
        Servers.waitFor("the new notice", () -> titles(list).contains("关于年终总结的通知"));
    }

    @Test
    public void aUserWithoutTheRightGetsNoAddButton() {
        LoginTest.login("wangwu", "123456");
        NoticeListActivity screen = open();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the notices", () -> titles(list).contains("关于开展消防安全检查的通知"));
        assertEquals(View.GONE, screen.findViewById(R.id.btnAddNew).getVisibility());
    }

    @Test
    public void eachDateHasItsOwnHeader() {
        LoginTest.login("zhangsan", "123456");
        ListView list = open().findViewById(R.id.lvContent);
        Servers.waitFor("the notices", () -> titles(list).size() == 2);
        assertEquals(Arrays.asList("2024-09-25", "关于国庆节放假安排的通知", "2024-11-08", "关于开展消防安全检查的通知"),
                rows(list));
    }

    private NoticeListActivity open() {
        Bundle extras = new Bundle();
        extras.putString("appName", "通知公告");
        return Robolectric.buildActivity(NoticeListActivity.class,
                new Intent(app, NoticeListActivity.class).putExtras(extras)).setup().get();
    }

    /** Opens the time picker of the field and confirms the time it shows. */
    public static void pickTime(android.support.v4.app.FragmentActivity screen, int field, String tag) {
        screen.findViewById(field).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment picker = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
        find(picker.getDialog().getWindow().getDecorView(), screen.getString(R.string.ok)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static OfficeInfo.Notice notice(int sid) {
        synchronized (Servers.oa().getStore()) {
            for (OfficeInfo.Notice notice : Servers.oa().getStore().officeInfo.notices) {
                if (notice.sid == sid) {
                    return notice;
                }
            }
        }
        return null;
    }

    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvTitle = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (tvTitle != null && title.equals(tvTitle.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** What each row of the list shows: a date row its date, a notice row its subject. */
    public static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView date = list.getChildAt(i).findViewById(R.id.tvDate);
            TextView text = date != null ? date : list.getChildAt(i).findViewById(R.id.tvTitle);
            if (text != null) {
                rows.add(text.getText().toString());
            }
        }
        return rows;
    }

    /** The subjects of the notice rows the list shows (date rows have none). */
    private static List<String> titles(ListView list) {
        Servers.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tvTitle = list.getChildAt(i).findViewById(R.id.tvTitle);
            if (tvTitle != null) {
                titles.add(tvTitle.getText().toString());
            }
        }
        return titles;
    }
}
