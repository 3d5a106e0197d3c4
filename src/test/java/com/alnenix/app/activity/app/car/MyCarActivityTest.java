package com.alnenix.app.activity.app.car;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.widget.view.msgtextview.MsgTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Vehicle requests: the tabs list the user's requests of each state, the detail shows one, and the
 * dispatcher's approval moves a pending one to the approved tab. Seed: 1 帕萨特 pending and 2 别克GL8
 * approved (asked by zhangsan, dispatched by admin), 3 别克GL8 pending (wangwu's, dispatched by admin).
 */
@RunWith(RobolectricTestRunner.class)
public class MyCarActivityTest {

    private static final String PASSAT = "京A·12345 帕萨特";
    private static final String BUICK = "京A·67890 别克GL8";

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void tabsListTheRequestsOfTheirState() {
        Servers.signIn(app, "zhangsan");
        MyCarActivity screen = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        TabLayout tabs = screen.findViewById(R.id.tabLayout);
        assertEquals("待审批", tabs.getTabAt(0).getText().toString());
        assertEquals("已结束", tabs.getTabAt(4).getText().toString());
        Servers.waitFor("the pending tab", () -> names(screen, 0).equals(Collections.singletonList(PASSAT)));
        Servers.waitFor("the approved tab", () -> names(screen, 1).equals(Collections.singletonList(BUICK)));

        ((ViewPager) screen.findViewById(R.id.viewPager)).setCurrentItem(3);
        Servers.waitFor("the refused tab", () -> screen.fragment[3] != null && screen.fragment[3].getView() != null);
        assertTrue(names(screen, 3).isEmpty());
    }

    @Test
    public void comingBackToTheListShowsEachRequestOnce() {
        Servers.signIn(app, "zhangsan");
        ActivityController<MyCarActivity> controller = Robolectric.buildActivity(MyCarActivity.class).setup();
        MyCarActivity screen = controller.get();
        Servers.waitFor("the pending tab", () -> names(screen, 0).equals(Collections.singletonList(PASSAT)));
        int[] reloads = {0};
        ((ListView) screen.fragment[0].getView().findViewById(R.id.lvContent)).getAdapter()
                .registerDataSetObserver(new DataSetObserver() {
                    @Override
                    public void onChanged() {
                        reloads[0]++;
                    }
                });
        controller.pause().resume();
        Servers.waitFor("the reloaded list", () -> reloads[0] > 0);
        assertEquals(Collections.singletonList(PASSAT), names(screen, 0));
    }

    @Test
    public void detailShowsTheRequest() {
        Servers.signIn(app, "zhangsan");
        MyCarDetailActivity detail = openDetail("1");
        Servers.waitFor("the request", () -> shown(detail, R.id.msgtvDriver) != null);
        assertEquals("王师傅", shown(detail, R.id.msgtvDriver));
        assertEquals("张三", shown(detail, R.id.msgtvUser));
        assertEquals("2024-11-18 09:00", shown(detail, R.id.msgtvStartTime));
        assertEquals("2024-11-18 17:00", shown(detail, R.id.msgtvEndTime));
        assertEquals("市政务服务中心", shown(detail, R.id.msgtvTarget));
        assertEquals("36", shown(detail, R.id.msgtvMileage));
        assertEquals(PASSAT, shown(detail, R.id.msgtvChoiceCar));
        assertEquals(Servers.oa().getStore().user("admin").userName, shown(detail, R.id.msgtvDispatcher));
        assertEquals("办理营业执照变更", shown(detail, R.id.msgtvReason));
        assertEquals("需带公章", shown(detail, R.id.msgtvRemarks));
    }

    @Test
    public void dispatchersApprovalMovesTheRequestToApproved() {
        Servers.signIn(app, "admin");
        MyCarDetailActivity detail = openDetail("3");
        Servers.waitFor("the request", () -> shown(detail, R.id.msgtvDriver) != null);
        approve(detail);

        MyCarActivity screen = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        Servers.waitFor("the pending tab", () -> names(screen, 0).equals(Collections.singletonList(PASSAT)));
        Servers.waitFor("the approved tab", () -> names(screen, 1).equals(Arrays.asList(BUICK, BUICK)));
    }

    @Test
    public void approvalByTheAskerLeavesTheRequestPending() {
        Servers.signIn(app, "zhangsan");
        MyCarDetailActivity detail = openDetail("1");
        Servers.waitFor("the request", () -> shown(detail, R.id.msgtvDriver) != null);
        approve(detail);

        MyCarActivity screen = Robolectric.buildActivity(MyCarActivity.class).setup().get();
        Servers.waitFor("the pending tab", () -> names(screen, 0).equals(Collections.singletonList(PASSAT)));
        Servers.waitFor("the approved tab", () -> names(screen, 1).equals(Collections.singletonList(BUICK)));
    }

    /** Picks 批准 in the reply sheet and waits for the answer, which closes the screen. */
    private static void approve(MyCarDetailActivity detail) {
        detail.findViewById(R.id.navigation_right_btn).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        ListView choices = sheet.findViewById(R.id.lvContent);
        Servers.layOut(choices);
        assertEquals("批准", ((TextView) choices.getChildAt(0).findViewById(R.id.tvContent)).getText().toString());
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        Servers.waitFor("the answer", detail::isFinishing);
    }

    private MyCarDetailActivity openDetail(String sid) {
        Bundle extras = new Bundle();
        extras.putString("sid", sid);
        Intent intent = new Intent(app, MyCarDetailActivity.class).putExtras(extras);
        return Robolectric.buildActivity(MyCarDetailActivity.class, intent).setup().get();
    }

    private static String shown(MyCarDetailActivity detail, int id) {
        MsgTextView view = detail.findViewById(id);
        return ReflectionHelpers.getField(view, "strTextRight");
    }

    /** The vehicle names of a tab's rows. */
    private static List<String> names(MyCarActivity screen, int tab) {
        List<String> names = new ArrayList<>();
        if (screen.fragment[tab] == null || screen.fragment[tab].getView() == null) {
            return names;
        }
        ListView list = screen.fragment[tab].getView().findViewById(R.id.lvContent);
        Servers.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvCarName)).getText().toString());
        }
        return names;
    }
}
