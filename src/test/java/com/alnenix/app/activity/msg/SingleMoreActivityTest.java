package com.alnenix.app.activity.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The "more" page of a one-to-one chat. */
@RunWith(RobolectricTestRunner.class)
public class SingleMoreActivityTest {

    @Test
    public void showsTheContactAndClearsTheConversationsHistory() {
        ImSession.login("zhangsan", "123456");
        ExamineHistoryMsgActivityTest.fetchMessages("lisi", 2);
        Bundle extras = new Bundle();
        extras.putString("session_id", "lisi");
        extras.putString("name", "李四");
        SingleMoreActivity more = Robolectric.buildActivity(SingleMoreActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SingleMoreActivity.class).putExtras(extras)).setup().get();
        assertEquals("李四", ((TextView) more.findViewById(R.id.tvName)).getText().toString());
        Servers.waitFor("the text avatar", () -> "李四".equals(((TextView) more.findViewById(R.id.tvLeftUserName)).getText().toString()));

        more.findViewById(R.id.btnDeleteHistory).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        Servers.waitFor("the phone's copy to go", () -> ExamineHistoryMsgActivityTest.localCount("lisi") == 0);
        assertEquals(1, ExamineHistoryMsgActivityTest.localCount("wangwu"));
        Servers.waitFor("the server to clear it", () -> !SendMsgActivityTest.offlineMessagesOf("zhangsan").contains("收到，谢谢。"));
        assertTrue(SendMsgActivityTest.offlineMessagesOf("zhangsan").contains("季度报表已发到您的邮箱，请查收。"));
    }
}
