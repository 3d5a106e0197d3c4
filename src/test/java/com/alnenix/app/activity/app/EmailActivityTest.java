package com.alnenix.app.activity.app;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.vo.ChoicePersonVO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaserver.OfficeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Internal mail: the inbox and outbox lists, a mail opened from them, and sending one. */
@RunWith(RobolectricTestRunner.class)
public class EmailActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
    }

    @Test
    public void inboxListsTheMailsAndOpensOneMarkingItRead() {
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.can_content_view);
        Servers.waitFor("the inbox", () -> titles(list).equals(Arrays.asList("服务器采购清单", "第三季度工作总结")));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.tvUnread).getVisibility());
        assertEquals("王五", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());

        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(EmailDetailActivity.class.getName(), opened.getComponent().getClassName());
        EmailDetailActivity detail = Robolectric.buildActivity(EmailDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        Servers.waitFor("the mail", () -> "服务器采购清单".equals(title.getText().toString()));
        assertEquals("王五", ((TextView) detail.findViewById(R.id.tvName)).getText().toString());
        assertEquals(1, box(2).readFlag);
    }

    @Test
    public void outboxListsTheSentMailsAndOpensOneByItsBody() {
        EmailActivity screen = Robolectric.buildActivity(EmailActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.can_content_view);
        Servers.waitFor("the inbox", () -> titles(list).size() == 2);
        screen.findViewById(R.id.rbOutbox).performClick();
        // the last row: mails sent by another test of this class come before it
        Servers.waitFor("the outbox", () -> !titles(list).isEmpty() && !titles(list).contains("服务器采购清单")
                && "会议纪要".equals(titles(list).get(titles(list).size() - 1)));

        int last = list.getChildCount() - 1;
        list.performItemClick(list.getChildAt(last), last, last);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("3", opened.getStringExtra("sid"));
        EmailDetailActivity detail = Robolectric.buildActivity(EmailDetailActivity.class, opened).setup().get();
        TextView title = detail.findViewById(R.id.tvTitle);
        Servers.waitFor("the sent mail", () -> "会议纪要".equals(title.getText().toString()));
    }

    @Test
    public void aSentMailIsInTheOutboxAndTheReceiversInbox() throws Exception {
        AddEmailActivity add = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edtSubject)).setText("年终评优材料");
        ((EditText) add.findViewById(R.id.edtContent)).setText("请于周五前提交年终评优材料。");
        choose(add, "3", "李四");
        add.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the mail sent", add::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        EmailActivity mine = Robolectric.buildActivity(EmailActivity.class).setup().get();
        mine.findViewById(R.id.rbOutbox).performClick();
        ListView outbox = mine.findViewById(R.id.can_content_view);
        Servers.waitFor("the outbox", () -> titles(outbox).equals(Arrays.asList("年终评优材料", "会议纪要")));

        Servers.signIn(app, "lisi");
        ListView inbox = Robolectric.buildActivity(EmailActivity.class).setup().get().findViewById(R.id.can_content_view);
        Servers.waitFor("李四's inbox", () -> !titles(inbox).isEmpty() && "年终评优材料".equals(titles(inbox).get(0)));

        inbox.performItemClick(inbox.getChildAt(0), 0, 0);
        EmailDetailActivity detail = Robolectric.buildActivity(EmailDetailActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView body = detail.findViewById(R.id.tvContent);
        Servers.waitFor("the mail's body", () -> shadowOf(body).getLastLoadedUrl() != null);
        assertTrue(Servers.page(app, shadowOf(body).getLastLoadedUrl()).contains("请于周五前提交年终评优材料。"));
    }

    @Test
    public void aMailWithoutSubjectOrReceiverIsNotSent() {
        int before = Servers.oa().getStore().officeInfo.mailBodies.size();
        AddEmailActivity add = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.edtContent)).setText("内容");
        add.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("请输入主题", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.edtSubject)).setText("主题");
        add.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("请选择联系人", ShadowToast.getTextOfLatestToast());
        Servers.waitFor("nothing", () -> true);
        assertEquals(before, Servers.oa().getStore().officeInfo.mailBodies.size());
        assertTrue(!add.isFinishing());
    }

    /** What the person chooser hands back: one person, as the To receiver. */
    private static void choose(AddEmailActivity add, String sid, String name) {
        add.findViewById(R.id.btnAddAddressee).performClick();
        Intent chooser = shadowOf(add).getNextStartedActivityForResult().intent;
        ChoicePersonVO.RtDataBean person = new ChoicePersonVO.RtDataBean();
        person.setId(sid);
        person.setName(name);
        ArrayList<ChoicePersonVO.RtDataBean> chosen = new ArrayList<>();
        chosen.add(person);
        shadowOf(add).receiveResult(chooser, 0, new Intent().putParcelableArrayListExtra("list", chosen));
    }

    private static OfficeInfo.MailBox box(int sid) {
        synchronized (Servers.oa().getStore()) {
            for (OfficeInfo.MailBox box : Servers.oa().getStore().officeInfo.mailBoxes) {
                if (box.sid == sid) {
                    return box;
                }
            }
        }
        return null;
    }

    /** The subjects of the rows the list shows. */
    private static List<String> titles(ListView list) {
        Servers.layOut(list);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return titles;
    }
}
