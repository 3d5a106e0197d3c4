package com.alnenix.app.func.personNetdisk;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.func.util.MyImageView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's personal drive: its folders, going into one and back up, and opening a file. */
@RunWith(RobolectricTestRunner.class)
public class PersonNetdiskListActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private PersonNetdiskListActivity screen;
    private ListView list;

    @Before
    public void openTheDrive() {
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
        screen = Robolectric.buildActivity(PersonNetdiskListActivity.class,
                new Intent(app, PersonNetdiskListActivity.class).putExtra("appName", "")).setup().get();
        list = (ListView) ((PullToRefreshListView) screen.findViewById(R.id.pullList)).getChildAt(0);
        Servers.waitFor("the top folder", () -> rows().equals(Collections.singletonList("工作资料|2024-11-01 09:00|")));
    }

    @Test
    public void foldersOpenInPlaceAndBackGoesUp() {
        assertEquals("个人文件柜", ((TextView) screen.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goBack).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.btnbackToParent).getVisibility());

        list.performItemClick(list.getChildAt(1), 1, 1);
        Servers.waitFor("the folder", () -> rows().equals(Collections.singletonList("周报.txt|2024-11-08 17:30|67B")));
        assertEquals(View.GONE, screen.findViewById(R.id.goBack).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnbackToParent).getVisibility());

        screen.findViewById(R.id.btnbackToParent).performClick();
        Servers.waitFor("the top again", () -> rows().equals(Collections.singletonList("工作资料|2024-11-01 09:00|")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.goBack).getVisibility());
    }

    @Test
    public void aFileIsDownloadedAndOpened() throws Exception {
        list.performItemClick(list.getChildAt(1), 1, 1);
        Servers.waitFor("the folder", () -> rows().size() == 1 && rows().get(0).startsWith("周报.txt|"));
        // An older local copy of the same name is replaced by the server's
        File file = new File(Environment.getExternalStorageDirectory(), "ztoa/files/周报.txt");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), "旧的周报\n".getBytes(StandardCharsets.UTF_8));

        list.performItemClick(list.getChildAt(1), 1, 1);
        Servers.waitFor("the file opened", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertTrue(opened.getData().getPath().endsWith("/ztoa/files/周报.txt"));
        assertEquals("本周完成：办公用品采购、会议室预订系统验收。\n",
                new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void aPictureThatCannotBeReadSaysSoAndStaysHidden() {
        MyImageView viewer = Robolectric.buildActivity(MyImageView.class, new Intent(app, MyImageView.class)
                .putExtra("picurl", new File(app.getCacheDir(), "missing.png").getPath())
                .putExtra("filename", "a.png")).setup().get();
        Servers.waitFor("the toast", () -> "文件不存在，可能已被移走！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, viewer.findViewById(R.id.imageView1).getVisibility());
        // nor is there anything to save
        viewer.findViewById(R.id.save).performClick();
        Servers.waitFor("the save", () -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** "name|time|size" of each shown row; a folder shows no size. */
    private List<String> rows() {
        Servers.layOut(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.findViewById(R.id.nameText) != null) {
                TextView size = row.findViewById(R.id.file_size);
                rows.add(text(row, R.id.nameText) + "|" + text(row, R.id.send_timeText) + "|"
                        + (size.getVisibility() == View.VISIBLE ? size.getText() : ""));
            }
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
