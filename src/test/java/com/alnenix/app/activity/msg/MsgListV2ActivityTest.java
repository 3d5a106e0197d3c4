package com.alnenix.app.activity.msg;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MsgListV2ActivityTest {

    @Test
    public void listsTheConversationsTheServerHolds() {
        ImSession.login("zhangsan", "123456");
        MsgListV2Activity tab = Robolectric.buildActivity(MsgListV2Activity.class).setup().get();
        RecyclerView list = tab.findViewById(R.id.msgList);

        Servers.waitFor("the conversations", () -> texts(list).contains("王五"));
        // one row per other party: its name, the last message between the two, and as unread the
        // number of their messages
        Map<String, List<OaStore.ImMessage>> sessions = new LinkedHashMap<>();
        for (OaStore.ImMessage message : Servers.oa().getStore().imMessages) {
            if (message.type == 1 && (message.fromId.equals("zhangsan") || message.toId.equals("zhangsan"))) {
                String other = message.fromId.equals("zhangsan") ? message.toId : message.fromId;
                sessions.computeIfAbsent(other, k -> new ArrayList<>()).add(message);
            }
        }
        assertEquals(sessions.size(), list.getAdapter().getItemCount());
        assertEquals(sessions.size(), list.getChildCount());
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> row = texts(list.getChildAt(i));
            OaStore.User other = Servers.oa().getStore().users.stream().filter(u -> row.contains(u.userName)).findFirst().get();
            List<OaStore.ImMessage> messages = sessions.get(other.userId);
            assertTrue(row.contains(messages.get(messages.size() - 1).content));
            assertTrue(row.contains(String.valueOf(messages.size())));
        }
    }

    @Test
    public void refreshingAgainFetchesOnlyWhatIsNew() {
        ImSession.login("zhangsan", "123456");
        MsgListV2Activity tab = Robolectric.buildActivity(MsgListV2Activity.class).setup().get();
        RecyclerView list = tab.findViewById(R.id.msgList);
        Servers.waitFor("the conversations", () -> texts(list).contains("王五"));

        List<String> before = texts(list);
        // as a pull does: the spinner shows, then the fetch starts; the read-back hides the spinner
        android.support.v4.widget.SwipeRefreshLayout pull = tab.findViewById(R.id.refreshLayout);
        pull.setRefreshing(true);
        tab.onRefresh();
        Servers.waitFor("the refresh to end", () -> !pull.isRefreshing());
        // the second fetch asks above the highest id held, so no unread count grows
        assertEquals(before, texts(list));
    }

    @Test
    public void aPinnedConversationStaysPinnedWhenANewMessageArrives() {
        ImSession.login("zhangsan", "123456");
        MsgListV2Activity tab = Robolectric.buildActivity(MsgListV2Activity.class).setup().get();
        RecyclerView list = tab.findViewById(R.id.msgList);
        Servers.waitFor("the conversations", () -> texts(list).contains("王五"));
        SQLiteDatabase db = MyApp.getInstance().getSqlDataBase();
        db.execSQL("UPDATE session_list_zhangsan SET top=1 WHERE session_id='wangwu'");

        ExamineHistoryMsgActivityTest.addMessage("wangwu", "zhangsan", "报表里第三页的数据需要核对。");
        tab.onRefresh();
        Servers.waitFor("the new message", () -> texts(list).contains("报表里第三页的数据需要核对。"));
        Cursor row = db.rawQuery("SELECT top FROM session_list_zhangsan WHERE session_id='wangwu'", null);
        row.moveToNext();
        assertEquals(1, row.getInt(0));
        row.close();
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
