package com.alnenix.app.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Changing a group's name (type 1) or notice (type 2). */
@RunWith(RobolectricTestRunner.class)
public class ModifyGroupActivityTest {

    @Before
    public void seededGroup() {
        GroupMoreActivityTest.resetGroup();
    }

    @Test
    public void theNewNameShowsInTheGroupsDetails() {
        ImSession.login("zhangsan", "123456");
        ModifyGroupActivity modify = open(1);
        ((EditText) modify.findViewById(R.id.edtContent)).setText("行政工作群");
        modify.findViewById(R.id.navigation_right_btn).performClick();

        Servers.waitFor("the change to be saved", modify::isFinishing);
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        assertEquals("行政工作群", GroupMoreActivityTest.group().name);
        GroupMoreActivity more = GroupMoreActivityTest.open();
        assertEquals("行政工作群", GroupMoreActivityTest.name(more));
    }

    @Test
    public void theNoticeIsChangedUnderItsOwnCommand() {
        ImSession.login("zhangsan", "123456");
        ModifyGroupActivity modify = open(2);
        ((EditText) modify.findViewById(R.id.edtContent)).setText("例会改到周四");
        modify.findViewById(R.id.navigation_right_btn).performClick();

        Servers.waitFor("the change to be saved", modify::isFinishing);
        assertEquals("例会改到周四", GroupMoreActivityTest.group().subject);
        assertEquals("综合部工作群", GroupMoreActivityTest.group().name);
    }

    @Test
    public void anEmptyTextIsRefused() {
        ImSession.login("zhangsan", "123456");
        ModifyGroupActivity modify = open(1);
        modify.findViewById(R.id.navigation_right_btn).performClick();

        assertEquals("输入内容为空", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());
        assertEquals("综合部工作群", GroupMoreActivityTest.group().name);
    }

    private static ModifyGroupActivity open(int type) {
        Bundle extras = new Bundle();
        extras.putString("gid", "room1");
        extras.putInt("type", type);
        return Robolectric.buildActivity(ModifyGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ModifyGroupActivity.class).putExtras(extras)).setup().get();
    }
}
