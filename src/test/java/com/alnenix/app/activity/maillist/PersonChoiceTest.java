package com.alnenix.app.activity.maillist;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.app.AddEmailActivity;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.activity.maillist.choice.RecentlyChoiceActivity;
import com.alnenix.app.vo.ChoicePersonVO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The person chooser: people picked in the tree or found by search go back to its opener; the
 * recent contacts' chooser lists the people last written with.
 */
@RunWith(RobolectricTestRunner.class)
public class PersonChoiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void chosenPeopleGoBackToTheMailBeingWritten() {
        Servers.signIn(app, "zhangsan");
        AddEmailActivity mail = Robolectric.buildActivity(AddEmailActivity.class).setup().get();
        mail.findViewById(R.id.btnAddAddressee).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(mail).getNextStartedActivityForResult();
        assertEquals(PersonChoiceActivity.class.getName(), opened.intent.getComponent().getClassName());

        PersonChoiceActivity chooser = Robolectric.buildActivity(PersonChoiceActivity.class, opened.intent).setup().get();
        ListView rows = chooser.findViewById(R.id.lvContent);
        openDepartments(rows);
        rows.performItemClick(null, 2, 2);
        // 王五 by search; picking a hit goes back to the tree
        ((EditText) chooser.findViewById(R.id.edtSearch)).setText("王五");
        chooser.findViewById(R.id.btnSearch).performClick();
        Servers.waitFor("the hit", () -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1
                && !(rows.getAdapter().getItem(0) instanceof ChoicePersonVO.RtDataBean));
        rows.performItemClick(null, 0, 0);
        chooser.findViewById(R.id.navigation_right_btn).performClick();
        assertTrue(chooser.isFinishing());

        shadowOf(mail).receiveResult(opened.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        LinearLayout to = mail.findViewById(R.id.llAddressee);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < to.getChildCount(); i++) {
            names.add(((TextView) to.getChildAt(i).findViewById(R.id.tvAddressee)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("张三", "王五"), names);
        ArrayList<ChoicePersonVO.RtDataBean> chosen = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals("2", chosen.get(0).getId());
        assertEquals("4", chosen.get(1).getId());
    }

    @Test
    public void singleChoiceKeepsOnlyTheLastPick() {
        Servers.signIn(app, "zhangsan");
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("list", new ArrayList<ChoicePersonVO.RtDataBean>());
        extras.putInt("mode", 1);
        extras.putInt("requestCode", 1070);
        PersonChoiceActivity chooser = Robolectric.buildActivity(PersonChoiceActivity.class,
                new Intent(app, PersonChoiceActivity.class).putExtras(extras)).setup().get();
        ListView rows = chooser.findViewById(R.id.lvContent);
        openDepartments(rows);
        rows.performItemClick(null, 2, 2);
        rows.performItemClick(null, 3, 3);
        chooser.findViewById(R.id.navigation_right_btn).performClick();

        assertEquals(1070, shadowOf(chooser).getResultCode());
        ArrayList<ChoicePersonVO.RtDataBean> chosen = shadowOf(chooser).getResultIntent().getParcelableArrayListExtra("list");
        assertEquals(1, chosen.size());
        assertEquals("李四", chosen.get(0).getName());
    }

    @Test
    public void closingADepartmentTakesAwayItsPeopleAlone() {
        Servers.signIn(app, "zhangsan");
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("list", new ArrayList<ChoicePersonVO.RtDataBean>());
        PersonChoiceActivity chooser = Robolectric.buildActivity(PersonChoiceActivity.class,
                new Intent(app, PersonChoiceActivity.class).putExtras(extras)).setup().get();
        ListView rows = chooser.findViewById(R.id.lvContent);
        openDepartments(rows);
        rows.performItemClick(null, 1, 1);

        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            names.add(((ChoicePersonVO.RtDataBean) rows.getAdapter().getItem(i)).getName());
        }
        assertEquals(java.util.Arrays.asList("总经理办公室", "综合部", "技术部", "财务部", "系统管理员"), names);
    }

    @Test
    public void recentContactsListThoseLastWrittenWith() {
        // 张三 last exchanged messages with 王五, before that with 李四
        Servers.signIn(app, "zhangsan");
        RecentlyChoiceActivity recent = Robolectric.buildActivity(RecentlyChoiceActivity.class).setup().get();
        ListView rows = recent.findViewById(R.id.lvContent);
        Servers.waitFor("the recent contacts", () -> rows.getAdapter().getCount() == 2);
        Servers.layOut(rows);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvName)).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("王五", "李四"), names);
    }

    /** Opens 总经理办公室 and then 综合部: rows 2 and 3 are 张三 and 李四. */
    private static void openDepartments(ListView rows) {
        Servers.waitFor("the top department", () -> rows.getAdapter().getCount() == 1);
        rows.performItemClick(null, 0, 0);
        Servers.waitFor("the office's departments", () -> rows.getAdapter().getCount() == 5);
        rows.performItemClick(null, 1, 1);
        Servers.waitFor("综合部's people", () -> rows.getAdapter().getCount() == 7);
        assertEquals("张三", ((ChoicePersonVO.RtDataBean) rows.getAdapter().getItem(2)).getName());
    }
}
