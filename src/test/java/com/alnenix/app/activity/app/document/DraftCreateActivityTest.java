package com.alnenix.app.activity.app.document;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drafting: the document flows the user may begin (seed: 发文稿纸 and 收文登记 for 张三), and a draft
 * that begins a run waiting in his to-do documents.
 */
@RunWith(RobolectricTestRunner.class)
public class DraftCreateActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void draftStartsARunShownInToDo() {
        Servers.signIn(app, "zhangsan");
        DraftCreateActivity draft = chooseFlow(0, "3");
        ((EditText) draft.findViewById(R.id.edtContent)).setText("关于年终总结的通知");
        draft.findViewById(R.id.navigation_right_btn).performClick();

        Servers.waitFor("the form", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        String url = form.getStringExtra("url");
        assertTrue(url, url.startsWith(Servers.oa().getBaseUrl() + "/system/mobile/phone/workflow/prcs/form.jsp?runId="));
        assertTrue(url, url.endsWith("&flowId=3&isNew=1"));
        assertEquals("关于年终总结的通知|第1步：拟稿|类型发文稿纸|", toDo().get(0));
    }

    @Test
    public void draftWithoutNameIsNamedAfterItsFlow() {
        Servers.signIn(app, "zhangsan");
        DraftCreateActivity draft = chooseFlow(1, "4");
        draft.findViewById(R.id.navigation_right_btn).performClick();

        Servers.waitFor("the form", () -> shadowOf(app).peekNextStartedActivity() != null);
        String row = toDo().get(0);
        assertTrue(row, row.matches("收文登记\\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\)\\|第1步：登记\\|类型收文登记\\|"));
    }

    /** Picks the flow in the drafting list and opens the draft screen it starts. */
    private DraftCreateActivity chooseFlow(int position, String sid) {
        DraftListActivity screen = Robolectric.buildActivity(DraftListActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the flows", () -> list.getAdapter().getCount() == 2);
        Servers.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(Docs.text(list.getChildAt(i), R.id.tvName));
        }
        assertEquals(Arrays.asList("发文稿纸", "收文登记"), names);

        list.performItemClick(null, position, 0);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        assertEquals(sid, intent.getStringExtra("sid"));
        return Robolectric.buildActivity(DraftCreateActivity.class, intent).setup().get();
    }

    private static List<String> toDo() {
        MyDocumentActivity screen = Robolectric.buildActivity(MyDocumentActivity.class).setup().get();
        ListView list = Docs.page(screen, 0);
        // the seeded one and at least the new one, the newest first
        Servers.waitFor("the waiting documents", () -> list.getAdapter().getCount() > 1);
        return Docs.rows(list);
    }
}
