package com.alnenix.app.activity.app.attendance;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.base.BaseRecyclerAdapter;
import com.alnenix.app.func.attendance.AttendanceActivity;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in: the open slot of today's list (AttendanceActivity) leads to the place picker at the
 * phone's position, whose sign-in shows in the day's history (AttendanceHistoryActivity), with its
 * place on the map screen, and marks the slot signed. A slot is signed once a day. Seed slots: 1
 * from 00:00 to 11:59, 2 from 12:00 to 23:59.
 */
@RunWith(RobolectricTestRunner.class)
public class AttendanceChoiceActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        System.setProperty("device.latitude", "39.9087");
        System.setProperty("device.longitude", "116.3975");
    }

    @Test
    public void signingInAtThePhonesPlaceShowsInTheHistory() {
        Servers.signIn(app, "zhangsan");
        AttendanceActivity screen = openSlots();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the two slots", () -> rows(list) == 2);
        // the phone's first fix comes on the main looper: the picker gets the place once it has come
        Intent[] started = new Intent[1];
        Servers.waitFor("the picker at the phone's place", () -> (started[0] = openChoice(screen, list)) != null);
        Intent choose = started[0];

        AttendanceChoiceActivity choice = Robolectric.buildActivity(AttendanceChoiceActivity.class, choose).setup().get();
        RecyclerView places = choice.findViewById(R.id.recyclerView);
        Servers.waitFor("the places around", () -> places.getAdapter().getItemCount() == 1);
        Servers.layOut(places);
        String address = text(places.getChildAt(0), R.id.tvName);
        String name = text(places.getChildAt(0), R.id.tv_architecture);
        assertEquals("北纬39.908700°，东经116.397500°", address);
        choice.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the answer", choice::isFinishing);
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());

        AttendanceHistoryActivity history = Robolectric.buildActivity(AttendanceHistoryActivity.class).setup().get();
        ListView records = history.findViewById(R.id.lvContent);
        Servers.waitFor("today's sign-in", () -> rows(records) == 1);
        View record = row(records, 0);
        int on = Integer.parseInt(choose.getStringExtra("on"));
        assertEquals("第" + on + "次签到", text(record, R.id.tvTitle));
        assertEquals(name + address, text(record, R.id.tvLocation));
        assertEquals(choose.getStringExtra("registerTime"), text(record, R.id.tvTime));

        click(records, 0);
        Intent place = shadowOf(history).getNextStartedActivity();
        assertEquals(AttendanceLocationActivity.class.getName(), place.getComponent().getClassName());
        assertEquals("116.3975,39.9087", place.getStringExtra("date"));
        Robolectric.buildActivity(AttendanceLocationActivity.class, place).setup();

        ListView again = openSlots().findViewById(R.id.lvContent);
        Servers.waitFor("the slot signed", () -> rows(again) == 2 && "已登记".equals(text(row(again, on - 1), R.id.tvStatus)));
    }

    @Test
    public void aSlotIsSignedOnceADay() {
        Servers.signIn(app, "lisi");
        Intent intent = morningSlotChoice();
        for (String answer : new String[]{"登记成功", "本时段已登记"}) {
            AttendanceChoiceActivity choice = Robolectric.buildActivity(AttendanceChoiceActivity.class, intent).setup().get();
            choice.findViewById(R.id.navigation_right_btn).performClick();
            Servers.waitFor("the answer", choice::isFinishing);
            assertEquals(answer, ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aTappedPlaceOtherThanTheFirstIsSignedAtItsOwnPosition() {
        Servers.signIn(app, "wangwu");
        AttendanceChoiceActivity choice = Robolectric.buildActivity(AttendanceChoiceActivity.class, morningSlotChoice()).setup().get();
        RecyclerView places = choice.findViewById(R.id.recyclerView);
        Servers.waitFor("the places around", () -> places.getAdapter().getItemCount() == 1);
        // a second place nearby, listed as the lookup lists its places
        PoiInfo other = new PoiInfo();
        other.name = "综合办公楼";
        other.address = "北京市东城区正义路2号";
        other.location = new LatLng(39.9149, 116.4039);
        ((BaseRecyclerAdapter<PoiInfo, ?>) places.getAdapter()).addLast(Collections.singletonList(other));
        Servers.layOut(places);
        places.getChildAt(1).performClick();
        choice.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the answer", choice::isFinishing);
        assertEquals("登记成功", ShadowToast.getTextOfLatestToast());

        AttendanceHistoryActivity history = Robolectric.buildActivity(AttendanceHistoryActivity.class).setup().get();
        ListView records = history.findViewById(R.id.lvContent);
        Servers.waitFor("today's sign-in", () -> rows(records) == 1);
        assertEquals("综合办公楼北京市东城区正义路2号", text(row(records, 0), R.id.tvLocation));
        click(records, 0);
        assertEquals("116.4039,39.9149", shadowOf(history).getNextStartedActivity().getStringExtra("date"));
    }

    /** The place picker of the first slot, now, at the phone's position with no place chosen yet. */
    private Intent morningSlotChoice() {
        Bundle extras = new Bundle();
        extras.putString("on", "1");
        extras.putString("registerTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        extras.putDouble("lat", 39.9087);
        extras.putDouble("lng", 116.3975);
        extras.putString("address", "");
        extras.putString("name", "");
        return new Intent(app, AttendanceChoiceActivity.class).putExtras(extras);
    }

    private AttendanceActivity openSlots() {
        Bundle extras = new Bundle();
        extras.putString("appName", "考勤");
        Intent intent = new Intent(app, AttendanceActivity.class).putExtras(extras);
        return Robolectric.buildActivity(AttendanceActivity.class, intent).setup().get();
    }

    /** Clicks the open slot; the picker it starts once the phone has its place, else null. */
    private static Intent openChoice(AttendanceActivity screen, ListView list) {
        int open = new SimpleDateFormat("HH:mm").format(new Date()).compareTo("12:00") < 0 ? 0 : 1;
        click(list, open);
        Intent next = shadowOf(screen).getNextStartedActivity();
        return next != null && next.getDoubleExtra("lat", 0) != 0 ? next : null;
    }

    /** Rows below the list's header. */
    private static int rows(ListView list) {
        return list.getAdapter().getCount() - list.getHeaderViewsCount();
    }

    private static View row(ListView list, int index) {
        Servers.layOut(list);
        return list.getChildAt(list.getHeaderViewsCount() + index);
    }

    private static void click(ListView list, int index) {
        int position = list.getHeaderViewsCount() + index;
        list.performItemClick(row(list, index), position, list.getItemIdAtPosition(position));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
