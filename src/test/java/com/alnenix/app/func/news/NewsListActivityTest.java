package com.alnenix.app.func.news;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.func.util.MyWebViewActivity;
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

/** The older news list: the news that reach the user, pinned first; opening one's page marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NewsListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtTheServer() {
        Servers.pointAppAt(app);
    }

    @Test
    public void listShowsTheNewsAndReadingOneMarksItRead() throws Exception {
        LoginTest.login("lisi", "123456");
        NewsListActivity screen = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the news", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("公司召开年度工作会议|系统管理员|2024-11-10|点击次数:0|unread",
                "数字化办公发展报告发布|张三|2024-11-05|点击次数:0|unread"), rows(list));

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals(MyApp.getInstance().getHttpConnectUrl()
                + "/system/mobile/phone/news/newsInfo.jsp?sid=2&isLooked=0", url);
        assertTrue(fetch(url).contains("<h3>数字化办公发展报告发布</h3>"));

        NewsListActivity again = Robolectric.buildActivity(NewsListActivity.class).setup().get();
        ListView reloaded = list(again);
        Servers.waitFor("the news again", () -> rows(reloaded).size() == 2);
        assertEquals("数字化办公发展报告发布|张三|2024-11-05|点击次数:1|read", rows(reloaded).get(1));
        assertEquals("公司召开年度工作会议|系统管理员|2024-11-10|点击次数:0|unread", rows(reloaded).get(0));
    }

    private static ListView list(NewsListActivity screen) {
        PullToRefreshListView pull = screen.findViewById(R.id.pullList);
        return (ListView) pull.getChildAt(0);
    }

    /** "subject|from|day|clicks|read or unread" of each shown row. */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.subjectText) != null) {
                rows.add(text(row, R.id.subjectText) + "|" + text(row, R.id.from_nameText) + "|"
                        + text(row, R.id.send_timeText) + "|" + text(row, R.id.click_countText) + "|"
                        + (row.findViewById(R.id.readFlag).getVisibility() == View.VISIBLE ? "unread" : "read"));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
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
