package com.alnenix.app.activity.app;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A journal's detail, and an underling's work journals. */
@RunWith(RobolectricTestRunner.class)
public class JournalDetailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void myJournalShowsWithItsModifyButton() {
        Servers.signIn(app, "zhangsan");
        Bundle extras = new Bundle();
        extras.putString("sid", "2");
        extras.putInt("Attribution", 1);
        JournalDetailActivity screen = Robolectric.buildActivity(JournalDetailActivity.class,
                new Intent(app, JournalDetailActivity.class).putExtras(extras)).setup().get();
        Servers.waitFor("the journal", () -> "个人学习计划".equals(text(screen, R.id.tvTitle)));
        assertEquals("个人日志", text(screen, R.id.tvType));
        assertEquals("作者：张三", text(screen, R.id.tvName));
        assertEquals("本月读完两本管理类书籍。", text(screen, R.id.tvContent));
        assertEquals("日志日期：2024-06-04", text(screen, R.id.tvModifyTime));

        screen.findViewById(R.id.btnModify).performClick();
        Intent edit = shadowOf(screen).getNextStartedActivity();
        assertEquals(AddJournalActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("1", edit.getStringExtra("way"));
        assertEquals("2", edit.getStringExtra("sid"));
    }

    @Test
    public void sharedJournalHasNoModifyButton() {
        Servers.signIn(app, "zhangsan");
        Bundle extras = new Bundle();
        extras.putString("sid", "3");
        JournalDetailActivity screen = Robolectric.buildActivity(JournalDetailActivity.class,
                new Intent(app, JournalDetailActivity.class).putExtras(extras)).setup().get();
        Servers.waitFor("the journal", () -> "档案整理".equals(text(screen, R.id.tvTitle)));
        assertEquals("工作日志", text(screen, R.id.tvType));
        assertFalse(screen.findViewById(R.id.btnModify).isShown());
    }

    @Test
    public void underlingsWorkJournalsAloneAreListed() {
        Servers.signIn(app, "admin");
        Bundle extras = new Bundle();
        extras.putString("sid", "2");
        JourUnderListActivity screen = Robolectric.buildActivity(JourUnderListActivity.class,
                new Intent(app, JourUnderListActivity.class).putExtras(extras)).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("张三's journals", () -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("张三|周一工作日志|整理部门周报，安排本周会议。"), WorkJournalActivityTest.rows(list));

        list.performItemClick(null, 0, 0);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        JournalDetailActivity detail = Robolectric.buildActivity(JournalDetailActivity.class, opened).setup().get();
        Servers.waitFor("the journal", () -> "周一工作日志".equals(text(detail, R.id.tvTitle)));
        assertFalse(detail.findViewById(R.id.btnModify).isShown());
    }

    @Test
    public void aLeadersJournalsAreNotListedToHisUnderling() {
        Servers.signIn(app, "zhangsan");
        Bundle extras = new Bundle();
        extras.putString("sid", "1");
        JourUnderListActivity screen = Robolectric.buildActivity(JourUnderListActivity.class,
                new Intent(app, JourUnderListActivity.class).putExtras(extras)).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the empty list", () -> list.getBackground() != null);
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(screen.findViewById(R.id.lvContent).isShown());
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
