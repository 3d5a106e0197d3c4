package com.alnenix.app.activity.app.work;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** Opening the work list and reading the workflow screens' rows as they show. */
final class Works {

    private Works() {
    }

    static WorkListActivity open(Application app) {
        Intent intent = new Intent(app, WorkListActivity.class).putExtra("appName", "工作流");
        return Robolectric.buildActivity(WorkListActivity.class, intent).setup().get();
    }

    /** The list of the tab shown (to-do: comingSlideView, handled: alreadySlideView). */
    static RecyclerView list(WorkListActivity screen, int id) {
        return (RecyclerView) screen.findViewById(id);
    }

    /** "title|step|flow|level" of each row shown (item_slide_alreadywork). */
    static List<String> rows(RecyclerView list) {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.tvTitle) + "|" + text(row, R.id.tvStep) + "|" + text(row, R.id.tvDetail)
                    + "|" + text(row, R.id.tvLevel));
        }
        return rows;
    }

    /** The names of a list of item_work_create_type rows. */
    static List<String> names(ListView list) {
        Servers.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tvName));
        }
        return names;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
