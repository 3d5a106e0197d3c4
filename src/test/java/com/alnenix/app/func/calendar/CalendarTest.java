package com.alnenix.app.func.calendar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older schedule: the user's entries, an entry's detail, writing a new one and changing one. */
@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void listShowsTheUsersEntriesAndOpensAnEntry() {
        Servers.signIn(app, "zhangsan");
        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        ListView rows = rows(list);
        Servers.waitFor("the entries", () -> rows.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("周一部门例会|2024-11-11 09:00 至 2024-11-11 10:00",
                "外出培训|2024-11-15 14:00 至 2024-11-16 12:00"), texts(rows));

        // the list's first row is its (empty) loading header
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CalendarDetailActivity.class.getName(), opened.getComponent().getClassName());
        CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class, opened).setup().get();
        Servers.waitFor("the entry", () -> text(detail, R.id.contentText).equals("周一部门例会"));
        assertEquals("2024-11-11 09:00", text(detail, R.id.startTime));
        assertEquals("2024-11-11 10:00", text(detail, R.id.endTime));
        assertEquals(app.getString(R.string.important_urgent), text(detail, R.id.level_descText));
        assertEquals(app.getString(R.string.worktransaction), text(detail, R.id.typeText));
    }

    @Test
    public void aNewEntryIsSavedAndShowsInTheReloadedList() {
        Servers.signIn(app, "zhangsan");
        CalendarListActivity list = Robolectric.buildActivity(CalendarListActivity.class).setup().get();
        ListView rows = rows(list);
        Servers.waitFor("the entries", () -> rows.getAdapter().getCount() == 3);

        list.findViewById(R.id.createButton).performClick();
        Intent create = shadowOf(list).getNextStartedActivityForResult().intent;
        CalendarAddUpdateActivity form = Robolectric.buildActivity(CalendarAddUpdateActivity.class, create).setup().get();
        ((EditText) form.findViewById(R.id.startTime)).setText("2024-11-20 09:30");
        ((EditText) form.findViewById(R.id.endTime)).setText("2024-11-20 11:00");
        ((EditText) form.findViewById(R.id.contentText)).setText("拜访客户");
        ((RadioButton) form.findViewById(R.id.typeText2)).setChecked(true);
        ((Spinner) form.findViewById(R.id.level_descText)).setSelection(3);
        form.findViewById(R.id.saveButton).performClick();
        Servers.waitFor("the save", form::isFinishing);
        assertEquals(app.getString(R.string.savesuccessfully), ShadowToast.getTextOfLatestToast());

        OfficeInfo.Calendar saved = entry("拜访客户");
        assertEquals("zhangsan", saved.userId);
        assertEquals(1, saved.calType);
        assertEquals("3", saved.calLevel);
        assertEquals("2024-11-20 09:30", saved.startTime);

        shadowOf(list).receiveResult(create, Activity.RESULT_CANCELED, null);
        Servers.waitFor("the reloaded list", () -> rows.getAdapter().getCount() == 4);
        assertEquals("拜访客户|2024-11-20 09:30 至 2024-11-20 11:00", texts(rows).get(2));
    }

    @Test
    public void anEntryWithoutStartTimeIsRefusedBeforeAnyPost() {
        Servers.signIn(app, "zhangsan");
        CalendarAddUpdateActivity form = Robolectric.buildActivity(CalendarAddUpdateActivity.class,
                new Intent(app, CalendarAddUpdateActivity.class).putExtra("sid", 0)).setup().get();
        ((EditText) form.findViewById(R.id.endTime)).setText("2024-11-20 11:00");
        ((EditText) form.findViewById(R.id.contentText)).setText("无开始时间");
        form.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.start_time_must), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        for (OfficeInfo.Calendar entry : Servers.oa().getStore().officeInfo.calendars) {
            assertFalse("无开始时间".equals(entry.content));
        }
    }

    @Test
    public void editFromTheDetailFillsTheFormAndSavesTheChange() {
        Servers.signIn(app, "zhangsan");
        CalendarDetailActivity detail = Robolectric.buildActivity(CalendarDetailActivity.class,
                new Intent(app, CalendarDetailActivity.class).putExtra("sid", "2")).setup().get();
        Servers.waitFor("the entry", () -> text(detail, R.id.contentText).equals("外出培训"));
        assertEquals(app.getString(R.string.personalaffairs), text(detail, R.id.typeText));
        detail.findViewById(R.id.editButton).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();

        CalendarAddUpdateActivity form = Robolectric.buildActivity(CalendarAddUpdateActivity.class, edit).setup().get();
        EditText content = form.findViewById(R.id.contentText);
        Servers.waitFor("the form", () -> content.getText().toString().equals("外出培训"));
        assertEquals(app.getString(R.string.editcalendar), text(form, R.id.titleTextView));
        assertEquals("2024-11-15 14:00", text(form, R.id.startTime));
        assertTrue(((RadioButton) form.findViewById(R.id.typeText2)).isChecked());
        content.setText("外出培训（延期）");
        form.findViewById(R.id.saveButton).performClick();
        Servers.waitFor("the save", form::isFinishing);

        OfficeInfo.Calendar saved = entry("外出培训（延期）");
        assertEquals(2, saved.sid);
        assertEquals(1, saved.calType);
    }

    private static ListView rows(CalendarListActivity list) {
        PullToRefreshListView pull = list.findViewById(R.id.pullList);
        return (ListView) pull.getChildAt(0);
    }

    private static List<String> texts(ListView rows) {
        Servers.layOut(rows);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.subjectText)).getText() + "|"
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.from_nameText)).getText());
        }
        return texts;
    }

    private static OfficeInfo.Calendar entry(String content) {
        for (OfficeInfo.Calendar entry : Servers.oa().getStore().officeInfo.calendars) {
            if (content.equals(entry.content)) {
                return entry;
            }
        }
        throw new AssertionError("no entry " + content);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
