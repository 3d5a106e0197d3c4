package com.alnenix.app.activity.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.FileShowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The file drive: the personal and public folder lists, the buttons a folder's privilege allows,
 * a new folder and an upload into the folder shown, and a file downloaded back.
 */
@RunWith(RobolectricTestRunner.class)
public class SkyDriveActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Servers.signIn(app, "zhangsan");
    }

    @Test
    public void personalDriveListsItsFoldersAndOpensOne() {
        SkyDriveActivity screen = Robolectric.buildActivity(SkyDriveActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the personal top folder", () -> names(list).equals(Arrays.asList("工作资料")));

        open(list, "工作资料");
        Servers.waitFor("the folder's file", () -> names(list).contains("周报.txt"));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnUpLoad).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddFolder).getVisibility());
    }

    @Test
    public void tappingTheSearchHeaderLeavesTheListAsItIs() {
        SkyDriveActivity screen = Robolectric.buildActivity(SkyDriveActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the personal top folder", () -> names(list).equals(Arrays.asList("工作资料")));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        assertEquals(Arrays.asList("工作资料"), names(list));
    }

    @Test
    public void publicFolderShowsTheButtonsItsPrivilegeAllows() {
        SkyDriveActivity screen = Robolectric.buildActivity(SkyDriveActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the personal top folder", () -> names(list).equals(Arrays.asList("工作资料")));
        screen.findViewById(R.id.rbPublic).performClick();
        Servers.waitFor("the public top folders", () -> names(list).equals(Arrays.asList("公司制度", "通知存档")));
        assertEquals(View.GONE, screen.findViewById(R.id.btnUpLoad).getVisibility());

        // 通知存档: privilege 16, neither upload nor new folders
        open(list, "通知存档");
        Servers.waitFor("the empty folder", () -> names(list).isEmpty());
        Servers.waitFor("the buttons hidden", () -> screen.findViewById(R.id.btnUpLoad).getVisibility() == View.GONE
                && screen.findViewById(R.id.btnAddFolder).getVisibility() == View.GONE);

        // back up to the top by the back row
        screen.findViewById(R.id.rrBack).performClick();
        Servers.waitFor("the public top folders", () -> names(list).equals(Arrays.asList("公司制度", "通知存档")));
        // 公司制度: privilege 127, both
        open(list, "公司制度");
        Servers.waitFor("the buttons shown", () -> screen.findViewById(R.id.btnUpLoad).getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.btnAddFolder).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("考勤管理办法.txt"), names(list));
    }

    @Test
    public void newFolderNeedsANameAndShowsInTheFolder() {
        SkyDriveActivity screen = Robolectric.buildActivity(SkyDriveActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the personal top folder", () -> names(list).equals(Arrays.asList("工作资料")));
        open(list, "工作资料");
        Servers.waitFor("the folder's file", () -> names(list).contains("周报.txt"));

        screen.findViewById(R.id.btnAddFolder).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btnOK).performClick();
        assertEquals(screen.getString(R.string.tip_please_input_name), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        ((EditText) dialog.findViewById(R.id.edtName)).setText("会议纪要");
        dialog.findViewById(R.id.btnOK).performClick();
        // folders are listed before files
        Servers.waitFor("the new folder", () -> names(list).indexOf("会议纪要") == 0 && names(list).contains("周报.txt"));
    }

    @Test
    public void uploadedFileShowsAndDownloadsBack() throws Exception {
        SkyDriveActivity screen = Robolectric.buildActivity(SkyDriveActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the personal top folder", () -> names(list).equals(Arrays.asList("工作资料")));
        open(list, "工作资料");
        Servers.waitFor("the folder's file", () -> names(list).contains("周报.txt"));

        File file = new File(app.getCacheDir(), "报销单.txt");
        byte[] bytes = "差旅费 1280 元\n".getBytes(StandardCharsets.UTF_8);
        Files.write(file.toPath(), bytes);
        // what the file picker hands on for the chosen file
        shadowOf(screen).callOnActivityResult(999, Activity.RESULT_OK,
                new Intent().putExtra("path", file.getAbsolutePath()));
        Servers.waitFor("the uploaded file", () -> names(list).contains("报销单.txt"));
        assertEquals(bytes.length + "B", text(row(list, "报销单.txt"), R.id.tvSize));

        open(list, "报销单.txt");
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = options.getListView();
        items.performItemClick(null, 0, 0);
        Servers.waitFor("the file opened", () -> {
            Intent next = shadowOf(app).peekNextStartedActivity();
            return next != null && FileShowActivity.class.getName().equals(next.getComponent().getClassName());
        });
        Intent show = shadowOf(app).getNextStartedActivity();
        assertEquals("报销单.txt", show.getStringExtra("fileName"));
        try (InputStream in = new URL(show.getStringExtra("url")).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Clicks the row of that name. */
    private static void open(ListView list, String name) {
        View row = row(list, name);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static View row(ListView list, String name) {
        Servers.layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (child.findViewById(R.id.tvName) != null && name.equals(text(child, R.id.tvName))) {
                return child;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** The names of the rows shown, below the search header. */
    private static List<String> names(ListView list) {
        Servers.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            names.add(text(list.getChildAt(i), R.id.tvName));
        }
        return names;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
