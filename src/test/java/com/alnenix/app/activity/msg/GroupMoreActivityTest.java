package com.alnenix.app.activity.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebFrameTab;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group's details (seeded 综合部工作群, room1: owner 张三, members 李四 and 王五). */
@RunWith(RobolectricTestRunner.class)
public class GroupMoreActivityTest {

    @Before
    public void seededGroup() {
        resetGroup();
    }

    @Test
    public void theOwnerSeesTheMembersNameAndNoticeAndMayDissolve() {
        ImSession.login("zhangsan", "123456");
        GroupMoreActivity more = open();
        RecyclerView members = more.findViewById(R.id.recyclerView);

        assertEquals(3, members.getAdapter().getItemCount());
        assertTrue(MsgListV2ActivityTest.texts(members).containsAll(Arrays.asList("张三", "李四", "王五")));
        assertEquals("综合部工作群", name(more));
        assertEquals("周五下午三点例会", ((TextView) more.findViewById(R.id.tvAnno)).getText().toString());
        assertEquals("解散群组", ((Button) more.findViewById(R.id.btnOutGroup)).getText().toString());
        assertEquals(View.VISIBLE, more.findViewById(R.id.btnDelete).getVisibility());
    }

    @Test
    public void aMemberMayNotEditAndLeavesTheGroup() {
        ImSession.login("lisi", "123456");
        GroupMoreActivity more = open();
        assertEquals(View.GONE, more.findViewById(R.id.btnAdd).getVisibility());
        assertEquals(View.GONE, more.findViewById(R.id.btnDelete).getVisibility());

        more.findViewById(R.id.rlName).performClick();
        assertEquals("只有群主可以修改", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(more).getNextStartedActivity() == null);

        more.findViewById(R.id.btnOutGroup).performClick();
        // here the confirming button is the negative one
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Servers.waitFor("李四 to leave", () -> group().members.equals(Collections.singletonList("wangwu")));
        assertEquals(WebFrameTab.class.getName(), shadowOf(more).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theChosenMembersAreRemoved() {
        ImSession.login("zhangsan", "123456");
        GroupMoreActivity more = open();

        more.findViewById(R.id.btnDelete).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(more).getNextStartedActivityForResult();
        GroupDeleteActivity delete = Robolectric.buildActivity(GroupDeleteActivity.class, opened.intent).setup().get();
        ListView rows = delete.findViewById(R.id.lvContent);
        assertEquals(Arrays.asList("李四", "王五"), MsgListV2ActivityTest.texts(rows));
        rows.performItemClick(null, 0, 0);
        delete.findViewById(R.id.navigation_right_btn).performClick();
        assertTrue(delete.isFinishing());

        shadowOf(more).receiveResult(opened.intent, shadowOf(delete).getResultCode(), shadowOf(delete).getResultIntent());
        Servers.waitFor("李四 to be removed", () -> group().members.equals(Collections.singletonList("wangwu")));
        RecyclerView members = more.findViewById(R.id.recyclerView);
        Servers.waitFor("the grid without 李四", () -> members.getAdapter().getItemCount() == 2);
        assertTrue(MsgListV2ActivityTest.texts(members).containsAll(Arrays.asList("张三", "王五")));
    }

    static GroupMoreActivity open() {
        Bundle extras = new Bundle();
        extras.putString("session_id", "room1");
        extras.putString("name", "综合部工作群");
        GroupMoreActivity more = Robolectric.buildActivity(GroupMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GroupMoreActivity.class).putExtras(extras)).setup().get();
        RecyclerView members = more.findViewById(R.id.recyclerView);
        Servers.waitFor("the group's members", () -> members.getAdapter() != null && members.getAdapter().getItemCount() > 0);
        return more;
    }

    /** The group's name as shown (the member cells have a tvName of their own). */
    static String name(GroupMoreActivity more) {
        return ((TextView) more.findViewById(R.id.rlName).findViewById(R.id.tvName)).getText().toString();
    }

    /** Puts room1 back as seeded: the store lives as long as the test class. */
    static void resetGroup() {
        OaStore.ImGroup group = group();
        synchronized (Servers.oa().getStore()) {
            group.name = "综合部工作群";
            group.subject = "周五下午三点例会";
            group.admin = "zhangsan";
            group.members = new java.util.ArrayList<>(Arrays.asList("lisi", "wangwu"));
        }
    }

    static OaStore.ImGroup group() {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            return store.imGroups.stream().filter(g -> g.gid.equals("room1")).findFirst().get();
        }
    }
}
