package com.alnenix.app.activity.app;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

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

/** Work journals: my journals, the work journals shared with me, my underlings' tree. */
@RunWith(RobolectricTestRunner.class)
public class WorkJournalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myTabShowsMyJournalsAndOpensOne() {
        Servers.signIn(app, "zhangsan");
        WorkJournalActivity screen = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("my journals", () -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("张三|个人学习计划|本月读完两本管理类书籍。", "张三|周一工作日志|整理部门周报，安排本周会议。"),
                rows(list));

        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(JournalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("sid"));
        assertEquals(1, detail.getIntExtra("Attribution", 0));
    }

    @Test
    public void sharedTabShowsOnlyWorkJournalsSharedWithMe() {
        Servers.signIn(app, "zhangsan");
        WorkJournalActivity screen = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        screen.findViewById(R.id.rbPublic).performClick();
        Servers.waitFor("the shared journals", () -> screen.findViewById(R.id.lvContent) != null
                && ((ListView) screen.findViewById(R.id.lvContent)).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("李四|档案整理|完成上半年档案的归档整理。", "张三|周一工作日志|整理部门周报，安排本周会议。"),
                rows(screen.findViewById(R.id.lvContent)));

        // 李四's is shared with 张三 alone
        Servers.signIn(app, "wangwu");
        WorkJournalActivity other = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        other.findViewById(R.id.rbPublic).performClick();
        Servers.waitFor("the shared journals", () -> other.findViewById(R.id.lvContent) != null
                && ((ListView) other.findViewById(R.id.lvContent)).getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("张三|周一工作日志|整理部门周报，安排本周会议。"), rows(other.findViewById(R.id.lvContent)));
    }

    @Test
    public void underlingsTreeOpensAndClosesAndOpensTheirJournals() {
        Servers.signIn(app, "admin");
        WorkJournalActivity screen = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        screen.findViewById(R.id.rbSubordinate).performClick();
        Servers.waitFor("the underlings", () -> screen.findViewById(R.id.lvContent) != null
                && ((ListView) screen.findViewById(R.id.lvContent)).getAdapter().getCount() == 3);
        ListView tree = screen.findViewById(R.id.lvContent);
        assertEquals(Arrays.asList("张三", "王五", "赵六"), names(tree));

        tree.performItemClick(null, 0, 0);
        Servers.waitFor("张三's underlings", () -> tree.getAdapter().getCount() == 4);
        assertEquals(Arrays.asList("张三", "李四", "王五", "赵六"), names(tree));
        tree.getChildAt(1).findViewById(R.id.btnOpen).performClick();
        Intent under = shadowOf(screen).getNextStartedActivity();
        assertEquals(JourUnderListActivity.class.getName(), under.getComponent().getClassName());
        assertEquals("3", under.getStringExtra("sid"));

        tree.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("张三", "王五", "赵六"), names(tree));
    }

    @Test
    public void writeButtonOpensANewJournal() {
        Servers.signIn(app, "zhangsan");
        WorkJournalActivity screen = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        screen.findViewById(R.id.btnAddJournal).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddJournalActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("0", add.getStringExtra("way"));
        assertEquals("0", add.getStringExtra("sid"));
    }

    /** "writer|title|content" of each journal row shown. */
    static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvName) + "|" + text(row, R.id.tvTitle) + "|" + text(row, R.id.tvContent));
        }
        return rows;
    }

    private static List<String> names(ListView tree) {
        Servers.layOut(tree);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getChildCount(); i++) {
            names.add(text(tree.getChildAt(i), R.id.tvName));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
