package com.alnenix.app.activity.app.mymeeting;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** My meetings: the meetings I apply for, record or attend, by state tab; a row opens its detail. */
@RunWith(RobolectricTestRunner.class)
public class MyMeetingListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void allTabShowsTheMeetingsITakePartIn() {
        Servers.signIn(app, "zhangsan");
        MyMeetingListActivity screen = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the meetings", () -> list.getAdapter().getCount() == 2);

        // the latest first: 王五's application he attends, then his own ended one
        assertEquals(Arrays.asList("新系统技术方案评审|待批准|会议室: 二号会议室|申请人: 王五",
                "第一季度工作总结|已结束 |会议室: 一号会议室|申请人: 张三"), rows(list));
    }

    @Test
    public void waitingTabHoldsOnlyMyOwnApplications() {
        Servers.signIn(app, "wangwu");
        MyMeetingListActivity screen = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the meetings", () -> list.getAdapter().getCount() == 2);

        screen.findViewById(R.id.tvApproval_wait).performClick();
        Servers.waitFor("the waiting tab", () -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("新系统技术方案评审|待批准|会议室: 二号会议室|申请人: 王五"), rows(list));

        // 张三 attends it but did not apply for it
        Servers.signIn(app, "zhangsan");
        MyMeetingListActivity other = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        ListView otherList = other.findViewById(R.id.lvContent);
        Servers.waitFor("the meetings", () -> otherList.getAdapter().getCount() == 2);
        other.findViewById(R.id.tvApproval_wait).performClick();
        Servers.waitFor("the empty waiting tab", () -> otherList.getAdapter().getCount() == 0);
    }

    @Test
    public void rowOpensTheMeetingDetail() {
        Servers.signIn(app, "lisi");
        MyMeetingListActivity screen = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the meetings", () -> list.getAdapter().getCount() == 1);

        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(MeetingDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("sid"));
        assertEquals(5, detail.getIntExtra("status", -1));
    }

    @Test
    public void newMeetingButtonOpensTheNewMeetingScreen() {
        Servers.signIn(app, "lisi");
        MyMeetingListActivity screen = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        TextView button = screen.findViewById(R.id.navigation_right_btn);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("新建会议", button.getText().toString());
        button.performClick();
        assertEquals(NewMeetingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** "subject|state|room|applicant" of each row shown. */
    static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvTitle) + "|" + text(row, R.id.tvState) + "|" + text(row, R.id.tvMeetName)
                    + "|" + text(row, R.id.tvName));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
