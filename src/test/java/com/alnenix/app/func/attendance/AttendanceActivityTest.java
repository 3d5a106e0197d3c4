package com.alnenix.app.func.attendance;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.attendance.AttendanceChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older attendance screen: today's sign-in slots (the seed's first one runs in the morning, the
 * second in the afternoon); an open slot leads on to signing in, a closed one is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void slotsShowTheirStateAndOnlyTheOpenOneLeadsToSigningIn() {
        Servers.signIn(app, "wangwu");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AttendanceActivity screen = Robolectric.buildActivity(AttendanceActivity.class,
                new Intent(app, AttendanceActivity.class).putExtra("appName", "移动考勤")).setup().get();
        assertEquals("移动考勤", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
        ListView slots = screen.findViewById(R.id.lvContent);
        // the header, then the two slots
        Servers.waitFor("the slots", () -> slots.getAdapter().getCount() == 3);
        Servers.layOut(slots);
        int open = LocalTime.now().getHour() < 12 ? 1 : 2;
        int closed = 3 - open;
        assertEquals("第" + open + "次打卡", text(slots.getChildAt(open), R.id.tvTitle));
        assertEquals("允许登记", text(slots.getChildAt(open), R.id.tvStatus));
        assertEquals("不在登记时间段内", text(slots.getChildAt(closed), R.id.tvStatus));

        slots.performItemClick(slots.getChildAt(closed), closed, closed);
        assertEquals("当前时段不允许登记", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        slots.performItemClick(slots.getChildAt(open), open, open);
        Intent signing = shadowOf(app).getNextStartedActivity();
        assertEquals(AttendanceChoiceActivity.class.getName(), signing.getComponent().getClassName());
        assertEquals(String.valueOf(open), signing.getStringExtra("on"));
        assertEquals(text(slots.getChildAt(open), R.id.tvTime), signing.getStringExtra("registerTime"));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
