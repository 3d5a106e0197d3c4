package com.alnenix.app.func.notify;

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

/** The older notice list: the notices that reach the user, pinned first; opening one's page marks it read. */
@RunWith(RobolectricTestRunner.class)
public class NotifyListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtTheServer() {
        Servers.pointAppAt(app);
    }

    @Test
    public void listShowsTheNoticesAndReadingOneMarksItRead() throws Exception {
        LoginTest.login("lisi", "123456");
        NotifyListActivity screen = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the notices", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("关于国庆节放假安排的通知|系统管理员|2024-09-25|unread",
                "关于开展消防安全检查的通知|张三|2024-11-08|read"), rows(list));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals(MyApp.getInstance().getHttpConnectUrl()
                + "/system/mobile/phone/notify/notifyInfo.jsp?sid=1&isLooked=0", url);
        assertTrue(fetch(url).contains("<h3>关于国庆节放假安排的通知</h3>"));

        NotifyListActivity again = Robolectric.buildActivity(NotifyListActivity.class).setup().get();
        ListView reloaded = list(again);
        Servers.waitFor("the notices again", () -> rows(reloaded).size() == 2);
        assertEquals(Arrays.asList("关于国庆节放假安排的通知|系统管理员|2024-09-25|read",
                "关于开展消防安全检查的通知|张三|2024-11-08|read"), rows(reloaded));
    }

    private static ListView list(NotifyListActivity screen) {
        PullToRefreshListView pull = screen.findViewById(R.id.pullList);
        return (ListView) pull.getChildAt(0);
    }

    /** "subject|from|day|read or unread" of each shown row. */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.subjectText) != null) {
                rows.add(text(row, R.id.subjectText) + "|" + text(row, R.id.from_nameText) + "|"
                        + text(row, R.id.send_timeText) + "|"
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
