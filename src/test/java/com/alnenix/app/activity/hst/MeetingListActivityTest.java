package com.alnenix.app.activity.hst;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Video meetings: the ones I made or may join; only one inside its valid period can be joined. */
@RunWith(RobolectricTestRunner.class)
public class MeetingListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsMyVideoMeetings() {
        Servers.signIn(app, "zhangsan");
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.meetingListView);
        Servers.waitFor("the video meetings", () -> list.getAdapter().getItemCount() == 2);
        Servers.layOut(list);

        assertEquals("全员视频例会", text(list.getChildAt(0), R.id.tvMeetingName));
        assertEquals(app.getString(R.string.createMeetingName) + "系统管理员", text(list.getChildAt(0), R.id.tvMeetingCreateName));
        assertEquals(app.getString(R.string.meetingEndTime) + "2099-12-31 18:00", text(list.getChildAt(0), R.id.tvMeetingEndTime));
        assertEquals("年度视频总结会", text(list.getChildAt(1), R.id.tvMeetingName));
        assertEquals(app.getString(R.string.meetingStartTime) + "2023-12-28 14:00", text(list.getChildAt(1), R.id.tvMeetingStartTime));
    }

    @Test
    public void onlyAMeetingInsideItsPeriodCanBeJoined() {
        Servers.signIn(app, "lisi");
        MeetingListActivity screen = Robolectric.buildActivity(MeetingListActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.meetingListView);
        Servers.waitFor("the video meetings", () -> list.getAdapter().getItemCount() == 2);
        Servers.layOut(list);

        list.getChildAt(0).performClick();
        assertNull(ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).performClick();
        assertEquals("不在会议有效期内，无法加入", ShadowToast.getTextOfLatestToast());
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
