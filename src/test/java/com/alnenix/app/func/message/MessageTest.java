package com.alnenix.app.func.message;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.UserSelectActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older messages: the conversations of the local message store, a conversation, and sending
 * (the reply box and the new message page) through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private SQLiteDatabase db;

    @Before
    public void logIn() {
        Servers.signIn(app, "zhangsan");
        // the login name a login leaves, and the people and messages the base data holds
        Main.imUserName = "zhangsan";
        db = ((MyApp) app).getSqlDataBase();
        db.execSQL("insert into person(uuid,userId,userName,deptName,sex) values(2,'zhangsan','张三','综合部','0')");
        db.execSQL("insert into person(uuid,userId,userName,deptName,sex) values(3,'lisi','李四','综合部','1')");
        db.execSQL("insert into person(uuid,userId,userName,deptName,sex) values(4,'wangwu','王五','技术部','0')");
        db.execSQL("insert into message(from_,to_,flag_,content_,time_) values('wangwu','zhangsan',1,'收到','2024-11-10 17:00:00')");
        db.execSQL("insert into message(from_,to_,flag_,content_,time_) values('lisi','zhangsan',0,'明天开会吗？','2024-11-11 09:00:00')");
        db.execSQL("insert into message(from_,to_,flag_,content_,time_) values('lisi','zhangsan',0,'附件[#FILE:议程.doc:12]','2024-11-11 09:01:00')");
    }

    @Test
    public void listShowsEachSendersLatestMessageAndAReplyGoesToTheServer() throws Exception {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        ListView rows = list.findViewById(R.id.listView);
        Servers.layOut(rows);
        assertEquals(2, rows.getChildCount());
        assertEquals("李四", text(rows.getChildAt(0), R.id.top));
        // a file's tag shows as its name
        assertEquals("附件议程.doc", text(rows.getChildAt(0), R.id.bottom));
        assertEquals("2", text(rows.getChildAt(0), R.id.count));
        assertEquals("王五", text(rows.getChildAt(1), R.id.top));
        assertEquals(View.INVISIBLE, rows.getChildAt(1).findViewById(R.id.count).getVisibility());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        assertEquals("李四", ((TextView) detail.findViewById(R.id.titleTextView)).getText().toString());
        // the chat page's script asks the bridge for the conversation
        WebView page = detail.findViewById(R.id.webView);
        ReflectionHelpers.callInstanceMethod(shadowOf(page).getJavascriptInterface("external"), "doInit");
        String shown = shadowOf(page).getLastLoadedUrl();
        assertTrue(shown, shown.startsWith("javascript:renderCommingMsg(\"附件") && shown.contains("议程.doc"));

        ((EditText) detail.findViewById(R.id.textEdit)).setText("开，十点");
        detail.findViewById(R.id.ok).performClick();
        Servers.waitFor("the reply", () -> app.getString(R.string.sendsuccessfully).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("开，十点", last("zhangsan", "lisi").content);

        // back in the list the conversation is read
        shadowOf(list).receiveResult(opened, 0, null);
        Servers.waitFor("the read conversation", () -> {
            Servers.layOut(rows);
            return rows.getChildAt(0).findViewById(R.id.count).getVisibility() == View.INVISIBLE;
        });
    }

    @Test
    public void anEmptyReplyIsRefused() {
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("from", "lisi").putExtra("userName", "李四")).setup().get();
        detail.findViewById(R.id.ok).performClick();
        assertEquals(app.getString(R.string.message_content_must), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNewMessageGoesToEachPersonChosenThroughTwoSearches() {
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class).setup().get();
        list.findViewById(R.id.newBtn).performClick();
        MessageCrPageActivity page = Robolectric.buildActivity(MessageCrPageActivity.class,
                shadowOf(list).getNextStartedActivityForResult().intent).setup().get();
        ((EditText) page.findViewById(R.id.content)).setText("下午三点开会");
        page.findViewById(R.id.oper_btn).performClick();
        assertEquals(app.getString(R.string.message_person_select), ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.selBtn).performClick();
        Intent choose = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals(UserSelectActivity.class.getName(), choose.getComponent().getClassName());
        // 李四 and 王五 ticked through two searches, each the first row of its search
        UserSelectActivity chooser = Robolectric.buildActivity(UserSelectActivity.class, choose).setup().get();
        ListView found = chooser.findViewById(R.id.listView);
        for (String name : new String[]{"李四", "王五"}) {
            ((EditText) chooser.findViewById(R.id.searchTextEdit)).setText(name.substring(0, 1));
            Servers.waitFor(name + " found", () -> found.getAdapter().getCount() == 1);
            // the row's box follows each tap: 李四 ticked, unticked, ticked again
            for (boolean ticked : "李四".equals(name) ? new boolean[]{true, false, true} : new boolean[]{true}) {
                shadowOf(found).performItemClick(0);
                Servers.layOut(found);
                assertEquals(ticked, ((CheckedTextView) found.getChildAt(0).findViewById(R.id.checktv_title)).isChecked());
            }
        }
        chooser.findViewById(R.id.ok).performClick();
        shadowOf(page).receiveResult(choose, 0, shadowOf(chooser).getResultIntent());
        assertEquals("李四,王五", ((TextView) page.findViewById(R.id.userSelectTextView)).getText().toString());

        page.findViewById(R.id.oper_btn).performClick();
        Servers.waitFor("the sending", page::isFinishing);
        assertEquals("下午三点开会", last("zhangsan", "lisi").content);
        assertEquals("下午三点开会", last("zhangsan", "wangwu").content);
        // the local store keeps what was sent
        List<String> sent = new ArrayList<>();
        try (Cursor cursor = db.rawQuery("select to_ from message where from_='zhangsan' order by sid", null)) {
            while (cursor.moveToNext()) {
                sent.add(cursor.getString(0));
            }
        }
        assertEquals(java.util.Arrays.asList("lisi", "wangwu"), sent);
    }

    @Test
    public void aMessageTheServerRefusesKeepsThePageOpenAndIsNotStored() {
        MessageCrPageActivity page = Robolectric.buildActivity(MessageCrPageActivity.class).setup().get();
        ((EditText) page.findViewById(R.id.content)).setText("下午三点开会");
        // 李四 chosen, as the person chooser hands him back
        page.findViewById(R.id.selBtn).performClick();
        shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, 0, new Intent()
                .putExtra("ids", "3").putExtra("names", "李四").putExtra("userIds", "lisi").putExtra("flag", 1));
        // the session has run out on the server by the time the message is sent
        Servers.endSessions();
        page.findViewById(R.id.oper_btn).performClick();
        Servers.waitFor("the answer", () -> page.isFinishing() || !page.PROGRESS_DIALOG.isShowing());
        assertFalse("the page closed", page.isFinishing());
        try (Cursor cursor = db.rawQuery("select content_ from message where from_='zhangsan'", null)) {
            assertEquals(0, cursor.getCount());
        }
    }

    @Test
    public void aReplyTheServerRefusesIsNotStoredAndStaysInTheBox() {
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("from", "lisi").putExtra("userName", "李四")).setup().get();
        EditText box = detail.findViewById(R.id.textEdit);
        box.setText("开，十点");
        // the session has run out on the server by the time the reply is sent
        Servers.endSessions();
        detail.findViewById(R.id.ok).performClick();
        Servers.waitFor("the answer", () -> !detail.PROGRESS_DIALOG.isShowing());
        assertFalse("the success toast", ShadowToast.showedToast(app.getString(R.string.sendsuccessfully)));
        try (Cursor cursor = db.rawQuery("select content_ from message where from_='zhangsan'", null)) {
            assertEquals(0, cursor.getCount());
        }
        assertEquals("开，十点", box.getText().toString());
    }

    @Test
    public void aConversationAndTheListStartedAgainListenOnceEachAndNotAtAllOnceClosed() {
        ActivityController<MessageDetailActivity> detail = Robolectric.buildActivity(MessageDetailActivity.class,
                new Intent(app, MessageDetailActivity.class).putExtra("from", "lisi").putExtra("userName", "李四")).setup();
        ActivityController<MessageListActivity> list = Robolectric.buildActivity(MessageListActivity.class).setup();
        // on this SDK restart() starts the activity too
        for (int i = 0; i < 3; i++) {
            detail.pause().stop().restart().resume();
            list.pause().stop().restart().resume();
            assertEquals(1, receivers("messagepush", MessageDetailActivity.class));
            assertEquals(1, receivers("messagepush", MessageListActivity.class));
        }
        detail.pause().stop().destroy();
        list.pause().stop().destroy();
        assertEquals(0, receivers("messagepush", MessageDetailActivity.class));
        assertEquals(0, receivers("messagepush_detail", MessageDetailActivity.class));
        assertEquals(0, receivers("messagepush", MessageListActivity.class));
    }

    private long receivers(String action, Class<?> of) {
        return shadowOf(app).getReceiversForIntent(new Intent(action)).stream()
                .filter(receiver -> receiver.getClass().getEnclosingClass() == of).count();
    }

    private static OaStore.ImMessage last(String from, String to) {
        OaStore.ImMessage last = null;
        for (OaStore.ImMessage message : Servers.oa().getStore().imMessages) {
            if (from.equals(message.fromId) && to.equals(message.toId)) {
                last = message;
            }
        }
        assertFalse("no message from " + from + " to " + to, last == null);
        return last;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
