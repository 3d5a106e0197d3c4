package com.alnenix.app.activity.app.document;

import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/** Reading the document screens' lists as they show. */
final class Docs {

    private Docs() {
    }

    /** The list of the pager's page (the pager makes both pages' fragments). */
    static ListView page(BaseActivity screen, int position) {
        ViewPager pager = (ViewPager) screen.findViewById(R.id.viewPager);
        Servers.layOut(pager);
        View root = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(position).getView();
        return (ListView) root.findViewById(R.id.lvContent);
    }

    /** "title|step|type|status" of each row shown (the texts of item_docu_upcoming). */
    static List<String> rows(ListView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvTitle) + "|" + text(row, R.id.tvStep) + "|" + text(row, R.id.tvType)
                    + "|" + text(row, R.id.tvStatus));
        }
        return rows;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
