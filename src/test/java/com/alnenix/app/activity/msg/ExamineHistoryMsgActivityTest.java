package com.alnenix.app.activity.msg;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat history opened from a contact's details: newest page first, older ones on pulling down. */
@RunWith(RobolectricTestRunner.class)
public class ExamineHistoryMsgActivityTest {

    @Test
    public void showsTheNewestPageAndPullingLoadsTheOlderMessages() throws Exception {
        ImSession.login("zhangsan", "123456");
        addMessages("lisi", "zhangsan", 25);
        fetchMessages("lisi", 27);
        ExamineHistoryMsgActivity history = open("lisi");
        RecyclerView list = history.findViewById(R.id.historyMsgList);

        assertEquals(20, list.getAdapter().getItemCount());
        list.scrollToPosition(19);
        assertTrue(MsgListV2ActivityTest.texts(list).contains("第25条"));

        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(history.findViewById(R.id.refreshLayout))).onRefresh();
        Servers.waitFor("the older messages", () -> list.getAdapter().getItemCount() == 27);
        list.scrollToPosition(0);
        List<String> top = MsgListV2ActivityTest.texts(list);
        assertTrue(top.contains("张经理，下午三点的会议请准时参加。"));
        assertTrue(top.contains("收到，谢谢。"));
    }

    @Test
    public void searchFindsMessagesBeyondTheFirstPage() {
        ImSession.login("zhangsan", "123456");
        addMessages("lisi", "zhangsan", 25);
        fetchMessages("lisi", 27);
        ExamineHistoryMsgActivity history = open("lisi");
        RecyclerView list = history.findViewById(R.id.historyMsgList);

        ((EditText) history.findViewById(R.id.edtSearch)).setText("会议");
        history.findViewById(R.id.btnSearch).performClick();
        List<String> texts = MsgListV2ActivityTest.texts(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts.contains("张经理，下午三点的会议请准时参加。"));
        assertFalse(texts.contains("第25条"));
    }

    static ExamineHistoryMsgActivity open(String session) {
        Bundle extras = new Bundle();
        extras.putString("session", session);
        extras.putInt("type", 1);
        return Robolectric.buildActivity(ExamineHistoryMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ExamineHistoryMsgActivity.class).putExtras(extras)).setup().get();
    }

    /** Messages the IM server passed between the two, "第1条" ... "第N条" (once: the store lives as long as the class). */
    static void addMessages(String from, String to, int count) {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            if (store.imMessages.stream().anyMatch(m -> "第1条".equals(m.content))) {
                return;
            }
            for (int i = 1; i <= count; i++) {
                OaStore.ImMessage message = new OaStore.ImMessage();
                message.id = store.imMessages.size() + 1;
                message.type = 1;
                message.fromId = from;
                message.toId = to;
                message.content = "第" + i + "条";
                message.time = String.format("2024-11-13 10:%02d:00", i);
                store.imMessages.add(message);
            }
        }
    }

    /** A message the IM server passed from one to the other. */
    static void addMessage(String from, String to, String content) {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            OaStore.ImMessage message = new OaStore.ImMessage();
            message.id = store.imMessages.size() + 1;
            message.type = 1;
            message.fromId = from;
            message.toId = to;
            message.content = content;
            message.time = "2024-11-14 09:00:00";
            store.imMessages.add(message);
        }
    }

    /** Opens the messages tab, which fetches the server's messages onto the phone. */
    static void fetchMessages(String session, int count) {
        Robolectric.buildActivity(MsgListV2Activity.class).setup();
        Servers.waitFor("the messages on the phone", () -> localCount(session) == count);
    }

    static int localCount(String session) {
        Cursor cursor = MyApp.getInstance().getSqlDataBase().rawQuery(
                "SELECT count(*) FROM im_message_zhangsan WHERE session_id=?", new String[]{session});
        cursor.moveToNext();
        int count = cursor.getInt(0);
        cursor.close();
        return count;
    }
}
