package com.alnenix.app.activity.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Writing a journal: a work journal shows in my list and in others' shared list; a personal one stays mine. */
@RunWith(RobolectricTestRunner.class)
public class AddJournalActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void workJournalShowsInMyListAndInTheSharedList() throws Exception {
        Servers.signIn(app, "zhaoliu");
        write("客户回访", "回访三家重点客户。", false);

        WorkJournalActivity mine = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvContent);
        Servers.waitFor("my journals", () -> list.getAdapter().getCount() == 1);
        assertEquals("赵六|客户回访|回访三家重点客户。", WorkJournalActivityTest.rows(list).get(0));

        Servers.signIn(app, "lisi");
        WorkJournalActivity other = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        other.findViewById(R.id.rbPublic).performClick();
        Servers.waitFor("the shared journals", () -> ((ListView) other.findViewById(R.id.lvContent)).getAdapter().getCount() == 3);
        // written for 2030-01-02, the latest day
        assertEquals("赵六|客户回访|回访三家重点客户。", WorkJournalActivityTest.rows(other.findViewById(R.id.lvContent)).get(0));
    }

    @Test
    public void personalJournalIsNotShared() throws Exception {
        Servers.signIn(app, "wangwu");
        write("读书笔记", "读完第一章。", true);

        WorkJournalActivity mine = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvContent);
        Servers.waitFor("my journals", () -> list.getAdapter().getCount() == 1);
        assertEquals("王五|读书笔记|读完第一章。", WorkJournalActivityTest.rows(list).get(0));
        mine.findViewById(R.id.rbPublic).performClick();
        Servers.waitFor("the shared journals", () -> ((ListView) mine.findViewById(R.id.lvContent)).getAdapter().getCount() > 0);
        assertFalse(WorkJournalActivityTest.rows(mine.findViewById(R.id.lvContent)).contains("王五|读书笔记|读完第一章。"));
    }

    @Test
    public void journalWithoutADateIsRefused() {
        Servers.signIn(app, "zhangsan");
        AddJournalActivity screen = open("0", "0");
        ((EditText) screen.findViewById(R.id.edtTitle)).setText("周二工作日志");
        ((EditText) screen.findViewById(R.id.edtContent)).setText("参加技术方案评审。");
        screen.findViewById(R.id.navigation_right_btn).performClick();

        assertEquals("请输入完整内容", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void editingChangesTheJournal() {
        Servers.signIn(app, "zhangsan");
        AddJournalActivity screen = open("1", "1");
        EditText title = screen.findViewById(R.id.edtTitle);
        Servers.waitFor("the journal", () -> "周一工作日志".equals(title.getText().toString()));
        assertEquals("整理部门周报，安排本周会议。", ((EditText) screen.findViewById(R.id.edtContent)).getText().toString());
        title.setText("周一工作总结");
        screen.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("saved", screen::isFinishing);

        WorkJournalActivity mine = Robolectric.buildActivity(WorkJournalActivity.class).setup().get();
        ListView list = mine.findViewById(R.id.lvContent);
        Servers.waitFor("my journals", () -> list.getAdapter().getCount() == 2);
        assertEquals("张三|周一工作总结|整理部门周报，安排本周会议。", WorkJournalActivityTest.rows(list).get(1));
    }

    /** Writes a journal for 2030-01-02 on the new-journal form and waits for it to close. */
    private void write(String title, String content, boolean personal) throws Exception {
        AddJournalActivity screen = open("0", "0");
        ((EditText) screen.findViewById(R.id.edtTitle)).setText(title);
        ((EditText) screen.findViewById(R.id.edtContent)).setText(content);
        screen.onDateSet(null, new SimpleDateFormat("yyyy-MM-dd").parse("2030-01-02").getTime());
        if (personal) {
            screen.findViewById(R.id.rbPerson).performClick();
        }
        screen.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("saved", screen::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
    }

    private AddJournalActivity open(String way, String sid) {
        Bundle extras = new Bundle();
        extras.putString("way", way);
        extras.putString("sid", sid);
        return Robolectric.buildActivity(AddJournalActivity.class,
                new Intent(app, AddJournalActivity.class).putExtras(extras)).setup().get();
    }
}
