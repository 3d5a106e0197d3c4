package com.alnenix.app.activity.msg;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.alnenix.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The chat history of the "more" pages: one conversation's messages, and search in them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryMsgActivityTest {

    @Test
    public void listsTheMessagesOfTheConversationAlone() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 2);
        ListView list = open("lisi").findViewById(R.id.lvContent);

        List<String> texts = MsgListV2ActivityTest.texts(list);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(texts.contains("张经理，下午三点的会议请准时参加。"));
        assertTrue(texts.contains("收到，谢谢。"));
        assertFalse(texts.contains("季度报表已发到您的邮箱，请查收。"));
    }

    @Test
    public void searchShowsOnlyTheMatchingMessages() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 2);
        HistoryMsgActivity history = open("lisi");
        ListView list = history.findViewById(R.id.lvContent);

        ((EditText) history.findViewById(R.id.edtSearch)).setText("谢谢");
        history.findViewById(R.id.btnSearch).performClick();
        List<String> texts = MsgListV2ActivityTest.texts(list);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(texts.contains("收到，谢谢。"));
        assertFalse(texts.contains("张经理，下午三点的会议请准时参加。"));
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
