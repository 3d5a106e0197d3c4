package com.alnenix.app.activity.app.meetingapply;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.mymeeting.MyMeetingListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Meeting approval: the approver's applications by state; approving one moves it to the approved tab. */
@RunWith(RobolectricTestRunner.class)
public class MeetingApplyListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void approvingAWaitingApplicationMovesItToTheApprovedTab() {
        Servers.signIn(app, "admin");
        MeetingApplyListActivity screen = open();
        ListView waiting = tab(screen, 0);
        Servers.waitFor("the waiting application", () -> waiting.getAdapter().getCount() == 1);
        Servers.layOut(waiting);
        assertEquals("新系统技术方案评审", ((TextView) waiting.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        waiting.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals("2", opened.getStringExtra("sid"));
        ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class, opened).setup().get();
        Servers.waitFor("the application", () -> "技术方案评审".equals(text(detail, R.id.tvName)));
        assertEquals("新系统技术方案评审", text(detail, R.id.tvSubject));
        assertEquals("王五", text(detail, R.id.tvSummary));
        detail.findViewById(R.id.navigation_right_btn).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContent)).performItemClick(null, 0, 0);
        Servers.waitFor("the detail closed", detail::isFinishing);

        MeetingApplyListActivity again = open();
        ListView approved = tab(again, 1);
        Servers.waitFor("the approved tab", () -> approved.getAdapter().getCount() == 1);
        Servers.layOut(approved);
        assertEquals("已批准 ", ((TextView) approved.getChildAt(0).findViewById(R.id.tvState)).getText().toString());
        Servers.waitFor("the empty waiting tab", () -> tab(again, 0).getAdapter().getCount() == 0);

        // the applicant sees it approved among his meetings too
        Servers.signIn(app, "wangwu");
        MyMeetingListActivity mine = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        mine.findViewById(R.id.tvApproval_already).performClick();
        ListView list = mine.findViewById(R.id.lvContent);
        Servers.waitFor("his approved meetings", () -> list.getAdapter().getCount() == 1);
    }

    @Test
    public void onlyTheWaitingTabOffersApproval() {
        Servers.signIn(app, "admin");
        Bundle extras = new Bundle();
        extras.putString("sid", "1");
        extras.putInt("position", 4);
        ApplyDetailActivity detail = Robolectric.buildActivity(ApplyDetailActivity.class,
                new Intent(app, ApplyDetailActivity.class).putExtras(extras)).setup().get();
        Servers.waitFor("the application", () -> "季度工作总结会".equals(text(detail, R.id.tvName)));
        assertFalse(detail.findViewById(R.id.navigation_right_btn).isShown());

        extras.putInt("position", 0);
        ApplyDetailActivity waiting = Robolectric.buildActivity(ApplyDetailActivity.class,
                new Intent(app, ApplyDetailActivity.class).putExtras(extras)).setup().get();
        assertTrue(waiting.findViewById(R.id.navigation_right_btn).isShown());
    }

    private MeetingApplyListActivity open() {
        Bundle extras = new Bundle();
        extras.putString("appName", "会议审批");
        return Robolectric.buildActivity(MeetingApplyListActivity.class,
                new Intent(app, MeetingApplyListActivity.class).putExtras(extras)).setup().get();
    }

    /** The list of the tab of that position. */
    private static ListView tab(MeetingApplyListActivity screen, int position) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView().findViewById(R.id.lvContent);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static String text(ApplyDetailActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
