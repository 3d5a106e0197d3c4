package com.alnenix.app.activity.app.mymeeting;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.meetingapply.MeetingApplyListActivity;
import com.alnenix.app.activity.app.mymeeting.framgent.NewMeetingFragment;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applying for a meeting for tomorrow: room, half hours, recorder, approver and attendees; it shows in
 * my meetings and in the approver's waiting applications.
 */
@RunWith(RobolectricTestRunner.class)
public class NewMeetingActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appliedMeetingShowsInMyListAndTheApproversList() {
        Servers.signIn(app, "zhangsan");
        NewMeetingActivity screen = Robolectric.buildActivity(NewMeetingActivity.class).setup().get();
        View form = tomorrow(screen);
        fill(form, "周会", "本周工作安排");
        chooseRoom(form, 0);
        pick(form, 9, R.id.viewIndicator1);
        pick(form, 9, R.id.viewIndicator2);
        choosePeople(screen, form, R.id.btnSummaryChoice, 3);
        form.findViewById(R.id.btnApplyChoice).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvMeetingRoom)).performItemClick(null, 0, 0);
        assertEquals("系统管理员", text(form, R.id.tvApply));
        choosePeople(screen, form, R.id.btnJoinChoice, 2);
        assertEquals("李四  ", text(form, R.id.tvSummary));
        assertEquals("张三  ", text(form, R.id.tvJoin));

        form.findViewById(R.id.btnOK).performClick();
        Servers.waitFor("the form closed", screen::isFinishing);

        MyMeetingListActivity mine = Robolectric.buildActivity(MyMeetingListActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvContent);
        Servers.waitFor("my meetings", () -> list.getAdapter().getCount() == 3);
        // the latest first: the seeded one of 2030, this one of tomorrow, the ended one
        assertEquals("本周工作安排|待批准|会议室: 一号会议室|申请人: 张三", MyMeetingListActivityTest.rows(list).get(1));
        String day = text(form, R.id.tvTime);
        assertEquals(day + " 09:00 - " + day + " 10:00",
                ((TextView) list.getChildAt(1).findViewById(R.id.tvTime)).getText().toString());

        Servers.signIn(app, "admin");
        Bundle extras = new Bundle();
        extras.putString("appName", "会议审批");
        MeetingApplyListActivity approver = Robolectric.buildActivity(MeetingApplyListActivity.class,
                new Intent(app, MeetingApplyListActivity.class).putExtras(extras)).setup().get();
        ListView waiting = tab(approver, 0);
        Servers.waitFor("the waiting applications", () -> waiting.getAdapter().getCount() == 2);
        assertEquals("本周工作安排|待批准|会议室: 一号会议室|申请人: 张三", MyMeetingListActivityTest.rows(waiting).get(1));
    }

    @Test
    public void formIsRefusedWithoutARecorder() {
        Servers.signIn(app, "zhangsan");
        NewMeetingActivity screen = Robolectric.buildActivity(NewMeetingActivity.class).setup().get();
        View form = tomorrow(screen);
        fill(form, "周会", "本周工作安排");
        chooseRoom(form, 1);
        pick(form, 14, R.id.viewIndicator1);

        form.findViewById(R.id.btnOK).performClick();
        assertEquals("请选择会议记录人", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void halfHoursMustFollowOneAnother() {
        Servers.signIn(app, "zhangsan");
        NewMeetingActivity screen = Robolectric.buildActivity(NewMeetingActivity.class).setup().get();
        View form = tomorrow(screen);
        fill(form, "周会", "本周工作安排");
        chooseRoom(form, 1);
        pick(form, 14, R.id.viewIndicator1);
        pick(form, 15, R.id.viewIndicator1);

        form.findViewById(R.id.btnOK).performClick();
        assertEquals("请选择连续的时间段", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aBookedHalfHourCannotBeChosen() {
        Servers.signIn(app, "wangwu");
        NewMeetingActivity first = Robolectric.buildActivity(NewMeetingActivity.class).setup().get();
        View form = tomorrow(first);
        fill(form, "评审会", "方案评审");
        chooseRoom(form, 2);
        pick(form, 10, R.id.viewIndicator1);
        pick(form, 10, R.id.viewIndicator2);
        pick(form, 11, R.id.viewIndicator1);
        choosePeople(first, form, R.id.btnSummaryChoice, 3);
        form.findViewById(R.id.btnApplyChoice).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvMeetingRoom)).performItemClick(null, 1, 1);
        choosePeople(first, form, R.id.btnJoinChoice, 3);
        form.findViewById(R.id.btnOK).performClick();
        Servers.waitFor("the form closed", first::isFinishing);

        NewMeetingActivity second = Robolectric.buildActivity(NewMeetingActivity.class).setup().get();
        View again = tomorrow(second);
        chooseRoom(again, 2);
        // the first and the last booked half hour (10:00 to 11:30 holds 10:00, 10:30 and 11:00)
        for (int hour : new int[]{10, 11}) {
            ShadowToast.reset();
            pick(again, hour, R.id.viewIndicator1);
            assertEquals(hour + ":00", "已被占用", ShadowToast.getTextOfLatestToast());
            View cell = ((LinearLayout) again.findViewById(R.id.llTime)).getChildAt(hour).findViewById(R.id.viewIndicator1);
            assertEquals(app.getResources().getColor(R.color.view_indicator), ((ColorDrawable) cell.getBackground()).getColor());
        }
    }

    /** The list of the approver's tab of that position. */
    static ListView tab(MeetingApplyListActivity screen, int position) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.getArguments().getInt("position") == position) {
                return fragment.getView().findViewById(R.id.lvContent);
            }
        }
        throw new AssertionError("no tab " + position);
    }

    private static NewMeetingFragment fragment(NewMeetingActivity screen) {
        return ReflectionHelpers.getField(screen, "fragmentTomorrow");
    }

    /** The form of the tomorrow tab, once the approvers have come. */
    private static View tomorrow(NewMeetingActivity screen) {
        Servers.waitFor("the approvers", () -> screen.applyList.size() == 2 && fragment(screen) != null);
        return fragment(screen).getView();
    }

    private static void fill(View form, String name, String subject) {
        ((EditText) form.findViewById(R.id.edtMeetingName)).setText(name);
        ((EditText) form.findViewById(R.id.edtMeetingSubject)).setText(subject);
        ((EditText) form.findViewById(R.id.edtHour)).setText("1");
        ((EditText) form.findViewById(R.id.edtMin)).setText("0");
    }

    /** Picks the room of that row and waits for the day's hours 0 to 23 of it. */
    private static void chooseRoom(View form, int row) {
        Servers.waitFor("the rooms", () -> {
            form.findViewById(R.id.tvChoiceMeeting).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        });
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvMeetingRoom)).performItemClick(null, row, row);
        LinearLayout hours = form.findViewById(R.id.llTime);
        Servers.waitFor("the room's hours", () -> "0".equals(
                ((TextView) hours.getChildAt(0).findViewById(R.id.tvTime)).getText().toString()));
    }

    /** Clicks the half hour (viewIndicator1: hh:00, viewIndicator2: hh:30) of that hour. */
    private static void pick(View form, int hour, int half) {
        ((LinearLayout) form.findViewById(R.id.llTime)).getChildAt(hour).findViewById(half).performClick();
    }

    /** Opens the person chooser by the button and picks the person of that row of 综合部's tree. */
    private static void choosePeople(NewMeetingActivity screen, View form, int button, int row) {
        form.findViewById(button).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(PersonChoiceActivity.class.getName(), opened.intent.getComponent().getClassName());
        PersonChoiceActivity chooser = Robolectric.buildActivity(PersonChoiceActivity.class, opened.intent).setup().get();
        ListView rows = chooser.findViewById(R.id.lvContent);
        Servers.waitFor("the top department", () -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Servers.waitFor("the office's departments", () -> rows.getAdapter().getCount() == 5);
        rows.performItemClick(null, 1, 1);
        Servers.waitFor("综合部's people", () -> rows.getAdapter().getCount() == 7);
        rows.performItemClick(null, row, row);
        chooser.findViewById(R.id.navigation_right_btn).performClick();
        shadowOf(screen).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    private static String text(View form, int id) {
        return ((TextView) form.findViewById(id)).getText().toString();
    }
}
