package com.alnenix.app.activity.app.document;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My documents: the user's waiting and handled steps of document flows. Seed for 张三: run 5
 * (收文登记) waits at his step 2; he handled steps 1 and 2 of run 3 and step 2 of run 4 (发文稿纸);
 * his waiting step of run 1 (请假申请) is no document flow.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDocumentActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void toDoTabShowsWaitingDocumentStepsAndOpensTheirForm() {
        Servers.signIn(app, "zhangsan");
        MyDocumentActivity screen = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
        ListView list = Docs.page(screen, 0);
        Servers.waitFor("the waiting documents", () -> list.getAdapter().getCount() == 1);

        assertEquals(Arrays.asList("市政府关于开展安全生产检查的通知|第2步：部门阅办|类型收文登记|"), Docs.rows(list));
        TextView level = (TextView) list.getChildAt(0).findViewById(R.id.tvLevel);
        assertEquals("【紧急】", level.getText().toString());

        list.performItemClick(null, 0, 0);
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/workflow/prcs/form.jsp?runId=5&frpSid=12&flowId=4&isNew=1",
                form.getStringExtra("url"));
    }

    @Test
    public void handledTabShowsEachHandledStepAndOpensTheRun() {
        Servers.signIn(app, "zhangsan");
        MyDocumentActivity screen = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
        ListView list = Docs.page(screen, 1);
        Servers.waitFor("the handled documents", () -> list.getAdapter().getCount() == 3);

        assertEquals(Arrays.asList("关于加强办公用品管理的通知|第2步：部门核稿|类型发文稿纸|",
                "关于召开年度工作会议的通知（稿）|第2步：部门核稿|类型发文稿纸|",
                "关于召开年度工作会议的通知（稿）|第1步：拟稿|类型发文稿纸|"), Docs.rows(list));

        list.performItemClick(null, 1, 0);
        Intent view = shadowOf(app).getNextStartedActivity();
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/workflow/flow_run_view.jsp?runId=3",
                view.getStringExtra("url"));
    }
}
