package com.alnenix.app.func.address;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The older address book: letter groups of the outside contacts, the search, and a contact's card. */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listsTheContactsInLetterGroupsAndOpensACard() {
        Servers.signIn(app, "zhangsan");
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
        LinearLayout list = book.findViewById(R.id.list);
        Servers.waitFor("the groups", () -> list.getChildCount() == 4);
        assertEquals(Arrays.asList("C", "陈静", "陈晓明", "L", "刘洋", "S", "孙丽", "Z", "周强"), rows(list));

        rowOf(list, "刘洋").performClick();
        Intent card = shadowOf(app).getNextStartedActivity();
        assertEquals(AddressDetailActivity.class.getName(), card.getComponent().getClassName());
        AddressDetailActivity detail = Robolectric.buildActivity(AddressDetailActivity.class, card).setup().get();
        Servers.waitFor("刘洋's card", () -> text(detail, R.id.shoujihao_).length() > 0);
        assertEquals("刘洋", text(detail, R.id.xingming_));
        assertEquals("1987-12-19", text(detail, R.id.shengri_));
        assertEquals("律师", text(detail, R.id.zhiwu_));
        assertEquals("正达律师事务所", text(detail, R.id.danwei_));
        assertEquals("010-58000013", text(detail, R.id.gongzuodianhua_));
        assertEquals("13900000013", text(detail, R.id.shoujihao_));
        assertEquals("liuyang@law.example.com", text(detail, R.id.youxiang_));
        // fields the contact does not have keep their rows hidden
        assertEquals(View.GONE, detail.findViewById(R.id.chuanzhen).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.qq).getVisibility());
    }

    @Test
    public void searchKeepsTheMatchingNamesAndClearingBringsAllBack() {
        Servers.signIn(app, "zhangsan");
        AddressActivity book = Robolectric.buildActivity(AddressActivity.class).setup().get();
        LinearLayout list = book.findViewById(R.id.list);
        Servers.waitFor("the groups", () -> list.getChildCount() == 4);
        EditText search = book.findViewById(R.id.searchTextEdit);

        search.setText("陈");
        assertEquals(Arrays.asList("C", "陈静", "陈晓明"), rows(list));
        search.setText("王");
        assertEquals(0, list.getChildCount());
        search.setText("");
        assertEquals(9, rows(list).size());
    }

    /** Each group's letter, then its names, as shown. */
    private static List<String> rows(LinearLayout list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            AddressItem group = (AddressItem) list.getChildAt(i);
            rows.add(((TextView) group.findViewById(R.id.textView1)).getText().toString());
            ViewGroup names = group.findViewById(R.id.linearLayout);
            for (int j = 0; j < names.getChildCount(); j++) {
                rows.add(((TextView) names.getChildAt(j).findViewById(R.id.textView1)).getText().toString());
            }
        }
        return rows;
    }

    private static View rowOf(LinearLayout list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ViewGroup names = list.getChildAt(i).findViewById(R.id.linearLayout);
            for (int j = 0; j < names.getChildCount(); j++) {
                View row = names.getChildAt(j);
                if (name.equals(((TextView) row.findViewById(R.id.textView1)).getText().toString())) {
                    return row;
                }
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static String text(AddressDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }
}
