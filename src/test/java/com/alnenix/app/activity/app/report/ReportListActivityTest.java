package com.alnenix.app.activity.app.report;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reports: the categories, the reports of one category (ReportActivity) and a report's page.
 * Seed: 人事报表 (部门人员统计表, 月度考勤汇总表), 财务报表 (费用报销汇总表).
 */
@RunWith(RobolectricTestRunner.class)
public class ReportListActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Servers.signIn(app, "zhangsan");
    }

    @Test
    public void categoryOpensItsReportsAndAReportItsPage() {
        ReportListActivity categories = open("报表");
        ListView list = categories.findViewById(R.id.lvContent);
        Servers.waitFor("the categories", () -> titles(list).equals(Arrays.asList("人事报表", "财务报表")));

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent next = shadowOf(categories).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("catId"));

        ReportActivity reports = Robolectric.buildActivity(ReportActivity.class, next).setup().get();
        ListView rows = reports.findViewById(R.id.lvContent);
        Servers.waitFor("the category's reports", () -> titles(rows).equals(Arrays.asList("部门人员统计表", "月度考勤汇总表")));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent page = shadowOf(reports).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/report/show.jsp?reportId=r-hr-02",
                page.getStringExtra("url"));
    }

    @Test
    public void refreshReplacesTheCategories() {
        ReportListActivity categories = open("报表管理");
        assertEquals("报表管理", ((TextView) categories.findViewById(R.id.navigation_title_tv)).getText().toString());
        ListView list = categories.findViewById(R.id.lvContent);
        Servers.waitFor("the categories", () -> titles(list).size() == 2);

        SwipeRefreshLayout swipe = categories.findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        pull.onRefresh();
        Servers.waitFor("the refresh answered", () -> !swipe.isRefreshing());
        assertEquals(Arrays.asList("人事报表", "财务报表"), titles(list));
    }

    private ReportListActivity open(String appName) {
        Bundle extras = new Bundle();
        extras.putString("appName", appName);
        Intent intent = new Intent(app, ReportListActivity.class).putExtras(extras);
        return Robolectric.buildActivity(ReportListActivity.class, intent).setup().get();
    }

    private static List<String> titles(ListView list) {
        Servers.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }
}
