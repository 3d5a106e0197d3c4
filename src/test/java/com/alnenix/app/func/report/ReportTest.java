package com.alnenix.app.func.report;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.CookieUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reports: the categories, the reports of the chosen category, and a report's page. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
    }

    @Test
    public void aCategoryListsItsReportsAndAReportOpensItsPage() throws Exception {
        ReportCategoryActivity categories = Robolectric.buildActivity(ReportCategoryActivity.class).setup().get();
        ListView categoryList = list(categories);
        Servers.waitFor("the categories", () -> rows(categoryList).equals(Arrays.asList("人事报表", "财务报表")));

        categoryList.performItemClick(categoryList.getChildAt(1), 1, 1);
        Intent chosen = shadowOf(app).getNextStartedActivity();
        assertEquals(ReportListActivity.class.getName(), chosen.getComponent().getClassName());
        ReportListActivity reports = Robolectric.buildActivity(ReportListActivity.class, chosen).setup().get();
        ListView reportList = list(reports);
        Servers.waitFor("the reports", () -> rows(reportList).equals(Arrays.asList("部门人员统计表", "月度考勤汇总表")));

        reportList.performItemClick(reportList.getChildAt(2), 2, 2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals(MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/report/show.jsp?reportId=r-hr-02", url);
        String html = fetch(url);
        assertTrue(html, html.contains("<h3>月度考勤汇总表</h3>") && html.contains("分类：人事报表"));
    }

    private static ListView list(Activity screen) {
        return (ListView) ((PullToRefreshListView) screen.findViewById(R.id.pullList)).getChildAt(0);
    }

    /** The text of each shown row. */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.text) != null) {
                rows.add(((TextView) row.findViewById(R.id.text)).getText().toString());
            }
        }
        return rows;
    }

    /** What the page's web view loads, with the app's session cookie. */
    private String fetch(String url) throws Exception {
        StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : CookieUtil.getCookieList(app)) {
            cookies.append(cookie.name()).append('=').append(cookie.value()).append("; ");
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Cookie", cookies.toString()).build()).execute()) {
            return response.body().string();
        }
    }
}
