package com.alnenix.app.activity.app.work;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My work: the steps waiting for the user and those he handled; deleting a run, taking a step back.
 * Seed for 张三: steps of run 5 (收文登记) and run 1 (请假申请, begun by 李四) wait for him; he handled
 * step 2 of run 4 (ended) and steps 1 and 2 of run 3, whose step 3 waits for admin.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toDoShowsWaitingStepsAndOpensTheirForm() {
        Servers.signIn(app, "zhangsan");
        WorkListActivity screen = Works.open(app);
        RecyclerView list = Works.list(screen, R.id.comingSlideView);
        Servers.waitFor("the waiting work", () -> list.getAdapter().getItemCount() == 2);

        assertEquals(Arrays.asList("市政府关于开展安全生产检查的通知|第2步：部门阅办|收文登记|【紧急】",
                "李四的请假申请|第2步：部门经理审批|请假申请|【普通】"), Works.rows(list));
        list.getChildAt(1).findViewById(R.id.itemContent).performClick();
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/workflow/prcs/form.jsp?runId=1&frpSid=2&flowId=1",
                form.getStringExtra("url"));
    }

    @Test
    public void runBegunByAnotherIsNotDeleted() {
        Servers.signIn(app, "zhangsan");
        RecyclerView list = Works.list(Works.open(app), R.id.comingSlideView);
        Servers.waitFor("the waiting work", () -> list.getAdapter().getItemCount() == 2);
        Servers.layOut(list);

        list.getChildAt(1).findViewById(R.id.deleteBtn).performClick();
        assertEquals("本条不允许删除", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void takingBackAStepReturnsItToToDo() {
        // 王五 handled step 1 of his run 2, whose step 2 waits for admin
        Servers.signIn(app, "wangwu");
        RecyclerView handled = handledTab(Works.open(app), 1);
        assertEquals(Arrays.asList("王五的出差申请|第1步：申请人填写|出差申请|【紧急】"), Works.rows(handled));
        assertEquals("撤回", Works.text(handled.getChildAt(0), R.id.deleteBtn));

        handled.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        assertEquals(0, handled.getAdapter().getItemCount());
        Servers.waitFor("the answer", () -> !shadowOf(app).getBroadcastIntents().isEmpty());

        RecyclerView toDo = Works.list(Works.open(app), R.id.comingSlideView);
        Servers.waitFor("the step waiting again", () -> toDo.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("王五的出差申请|第1步：申请人填写|出差申请|【紧急】"), Works.rows(toDo));
    }

    @Test
    public void stepWhoseNextIsHandledIsNotTakenBack() {
        Servers.signIn(app, "zhangsan");
        RecyclerView handled = handledTab(Works.open(app), 3);
        assertEquals(Arrays.asList("关于加强办公用品管理的通知|第2步：部门核稿|发文稿纸|【普通】",
                "关于召开年度工作会议的通知（稿）|第2步：部门核稿|发文稿纸|【加急】",
                "关于召开年度工作会议的通知（稿）|第1步：拟稿|发文稿纸|【加急】"), Works.rows(handled));

        // run 4 has ended: the row leaves the list, but the server keeps the step handled
        handled.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        assertEquals(2, handled.getAdapter().getItemCount());
        Servers.waitFor("the answer", () -> !shadowOf(app).getBroadcastIntents().isEmpty());
        RecyclerView again = handledTab(Works.open(app), 3);
        assertEquals("关于加强办公用品管理的通知|第2步：部门核稿|发文稿纸|【普通】", Works.rows(again).get(0));
    }

    private static RecyclerView handledTab(WorkListActivity screen, int count) {
        screen.findViewById(R.id.tv_already_work).performClick();
        Servers.waitFor("the handled tab", () -> screen.findViewById(R.id.alreadySlideView) != null
                && Works.list(screen, R.id.alreadySlideView).getAdapter().getItemCount() == count);
        RecyclerView list = Works.list(screen, R.id.alreadySlideView);
        Servers.layOut(list);
        return list;
    }
}
