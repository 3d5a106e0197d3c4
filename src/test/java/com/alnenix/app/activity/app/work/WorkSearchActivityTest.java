package com.alnenix.app.activity.app.work;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Work query: the runs the user takes part in or may look at, by name, range and state. Seed for
 * 张三: runs 3 and 4 (发文稿纸, 4 ended) and 5 (收文登记) are 通知; he follows run 2 (出差申请).
 */
@RunWith(RobolectricTestRunner.class)
public class WorkSearchActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void searchByNameListsMatchingRunsAndOpensOne() {
        Servers.signIn(app, "zhangsan");
        WorkSearchActivity search = Robolectric.buildActivity(WorkSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edtRunName)).setText("通知");
        ListView list = results(search, 3);

        assertEquals(Arrays.asList("收文登记|第2步：部门阅办|进行中", "发文稿纸|已结束|已完结",
                "发文稿纸|第3步：领导签发|进行中"), rows(list));
        list.performItemClick(null, 1, 0);
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/workflow/flow_run_view.jsp?runId=4",
                shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void rangeAndStateChosenNarrowTheSearch() {
        Servers.signIn(app, "zhangsan");
        WorkSearchActivity search = Robolectric.buildActivity(WorkSearchActivity.class).setup().get();
        choose(search, R.id.tvRange, 4);
        choose(search, R.id.tvStatus, 1);
        assertEquals("我关注的", ((TextView) search.findViewById(R.id.tvRange)).getText().toString());
        assertEquals("执行中", ((TextView) search.findViewById(R.id.tvStatus)).getText().toString());

        assertEquals(Arrays.asList("出差申请|第2步：总经理审批|进行中"), rows(results(search, 1)));
    }

    private static void choose(WorkSearchActivity search, int field, int position) {
        search.findViewById(field).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lvContent)).performItemClick(null, position, 0);
    }

    /** Presses search and opens the result list it starts. */
    private ListView results(WorkSearchActivity search, int count) {
        search.findViewById(R.id.btnSearch).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(WorkSearchListActivity.class.getName(), intent.getComponent().getClassName());
        WorkSearchListActivity screen = Robolectric.buildActivity(WorkSearchListActivity.class, intent).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the runs found", () -> list.getAdapter().getCount() == count);
        return list;
    }

    /** "flow|step|state" of each row shown. */
    private static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(Works.text(row, R.id.tvTitle) + "|" + Works.text(row, R.id.tvStep) + "|"
                    + Works.text(row, R.id.tvStatus));
        }
        return rows;
    }
}
