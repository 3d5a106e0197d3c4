package com.alnenix.app.func.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Workflow: the steps waiting for the user, and beginning a run (sort, flow, its name), which then
 * waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkflowTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void pointAppAtTheServer() {
        Servers.pointAppAt(app);
    }

    @Test
    public void waitingStepsAreListedAndOpenTheirForm() {
        LoginTest.login("zhangsan", "123456");
        WorkflowListActivity screen = Robolectric.buildActivity(WorkflowListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the waiting steps", () -> !rows(list).isEmpty());
        assertTrue(rows(list).toString(), rows(list).contains("李四的请假申请|请假申请|第2步：部门经理审批"));

        int position = rows(list).indexOf("李四的请假申请|请假申请|第2步：部门经理审批") + 1;
        list.performItemClick(list.getChildAt(position), position, position);
        Intent form = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(MyApp.getInstance().getHttpConnectUrl()
                + "/system/mobile/phone/workflow/prcs/form.jsp?runId=1&frpSid=2&flowId=1", form.getStringExtra("url"));
    }

    @Test
    public void theSearchPageFindsTheRunsByName() throws Exception {
        LoginTest.login("zhangsan", "123456");
        WorkflowListActivity screen = Robolectric.buildActivity(WorkflowListActivity.class).setup().get();
        ListView list = list(screen);
        Servers.waitFor("the waiting steps", () -> !rows(list).isEmpty());
        screen.findViewById(R.id.oper_btn).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        String url = shadowOf(screen).getNextStartedActivity().getStringExtra("url");
        assertEquals("/system/mobile/phone/workflow/search_index.jsp", url);

        String found = Servers.page(app, MyApp.getInstance().getHttpConnectUrl() + url + "?runName=请假");
        assertTrue(found, found.contains("flow_run_view.jsp?runId=1\">1 李四的请假申请</a>"));
        assertFalse(found, found.contains("王五的出差申请"));
    }

    @Test
    public void aNewRunIsBegunFromSortFlowAndNameAndWaitsForTheUser() {
        LoginTest.login("lisi", "123456");
        WorkflowCrListActivity sorts = Robolectric.buildActivity(WorkflowCrListActivity.class).setup().get();
        ListView sortList = list(sorts);
        Servers.waitFor("the sorts", () -> rows(sortList).equals(Arrays.asList("行政审批", "公文流转")));
        sortList.performItemClick(sortList.getChildAt(1), 1, 1);

        Intent chosen = shadowOf(app).getNextStartedActivity();
        assertEquals(1, chosen.getIntExtra("sortId", -1));
        WorkflowCrListActivity flows = Robolectric.buildActivity(WorkflowCrListActivity.class, chosen).setup().get();
        ListView flowList = list(flows);
        Servers.waitFor("the flows", () -> rows(flowList).equals(Arrays.asList("请假申请", "出差申请")));
        flowList.performItemClick(flowList.getChildAt(1), 1, 1);

        Intent named = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkflowCrPageActivity.class.getName(), named.getComponent().getClassName());
        WorkflowCrPageActivity page = Robolectric.buildActivity(WorkflowCrPageActivity.class, named).setup().get();
        assertEquals("请假申请", ((TextView) page.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.VISIBLE, page.findViewById(R.id.runNameEditText).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.preNameEditText).getVisibility());
        ((EditText) page.findViewById(R.id.runNameEditText)).setText("李四的年假申请");
        page.findViewById(R.id.oper_btn).performClick();

        Servers.waitFor("the run begun", page::isFinishing);
        String url = shadowOf(app).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.matches(".*/system/mobile/phone/workflow/prcs/form\\.jsp\\?runId=\\d+&frpSid=\\d+&flowId=1"));
        WorkflowListActivity waiting = Robolectric.buildActivity(WorkflowListActivity.class).setup().get();
        ListView list = list(waiting);
        Servers.waitFor("the new run waiting", () -> rows(list).contains("李四的年假申请|请假申请|第1步：申请人填写"));
    }

    @Test
    public void aFlowTheUserMayNotBeginIsRefusedWithTheServersMessage() {
        LoginTest.login("wangwu", "123456");
        WorkflowCrPageActivity page = Robolectric.buildActivity(WorkflowCrPageActivity.class,
                new Intent(app, WorkflowCrPageActivity.class).putExtra("sortId", 2).putExtra("flowId", 3)
                        .putExtra("flowName", "发文稿纸").putExtra("runNamePriv", 1)).setup().get();
        ((EditText) page.findViewById(R.id.runNameEditText)).setText("发文");
        page.findViewById(R.id.oper_btn).performClick();

        Servers.waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("没有新建该流程的权限", shadowOf(dialog).getMessage().toString());
        assertFalse(page.isFinishing());
    }

    private static ListView list(Activity screen) {
        return (ListView) ((PullToRefreshListView) screen.findViewById(R.id.pullList)).getChildAt(0);
    }

    /** The texts of each shown row, joined by "|". */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.text) != null) {
                rows.add(((TextView) row.findViewById(R.id.text)).getText().toString());
            } else if (row.findViewById(R.id.top) != null) {
                rows.add(((TextView) row.findViewById(R.id.top)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.center)).getText() + "|"
                        + ((TextView) row.findViewById(R.id.bottom)).getText());
            }
        }
        return rows;
    }
}
