/*
 * Downloads a file through the system DownloadManager unless a copy is already recorded locally.
 * It turns the parameter list into a query string, pulls out the target file name, and looks the
 * resulting URL up in the current user's file_center table. If the recorded file still exists it
 * is opened or a toast says it exists. Otherwise any stale row is deleted and a new download is
 * queued, with the stored cookies, into the app's external Downloads folder.
 */
package com.alnenix.app.util;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.net.RequestParam;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class DownLoadUtil {
    public static void download(final Context context, String url, ArrayList<RequestParam> requestParams, final boolean open) {
        LogUtil.logE(url);
        for (RequestParam requestParam : requestParams) {
            LogUtil.logE(requestParam.getName() + "\t" + requestParam.getValue());
        }
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        String userId = SharedUtil.getString(context, "user_id", "");
        String fileName = "temp.t";
        String url_ = url;
        // Builds url?name=value&name=value, with a yxq_file_name parameter setting the saved name
        // instead; e.g. a=1, yxq_file_name=r.pdf, b=2 give url?a=1&b=2 saved as r.pdf, and without
        // that parameter the name stays temp.t.
        for (int i = 0; i < requestParams.size(); i++) {
            RequestParam requestParam = requestParams.get(i);
            if (i == 0) {
                url_ += "?";
            }

            if (requestParam.getName().equals("yxq_file_name")) {
                fileName = requestParam.getValue();
            } else {
                url_ += requestParam.getName() + "=" + requestParam.getValue();
                if (i != requestParams.size() - 1) {
                    url_ += "&";
                }
            }
        }
        SQLiteDatabase mSqLiteDatabase = MyApp.getInstance().getSqlDataBase();
        // The full built URL is the lookup key, so the same parameters given in another order
        // count as a different file.
        Cursor c = mSqLiteDatabase.rawQuery("SELECT * FROM file_center_" + userId + " WHERE file_url=?", new String[]{url_});

        if (c.moveToNext()) {
            String path = c.getString(c.getColumnIndex("file_path"));
            File file = new File(path);
            if (file.exists()) {
                if (open) {
                    OpenFileUtil.openFile(context, path);
                } else {
                    Toast.makeText(context, "文件已存在", Toast.LENGTH_SHORT).show();
                }

                c.close();
                return;
            } else {
                // The row points at a file that is gone, so it is removed and the download runs
                // again.
                mSqLiteDatabase.execSQL("DELETE FROM file_center_" + userId + " WHERE file_url=?", new String[]{url_});
            }
        }
        c.close();
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url_));
        // Each cookie goes in its own Cookie header, sent as name=value only.
        List<Cookie> cookies = CookieUtil.getCookieList(context);
        for (Cookie cookie : cookies) {
            request.addRequestHeader("Cookie", cookie.name() + "=" + cookie.value());
        }
        request.setVisibleInDownloadsUi(true);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // Saved in the app's external files Downloads directory under the chosen name.
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setAllowedOverRoaming(true);

        if (open)
            request.setDescription("will open");
        else
            request.setDescription("downloading");

        downloadManager.enqueue(request);
    }
}
