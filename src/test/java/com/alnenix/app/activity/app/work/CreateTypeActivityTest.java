package com.alnenix.app.activity.app.work;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.work.fragment.CreateByTypeActivity;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * New work: sort, then flow, then (when the flow lets the user name it) the name; the run begun
 * waits in the user's to-do and may be deleted while at its first step. Seed: 行政审批 holds
 * 请假申请 (named by the user) and 出差申请 (named by the server); 公文流转 holds the document flows.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateTypeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void namedWorkShowsInToDoAndMayBeDeleted() {
        Servers.signIn(app, "lisi");
        CreateTypeActivity sorts = Robolectric.buildActivity(CreateTypeActivity.class).setup().get();
        CreateByTypeActivity flows = chooseFlow(sorts, 0, "行政审批", "公文流转");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CreateNewWorkActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("1", intent.getStringExtra("fType"));
        CreateNewWorkActivity naming = Robolectric.buildActivity(CreateNewWorkActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, naming.findViewById(R.id.llWorkName).getVisibility());
        assertEquals(View.GONE, naming.findViewById(R.id.llPrefix).getVisibility());
        assertEquals(View.GONE, naming.findViewById(R.id.llSuffix).getVisibility());

        ((EditText) naming.findViewById(R.id.edtWorkName)).setText("李四的年假申请");
        naming.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the form", naming::isFinishing);
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getStringExtra("url"), form.getStringExtra("url").matches(Servers.oa().getBaseUrl()
                .replace(".", "\\.") + "/system/mobile/phone/workflow/prcs/form\\.jsp\\?runId=\\d+&frpSid=\\d+&flowId=1"));
        assertTrue(sorts.isFinishing() && flows.isFinishing());

        WorkListActivity work = Works.open(app);
        RecyclerView list = Works.list(work, R.id.comingSlideView);
        Servers.waitFor("the new work", () -> list.getAdapter().getItemCount() == 1);
        assertEquals(Arrays.asList("李四的年假申请|第1步：申请人填写|请假申请|【普通】"), Works.rows(list));
        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        Object fragment = work.getComingWorkFragment();
        Servers.waitFor("the deletion", () -> (int) ReflectionHelpers.getField(fragment, "total") == 0);
        WorkListActivity again = Works.open(app);
        Dialog loading = ReflectionHelpers.getField(again.getComingWorkFragment(), "loadingDialog");
        Servers.waitFor("the list again", () -> !loading.isShowing());
        assertEquals(0, Works.list(again, R.id.comingSlideView).getAdapter().getItemCount());
    }

    @Test
    public void serverNamedWorkOpensItsFormAtOnce() {
        Servers.signIn(app, "zhaoliu");
        CreateTypeActivity sorts = Robolectric.buildActivity(CreateTypeActivity.class).setup().get();
        // 赵六 may begin none of the document flows (公文流转)
        CreateByTypeActivity flows = chooseFlow(sorts, 1, "行政审批");
        Servers.waitFor("the form", flows::isFinishing);
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), form.getComponent().getClassName());
        assertTrue(form.getStringExtra("url"), form.getStringExtra("url").endsWith("&flowId=2"));

        RecyclerView list = Works.list(Works.open(app), R.id.comingSlideView);
        Servers.waitFor("the new work", () -> list.getAdapter().getItemCount() == 1);
        String row = Works.rows(list).get(0);
        assertTrue(row, row.matches("出差申请\\(\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\)\\|第1步：申请人填写\\|出差申请\\|【普通】"));
    }

    @Test
    public void aFlowNamedWithASuffixShowsTheSuffixRowAlone() {
        // runNamePriv 2 sends the name and a suffix
        CreateNewWorkActivity naming = Robolectric.buildActivity(CreateNewWorkActivity.class,
                new Intent(app, CreateNewWorkActivity.class).putExtra("runNamePriv", "2").putExtra("fType", "1")).setup().get();
        assertEquals(View.VISIBLE, naming.findViewById(R.id.llWorkName).getVisibility());
        assertEquals(View.VISIBLE, naming.findViewById(R.id.llSuffix).getVisibility());
        assertEquals(View.GONE, naming.findViewById(R.id.llPrefix).getVisibility());
    }

    /** Sees the sorts listed, picks the first (行政审批) and the flow at the position in the flows it opens. */
    private CreateByTypeActivity chooseFlow(CreateTypeActivity sorts, int position, String... sortNames) {
        ListView sortList = sorts.findViewById(R.id.lvContent);
        Servers.waitFor("the sorts", () -> sortList.getAdapter().getCount() == sortNames.length);
        assertEquals(Arrays.asList(sortNames), Works.names(sortList));
        sortList.performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("sortId", -1));

        CreateByTypeActivity flows = Robolectric.buildActivity(CreateByTypeActivity.class, intent).setup().get();
        ListView flowList = flows.findViewById(R.id.lvContent);
        Servers.waitFor("the flows", () -> flowList.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("请假申请", "出差申请"), Works.names(flowList));
        flowList.performItemClick(null, position, 0);
        return flows;
    }
}
