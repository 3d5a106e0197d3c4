package com.alnenix.app.activity.app.fragment;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.LoginTest;
import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The drive search: way 1 searches the personal drive, way 2 the public one; a found file downloads. */
@RunWith(RobolectricTestRunner.class)
public class SkydriveSearchActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Servers.signIn(app, "zhangsan");
    }

    @Test
    public void searchFindsAFileOfTheChosenDriveOnly() {
        SkydriveSearchActivity personal = open(1);
        search(personal, "周报");
        ListView list = personal.findViewById(R.id.lvContent);
        Servers.waitFor("the personal file", () -> names(list).equals(Arrays.asList("周报.txt")));

        SkydriveSearchActivity shared = open(2);
        ListView publicList = shared.findViewById(R.id.lvContent);
        search(shared, "考勤");
        Servers.waitFor("the public file", () -> names(publicList).equals(Arrays.asList("考勤管理办法.txt")));
        search(shared, "周报");
        Servers.waitFor("no personal file in the public drive", () -> names(publicList).isEmpty());
    }

    @Test
    public void emptyWordsCancelTheSearch() {
        SkydriveSearchActivity screen = open(1);
        Button button = screen.findViewById(R.id.btnSearch);
        EditText words = screen.findViewById(R.id.edtSearch);
        words.setText("周");
        assertEquals(screen.getString(R.string.search), button.getText().toString());
        words.setText("");
        assertEquals(screen.getString(R.string.cancel), button.getText().toString());
        button.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void foundFileIsDownloadedToTheFileCentre() {
        // the file centre is the logged-in user's
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
        SkydriveSearchActivity screen = open(2);
        search(screen, "考勤");
        ListView list = screen.findViewById(R.id.lvContent);
        Servers.waitFor("the public file", () -> names(list).equals(Arrays.asList("考勤管理办法.txt")));

        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.getListView().performItemClick(null, 1, 1);

        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
        assertTrue(uri, uri.startsWith(Servers.oa().getBaseUrl() + "/attachmentController/downFile.action"));
        assertTrue(uri, uri.contains("id=302"));
    }

    private static SkydriveSearchActivity open(int way) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SkydriveSearchActivity.class);
        intent.putExtra("way", way);
        return Robolectric.buildActivity(SkydriveSearchActivity.class, intent).setup().get();
    }

    private static void search(SkydriveSearchActivity screen, String words) {
        ((EditText) screen.findViewById(R.id.edtSearch)).setText(words);
        screen.findViewById(R.id.btnSearch).performClick();
    }

    private static List<String> names(ListView list) {
        Servers.layOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.tvName)).getText().toString());
        }
        return names;
    }
}
