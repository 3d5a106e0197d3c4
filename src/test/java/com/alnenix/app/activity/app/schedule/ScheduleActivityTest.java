package com.alnenix.app.activity.app.schedule;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.notic.NoticeListActivityTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaserver.OfficeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The calendar: the days of a month that hold entries, the entries of a day, one entry, and adding
 * one, which shows on its date (today's, as the pickers start at the present).
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
    }

    @Test
    public void aMonthMarksItsDaysAndADayListsItsEntriesThatOpen() {
        // the seed's entries (of 11, 15-16 November 2024) moved to last month, which the pager holds
        java.util.Calendar last = java.util.Calendar.getInstance();
        last.add(java.util.Calendar.MONTH, -1);
        String yearMonth = String.format("%d-%02d", last.get(java.util.Calendar.YEAR), last.get(java.util.Calendar.MONTH) + 1);
        synchronized (Servers.oa().getStore()) {
            for (OfficeInfo.Calendar entry : Servers.oa().getStore().officeInfo.calendars) {
                entry.startTime = entry.startTime.replace("2024-11", yearMonth);
                entry.endTime = entry.endTime.replace("2024-11", yearMonth);
            }
        }
        ScheduleActivity screen = open();
        ViewPager months = screen.findViewById(R.id.viewPager);
        // the pager starts at January two years back
        int firstYear = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR) - 2;
        months.setCurrentItem((last.get(java.util.Calendar.YEAR) - firstYear) * 12 + last.get(java.util.Calendar.MONTH), false);
        String title = (last.get(java.util.Calendar.MONTH) + 1) + "月";
        Servers.waitFor("the month's marked days", () -> markedDays(grid(screen, title)).equals(Arrays.asList("11", "15", "16")));

        GridView days = grid(screen, title);
        int eleventh = position(days, "11");
        days.performItemClick(days.getChildAt(eleventh), eleventh, eleventh);
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the 11th's entries", () -> titles(list).equals(Arrays.asList("周一部门例会")));

        View row = list.getChildAt(1);
        list.performItemClick(row, 1, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ScheduleDetailActivity.class.getName(), opened.getComponent().getClassName());
        ScheduleDetailActivity detail = Robolectric.buildActivity(ScheduleDetailActivity.class, opened).setup().get();
        TextView content = detail.findViewById(R.id.tvContent);
        Servers.waitFor("the entry", () -> "周一部门例会".equals(content.getText().toString()));
        assertEquals("工作事务", ((TextView) detail.findViewById(R.id.tvType)).getText().toString());
        assertEquals("重要/紧急", ((TextView) detail.findViewById(R.id.tvPriority)).getText().toString());
        assertEquals(yearMonth + "-11 09:00", ((TextView) detail.findViewById(R.id.tvStartTime)).getText().toString());

        // saved unchanged through 修改, the entry keeps its level
        detail.findViewById(R.id.navigation_right_btn).performClick();
        AddScheduleActivity edit = Robolectric.buildActivity(AddScheduleActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        Servers.waitFor("the entry in the form", () -> "重要/紧急".equals(((TextView) edit.findViewById(R.id.tvCallLevel)).getText().toString()));
        edit.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the entry saved", edit::isFinishing);
        synchronized (Servers.oa().getStore()) {
            for (OfficeInfo.Calendar entry : Servers.oa().getStore().officeInfo.calendars) {
                if ("周一部门例会".equals(entry.content)) {
                    assertEquals("1", entry.calLevel);
                }
            }
        }
    }

    @Test
    public void anAddedEntryShowsOnItsDate() {
        AddScheduleActivity add = Robolectric.buildActivity(AddScheduleActivity.class).setup().get();
        NoticeListActivityTest.pickTime(add, R.id.tvStartTime, "startTime");
        NoticeListActivityTest.pickTime(add, R.id.tvEndTime, "endTime");
        add.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("内容", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtContent)).setText("拜访客户");
        add.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the entry saved", add::isFinishing);

        ScheduleActivity screen = open();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("today's entries", () -> titles(list).contains("拜访客户"));
        String today = String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_MONTH));
        int month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
        Servers.waitFor("today marked", () -> markedDays(grid(screen, month + "月")).contains(today));
        // the month shows each of its days once
        int days = java.util.Calendar.getInstance().getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        assertTrue(position(grid(screen, month + "月"), String.valueOf(days)) >= 0);
        assertEquals(-1, position(grid(screen, month + "月"), String.valueOf(days + 1)));
    }

    private ScheduleActivity open() {
        Bundle extras = new Bundle();
        extras.putString("appName", "日程");
        return Robolectric.buildActivity(ScheduleActivity.class,
                new Intent(app, ScheduleActivity.class).putExtras(extras)).setup().get();
    }

    /** The day grid of the month page the pager shows, when its title is the month. */
    private static GridView grid(ScheduleActivity screen, String month) {
        Servers.layOut(screen.getWindow().getDecorView());
        ViewPager pager = screen.findViewById(R.id.viewPager);
        List<View> found = new ArrayList<>();
        collect(pager, found);
        for (View view : found) {
            View page = view;
            while (page.getParent() != pager) {
                page = (View) page.getParent();
            }
            TextView title = page.findViewById(R.id.tvMonth);
            if (page.getLeft() == pager.getScrollX() && month.equals(title.getText().toString())) {
                return (GridView) view;
            }
        }
        return null;
    }

    private static void collect(View view, List<View> found) {
        if (view instanceof GridView) {
            found.add(view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), found);
            }
        }
    }

    /** The days of the month whose cell shows the has-entries mark. */
    private static List<String> markedDays(GridView days) {
        List<String> marked = new ArrayList<>();
        if (days == null) {
            return marked;
        }
        for (int i = 0; i < days.getChildCount(); i++) {
            View cell = days.getChildAt(i);
            DateAdapter.DateBean bean = (DateAdapter.DateBean) days.getAdapter().getItem(i);
            if (bean.isThisMonth && cell.findViewById(R.id.viewHave).getVisibility() == View.VISIBLE) {
                marked.add(((TextView) cell.findViewById(R.id.tvDate)).getText().toString());
            }
        }
        return marked;
    }

    private static int position(GridView days, String day) {
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            DateAdapter.DateBean bean = (DateAdapter.DateBean) days.getAdapter().getItem(i);
            if (bean.isThisMonth && day.equals(bean.date)) {
                return i;
            }
        }
        return -1;
    }

    /** The contents of the entry rows the list shows (the month pager heads it). */
    private static List<String> titles(ListView list) {
        Servers.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 1; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }
}
