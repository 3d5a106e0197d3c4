package com.alnenix.app.activity.maillist;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.AddEmailActivity;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oaserver.OfficeInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The contacts tab: the organisation tree, the outside contacts, and a person's card and a mail begun on it. */
@RunWith(RobolectricTestRunner.class)
public class MailListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void treeListsTheSeededDepartmentsAndPeopleAndOpensACard() {
        Servers.signIn(app, "lisi");
        MailListActivity tab = Robolectric.buildActivity(MailListActivity.class).setup().get();
        RecyclerView tree = tab.findViewById(R.id.orgList);
        Servers.waitFor("the top department", () -> tree.getAdapter().getItemCount() == 1);
        click(tree, 0);
        Servers.waitFor("the office's departments", () -> tree.getAdapter().getItemCount() == 5);
        click(tree, 1);
        Servers.waitFor("综合部's people", () -> tree.getAdapter().getItemCount() == 7);
        assertEquals(Arrays.asList("总经理办公室", "综合部", "张三", "李四", "技术部", "财务部", "系统管理员"), names(tree));

        // closing 综合部 takes away its people alone
        click(tree, 1);
        assertEquals(Arrays.asList("总经理办公室", "综合部", "技术部", "财务部", "系统管理员"), names(tree));

        click(tree, 4);
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(MailDetailActivity.class.getName(), card.getComponent().getClassName());
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, card).setup().get();
        Servers.waitFor("系统管理员's card", () -> text(detail, R.id.tvPhone).length() > 0);
        assertEquals("系统管理员", text(detail, R.id.tvName));
        assertEquals("13800000001", text(detail, R.id.tvPhone));
        assertEquals("010-62000001", text(detail, R.id.tvWorkPhone));
        assertEquals("总经理办公室", text(detail, R.id.tvDept));
        assertEquals("系统管理员", text(detail, R.id.tvJob));
        assertEquals("admin@oa.example.com", text(detail, R.id.tvEmail));
        assertEquals("男", text(detail, R.id.tvSex));
        assertEquals("1980-01-15", text(detail, R.id.tvBirthday));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rlBottom).getVisibility());
    }

    @Test
    public void outsideContactsComeInLetterGroupsAndOpenTheirCard() {
        Servers.signIn(app, "lisi");
        MailListActivity tab = Robolectric.buildActivity(MailListActivity.class).setup().get();
        tab.findViewById(R.id.rbOutMailList).performClick();
        Servers.waitFor("the outside contacts", () -> {
            ListView list = tab.findViewById(R.id.lvContent);
            // the hidden search header, then 4 letters and 5 people
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 10;
        });
        ListView list = tab.findViewById(R.id.lvContent);
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tvName);
            if (name != null) {
                rows.add(name.getText().toString());
            }
        }
        assertEquals(Arrays.asList("C", "陈静", "陈晓明", "L", "刘洋", "S", "孙丽", "Z", "周强"), rows);

        list.performItemClick(list.getChildAt(5), 5, 5);
        Intent card = shadowOf(app).getNextStartedActivity();
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, card).setup().get();
        Servers.waitFor("刘洋's card", () -> text(detail, R.id.tvPhone).length() > 0);
        assertEquals("刘洋", text(detail, R.id.tvName));
        assertEquals("洋洋", text(detail, R.id.tvNickName));
        assertEquals("正达律师事务所", text(detail, R.id.tvDept));
        assertEquals("律师", text(detail, R.id.tvJob));
        assertEquals("13900000013", text(detail, R.id.tvPhone));
        // an outside contact is no user: no call, mail or message bar
        assertEquals(View.GONE, detail.findViewById(R.id.rlBottom).getVisibility());
    }

    @Test
    public void aMailBegunOnACardReachesThePerson() {
        Servers.signIn(app, "lisi");
        Intent card = new Intent(app, MailDetailActivity.class).putExtra("sid", "zhaoliu").putExtra("way", 1);
        MailDetailActivity detail = Robolectric.buildActivity(MailDetailActivity.class, card).setup().get();
        Servers.waitFor("赵六's card", () -> text(detail, R.id.tvPhone).length() > 0);
        detail.findViewById(R.id.btnSendEmail).performClick();
        AddEmailActivity mail = Robolectric.buildActivity(AddEmailActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) mail.findViewById(R.id.edtSubject)).setText("季度预算");
        ((EditText) mail.findViewById(R.id.edtContent)).setText("请审阅附件中的季度预算。");
        // the chooser opens with 赵六 chosen, and is confirmed
        mail.findViewById(R.id.btnAddAddressee).performClick();
        Intent choose = shadowOf(mail).getNextStartedActivityForResult().intent;
        PersonChoiceActivity chooser = Robolectric.buildActivity(PersonChoiceActivity.class, choose).setup().get();
        chooser.findViewById(R.id.navigation_right_btn).performClick();
        shadowOf(mail).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        mail.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the mail sent", mail::isFinishing);

        OfficeInfo info = Servers.oa().getStore().officeInfo;
        synchronized (Servers.oa().getStore()) {
            OfficeInfo.MailBody sent = info.mailBodies.get(info.mailBodies.size() - 1);
            assertEquals("季度预算", sent.subject);
            assertTrue(info.mailBoxes.stream().anyMatch(box -> box.bodySid == sent.sid && "zhaoliu".equals(box.toId)));
        }
    }

    private static void click(RecyclerView tree, int position) {
        Servers.layOut(tree);
        tree.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static List<String> names(RecyclerView tree) {
        Servers.layOut(tree);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tree.getAdapter().getItemCount(); i++) {
            TextView name = tree.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.contactName);
            names.add(name.getText().toString());
        }
        return names;
    }

    private static String text(MailDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
