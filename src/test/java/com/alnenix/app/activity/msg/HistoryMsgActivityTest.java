package com.alnenix.app.activity.msg;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.msg.vo.MsgVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat history of the "more" pages: one conversation's messages page by page, and search in them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMsgActivityTest {

    @Test
    public void pagesTheConversationNewestFirstWithEachMessageOnce() throws Exception {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.addMessages("lisi", "zhangsan", 45);
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 47);
        HistoryMsgActivity history = open("lisi");
        ListView list = history.findViewById(R.id.lvContent);

        assertEquals(20, list.getAdapter().getCount());
        assertEquals("第26条", messages(list).get(0));
        assertEquals("第45条", messages(list).get(19));
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener pull = (SwipeRefreshLayout.OnRefreshListener) listener.get(history.findViewById(R.id.swipeRefresh));
        pull.onRefresh();
        Servers.waitFor("the second page", () -> list.getAdapter().getCount() == 40);
        assertEquals("第6条", messages(list).get(0));
        pull.onRefresh();
        Servers.waitFor("the last page", () -> list.getAdapter().getCount() == 47);

        List<String> texts = messages(list);
        assertEquals(47, new HashSet<>(texts).size());
        assertEquals("张经理，下午三点的会议请准时参加。", texts.get(0));
        assertEquals("收到，谢谢。", texts.get(1));
        assertEquals("第1条", texts.get(2));
        assertFalse(texts.contains("季度报表已发到您的邮箱，请查收。"));
    }

    @Test
    public void searchShowsOnlyTheMatchingMessages() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.addMessages("lisi", "zhangsan", 45);
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 47);
        HistoryMsgActivity history = open("lisi");
        ListView list = history.findViewById(R.id.lvContent);

        ((EditText) history.findViewById(R.id.edtSearch)).setText("谢谢");
        history.findViewById(R.id.btnSearch).performClick();
        List<String> texts = MsgListV2ActivityTest.texts(list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts.contains("收到，谢谢。"));
        assertFalse(texts.contains("张经理，下午三点的会议请准时参加。"));
    }

    @Test
    public void aReceivedTextKeepsItsBracketsAndEveryRowCopiesOnLongPress() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.addMessage("wangwu", "zhangsan", "见附件[1]");
        ExamineHistoryMsgActivityTest.addMessage("wangwu", "zhangsan", "[VOICE^/im/voice7.amr^voice7.amr^7]");
        ExamineHistoryMsgActivityTest.fetchMessages("wangwu", 3);
        ListView list = open("wangwu").findViewById(R.id.lvContent);
        Servers.layOut(list);

        assertEquals("见附件[1]", ((TextView) list.getChildAt(1).findViewById(R.id.tvMsgLeft)).getText().toString());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // every row copies its text, the voice row too, whose text is a plain String of its seconds
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tvMsgLeft);
            text.performLongClick();
            assertEquals(text.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString().trim());
        }
    }

    private static List<String> messages(ListView list) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            texts.add(((MsgVO) list.getAdapter().getItem(i)).getMsg());
        }
        return texts;
    }

    private static HistoryMsgActivity open(String session) {
        Bundle extras = new Bundle();
        extras.putString("session", session);
        extras.putString("name", "李四");
        extras.putInt("type", 1);
        return Robolectric.buildActivity(HistoryMsgActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryMsgActivity.class).putExtras(extras)).setup().get();
    }
}
