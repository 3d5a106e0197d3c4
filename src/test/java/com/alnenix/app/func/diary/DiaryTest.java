package com.alnenix.app.func.diary;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.func.util.MyWebViewActivity;
import com.alnenix.app.util.CookieUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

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

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older work journal: my journals and the shared ones, a journal's page, and writing one. */
@RunWith(RobolectricTestRunner.class)
public class DiaryTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        Servers.signIn(app, "zhangsan");
        // where a login leaves the server's address
        Main.protocol = "http";
        Main.address = Servers.oa().getAddress();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void myJournalsListAndOneOpensAsItsPageWithAnEditButton() throws Exception {
        DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class).setup().get();
        ListView rows = rows(list);
        Servers.waitFor("my journals", () -> rows.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("个人学习计划|2024-06-04 21:30|", "周一工作日志|2024-06-03 18:02|"), texts(rows));

        // the list's first row is its (empty) loading header
        rows.performItemClick(rows.getChildAt(2), 2, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(MyWebViewActivity.class.getName(), opened.getComponent().getClassName());
        MyWebViewActivity page = Robolectric.buildActivity(MyWebViewActivity.class, opened).setup().get();
        String url = opened.getStringExtra("url");
        assertTrue(url, url.startsWith(Servers.oa().getBaseUrl() + "/system/mobile/phone/diary/diaryInfo.jsp?sid=1&"));
        String html = fetch(url);
        assertTrue(html, html.contains("<h3>周一工作日志</h3>") && html.contains("整理部门周报，安排本周会议。"));

        TextView edit = page.findViewById(R.id.tvControl);
        assertEquals(app.getString(R.string.edit), edit.getText().toString());
        edit.performClick();
        Intent editing = shadowOf(app).getNextStartedActivity();
        DiaryAddEdit form = Robolectric.buildActivity(DiaryAddEdit.class, editing).setup().get();
        EditText title = form.findViewById(R.id.titleText);
        Servers.waitFor("the journal in the form", () -> title.getText().toString().equals("周一工作日志"));
        assertEquals(app.getString(R.string.editdiary), ((TextView) form.findViewById(R.id.titleTextView)).getText().toString());
        assertTrue(((RadioButton) form.findViewById(R.id.typeText1)).isChecked());
    }

    @Test
    public void sharedTabShowsTheWriterOfEachJournal() {
        DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class).setup().get();
        ListView rows = rows(list);
        Servers.waitFor("my journals", () -> rows.getAdapter().getCount() == 3);
        list.findViewById(R.id.titleTextView_share).performClick();
        ListView shared = rows(list);
        Servers.waitFor("the shared journals", () -> shared.getAdapter().getCount() == 3);
        assertEquals(Arrays.asList("档案整理|李四|2024-06-05 17:45", "周一工作日志|张三|2024-06-03 18:02"), texts(shared));
    }

    @Test
    public void aWrittenJournalIsInTheListOpenedAfterwards() {
        // wangwu has written no journal yet
        Servers.signIn(app, "wangwu");
        DiaryListActivity list = Robolectric.buildActivity(DiaryListActivity.class).setup().get();
        list.findViewById(R.id.addDiary).performClick();
        DiaryAddEdit form = Robolectric.buildActivity(DiaryAddEdit.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ((EditText) form.findViewById(R.id.titleText)).setText("周五总结");
        ((EditText) form.findViewById(R.id.contentText)).setText("本周完成了三项任务。");
        ((RadioButton) form.findViewById(R.id.typeText2)).setChecked(true);
        form.findViewById(R.id.saveButton).performClick();
        Servers.waitFor("the save", form::isFinishing);
        assertEquals(app.getString(R.string.savesuccessfully), ShadowToast.getTextOfLatestToast());

        DiaryListActivity again = Robolectric.buildActivity(DiaryListActivity.class).setup().get();
        ListView rows = rows(again);
        Servers.waitFor("my journals", () -> rows.getAdapter().getCount() == 2);
        assertEquals("周五总结", texts(rows).get(0).split("\\|")[0]);

        // it opens as a personal journal
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        DiaryAddEdit edit = Robolectric.buildActivity(DiaryAddEdit.class, new Intent(app, DiaryAddEdit.class)
                .putExtra("sid", shadowOf(app).getNextStartedActivity().getStringExtra("sid"))).setup().get();
        Servers.waitFor("the journal in the form",
                () -> ((EditText) edit.findViewById(R.id.titleText)).getText().toString().equals("周五总结"));
        assertTrue(((RadioButton) edit.findViewById(R.id.typeText2)).isChecked());
    }

    @Test
    public void aJournalWithoutTitleIsRefused() {
        DiaryAddEdit form = Robolectric.buildActivity(DiaryAddEdit.class,
                new Intent(app, DiaryAddEdit.class).putExtra("sid", "0")).setup().get();
        ((EditText) form.findViewById(R.id.contentText)).setText("没有标题");
        form.findViewById(R.id.saveButton).performClick();
        assertEquals(app.getString(R.string.diary_title_must), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    private static ListView rows(Activity list) {
        PullToRefreshListView pull = list.findViewById(R.id.pullList);
        return (ListView) pull.getChildAt(0);
    }

    private static List<String> texts(ListView rows) {
        Servers.layOut(rows);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.subjectText)).getText() + "|"
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.from_nameText)).getText() + "|"
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.send_timeText)).getText());
        }
        return texts;
    }

    /** The page as the web view gets it, with the session's cookie. */
    private String fetch(String url) throws Exception {
        StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : CookieUtil.getCookieList(app)) {
            cookies.append(cookie.name()).append('=').append(cookie.value()).append("; ");
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .header("Cookie", cookies.toString()).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().string();
        }
    }
}
