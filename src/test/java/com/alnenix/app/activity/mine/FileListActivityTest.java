package com.alnenix.app.activity.mine;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.mine.file.FileListActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.CompleteReceiver;
import com.alnenix.app.util.DownLoadUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file centre lists the files downloaded into the download folder; a stored file is not fetched again. */
@RunWith(RobolectricTestRunner.class)
public class FileListActivityTest {

    @Test
    public void downloadedFileIsListed() throws Exception {
        Mine.logIn("lisi", "123456");
        // downloaded at 15 o'clock on the phone's clock
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(15 - OffsetDateTime.now(ZoneOffset.UTC).getHour())));
        File target = download("logo", "logo.png");

        FileListActivity files = Robolectric.buildActivity(FileListActivity.class).setup().get();
        RecyclerView list = files.findViewById(R.id.recyclerView);
        Servers.layOut(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("logo.png", ((TextView) list.getChildAt(0).findViewById(R.id.tvName)).getText().toString());
        assertEquals(target.length() + "B", ((TextView) list.getChildAt(0).findViewById(R.id.tvSize)).getText().toString());
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.tvDate)).getText().toString().contains(" 15:"));

        // the same file again: the stored copy is found, and nothing is downloaded
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("id", "logo"));
        params.add(new RequestParam("yxq_file_name", "logo.png"));
        DownLoadUtil.download(app, Servers.oa().getBaseUrl() + "/attachmentController/downFile.action", params, false);
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, downloads.query(new DownloadManager.Query()).getCount());
        assertEquals("文件已存在", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedFilesOpenFromTheList() throws Exception {
        Mine.logIn("lisi", "123456");
        File folder = download("logo", "logo.png").getParentFile();
        download("103", "放假安排.txt");
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class).setup().get();
        RecyclerView list = files.findViewById(R.id.recyclerView);
        Servers.layOut(list);
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).findViewById(R.id.itemContent).performClick();
            Intent view = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            String name = ((TextView) list.getChildAt(i).findViewById(R.id.tvName)).getText().toString();
            try (InputStream in = app.getContentResolver().openInputStream(view.getData())) {
                assertArrayEquals(Files.readAllBytes(new File(folder, name).toPath()), in.readAllBytes());
            }
        }
    }

    /** Downloads an attachment as the app does, with the phone's download service played here; returns the file. */
    private static File download(String id, String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<RequestParam> params = new ArrayList<>();
        params.add(new RequestParam("id", id));
        params.add(new RequestParam("yxq_file_name", name));
        DownLoadUtil.download(app, Servers.oa().getBaseUrl() + "/attachmentController/downFile.action", params, false);

        // The phone's download service: fetch the enqueued request into its destination, then tell the app.
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        Cursor cursor = downloads.query(new DownloadManager.Query());
        // the newest request; the download service's cursor has no moveToLast
        cursor.moveToFirst();
        while (cursor.getPosition() < cursor.getCount() - 1) {
            cursor.moveToNext();
        }
        File target = new File(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
        target.getParentFile().mkdirs();
        try (InputStream in = new URL(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI))).openStream();
             OutputStream out = new FileOutputStream(target)) {
            in.transferTo(out);
        }
        new CompleteReceiver().onReceive(app, new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_ID))));
        return target;
    }
}
