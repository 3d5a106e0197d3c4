package com.alnenix.app.activity.msg;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A contact's chat details: the contact, the way to the history, and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class ChatContactsDetailsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** No history cleared yet: the store lives as long as the test class. */
    @Before
    public void nothingCleared() {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            store.imMessages.forEach(m -> m.clearedBy.clear());
        }
    }

    @Test
    public void showsTheContactAndOpensTheConversationsHistory() {
        ImSession.login("zhangsan", "123456");
        ChatContactsDetailsActivity details = open("李四丰", "lisi");

        assertEquals("李四丰", ((TextView) details.findViewById(R.id.tvUserName)).getText().toString());
        // no picture uploaded: the last two characters of the name in a circle
        Servers.waitFor("the text avatar", () -> "四丰".equals(((TextView) details.findViewById(R.id.tvHeadTextImg)).getText().toString()));
        assertEquals(View.VISIBLE, details.findViewById(R.id.headTextImgLayout).getVisibility());

        details.findViewById(R.id.examineHistoryMsg).performClick();
        Intent history = shadowOf(app).getNextStartedActivity();
        assertEquals(ExamineHistoryMsgActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("lisi", history.getStringExtra("session"));
        assertEquals(1, history.getIntExtra("type", 0));
    }

    @Test
    public void aContactsUploadedPictureIsShownAndKept() {
        ImSession.login("zhangsan", "123456");
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            store.avatars.put("lisi", store.attachments.get(0).id);
        }
        ChatContactsDetailsActivity details = open("李四", "lisi");

        Servers.waitFor("the picture", () -> details.findViewById(R.id.headImg).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, details.findViewById(R.id.headTextImgLayout).getVisibility());
        Cursor cursor = MyApp.getInstance().getSqlDataBase().rawQuery("SELECT u_avatar FROM user_avatar WHERE u_id=?", new String[]{"lisi"});
        assertTrue(cursor.moveToNext());
        assertEquals(store.attachments.get(0).id, cursor.getString(0));
        cursor.close();
    }

    @Test
    public void clearingTheHistoryEmptiesItOnThePhoneAndForThisUserOnTheServer() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 2);
        ChatContactsDetailsActivity details = open("李四", "lisi");

        details.findViewById(R.id.deleteHistoryMsg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Servers.waitFor("the phone's copy to go", () -> ExamineHistoryMsgActivityTest.localCount("lisi") == 0);
        assertEquals(1, ExamineHistoryMsgActivityTest.localCount("wangwu"));
        Servers.waitFor("the server to clear it", () -> !SendMsgActivityTest.offlineMessagesOf("zhangsan").contains("收到，谢谢。"));
        assertTrue(SendMsgActivityTest.offlineMessagesOf("zhangsan").contains("季度报表已发到您的邮箱，请查收。"));
        // 李四 keeps his
        assertTrue(SendMsgActivityTest.offlineMessagesOf("lisi").contains("收到，谢谢。"));
    }

    @Test
    public void cancellingKeepsTheHistory() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 2);
        ChatContactsDetailsActivity details = open("李四", "lisi");

        details.findViewById(R.id.deleteHistoryMsg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        Servers.waitFor("the dialog to close", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(2, ExamineHistoryMsgActivityTest.localCount("lisi"));
        assertTrue(SendMsgActivityTest.offlineMessagesOf("zhangsan").contains("收到，谢谢。"));
    }

    /** Opens the screen the way its start() does. */
    private ChatContactsDetailsActivity open(String name, String userId) {
        Activity chat = Robolectric.buildActivity(Activity.class).setup().get();
        ChatContactsDetailsActivity.start(chat, name, userId);
        Intent intent = shadowOf(chat).getNextStartedActivity();
        return Robolectric.buildActivity(ChatContactsDetailsActivity.class, intent).setup().get();
    }
}
