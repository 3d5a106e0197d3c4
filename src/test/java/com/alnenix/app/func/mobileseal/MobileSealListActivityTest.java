package com.alnenix.app.func.mobileseal;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;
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

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The user's mobile seals: bound and unbound ones, a seal's page, and a user without seals. */
@RunWith(RobolectricTestRunner.class)
public class MobileSealListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtTheServer() {
        Servers.pointAppAt(app);
    }

    @Test
    public void listShowsTheUsersSealsAndOpensASealsPage() {
        LoginTest.login("zhangsan", "123456");
        MobileSealListActivity screen = Robolectric.buildActivity(MobileSealListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the seals", () -> rows(list).size() == 2);
        assertEquals(Arrays.asList("张三个人签章|已绑定", "综合部公章|未绑定"), rows(list));
        assertEquals(Color.RED, ((TextView) list.getChildAt(2).findViewById(R.id.center)).getCurrentTextColor());
        assertEquals(View.GONE, screen.findViewById(R.id.relativeLayoutReload).getVisibility());

        list.performItemClick(list.getChildAt(2), 2, 2);
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        String url = page.getStringExtra("url");
        assertEquals(MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/seal/show.jsp?uuid=seal-2", url);
    }

    @Test
    public void aUserWithoutSealsSeesTheEmptyPlaceholder() {
        LoginTest.login("lisi", "123456");
        MobileSealListActivity screen = Robolectric.buildActivity(MobileSealListActivity.class).setup().get();
        Servers.waitFor("the empty answer",
                () -> screen.findViewById(R.id.relativeLayoutReload).getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list(screen)).size());
    }

    private static ListView list(MobileSealListActivity screen) {
        PullToRefreshListView pull = screen.findViewById(R.id.pullList);
        return (ListView) pull.getChildAt(0);
    }

    /** "name|state" of each shown seal row. */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView top = list.getChildAt(i).findViewById(R.id.top);
            if (top != null) {
                rows.add(top.getText() + "|" + ((TextView) list.getChildAt(i).findViewById(R.id.center)).getText());
            }
        }
        return rows;
    }
}
