/*
 * Handles the download-complete broadcast. It looks the finished download up in DownloadManager by
 * id, works out a local file path, records the file in the current user's file_center table, and
 * opens it when the download was tagged for opening. The user id read from SharedUtil picks the
 * table, so each user has a separate file_center_<id> table.
 */
package com.alnenix.app.util;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.MyApp;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CompleteReceiver extends BroadcastReceiver {

    private MyApp myApp;
    private String userid;
    private DownloadManager downloadManager;


    @Override
    public void onReceive(final Context context, Intent intent) {
        myApp=MyApp.getInstance();
        userid= SharedUtil.getString(context,"user_id","");
        String openPath=null;
        String originPath="";
        if(intent.getAction().equals("android.intent.action.DOWNLOAD_COMPLETE")){
            Toast.makeText(context, "下载完成了....", Toast.LENGTH_LONG).show();
            //完成下载
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            //通过downId 找Uri
            DownloadManager.Query query = new DownloadManager.Query();
            // Filtering by the broadcast's id limits the cursor to the download that just
            // finished. An id missing from the intent defaults to 0.
            query.setFilterById(downId);
            //通过Service 获取 DownloadManager
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            Cursor cursor = downloadManager.query(query);
            boolean isOpen=false;
            if (cursor != null && cursor.moveToFirst()) {
                originPath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
                String description = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_DESCRIPTION));
                // Only a description of exactly "will open" asks for the file to be opened after
                // it is recorded.
                if(description.equals("will open")){
                    isOpen=true;
                }
                String spath = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                int sdkVersion = Build.VERSION.SDK_INT;
                if( sdkVersion > 23 ) {
                    if ( spath != null ) {
                        openPath = Uri.parse(spath).getPath();
                    }
                } else {
                    openPath=cursor.getString(cursor.getColumnIndex(downloadManager.COLUMN_LOCAL_FILENAME));
                }

            }
            // No matching row, or no path, ends handling here.
            if(openPath==null){
                return;
            }
            File openFile=new File(openPath);
            SQLiteDatabase db = myApp.getSqlDataBase();
            if(openFile.isFile()) {
                // The file name fills both the old-name and new-name columns, and the row is
                // stamped with the current local time.
                db.execSQL("INSERT INTO file_center_"+userid+" (file_date,file_path,file_url,file_old_name,file_new_name) VALUES(?,?,?,?,?)",
                        new String[]{new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), openPath, originPath, openFile.getName(), openFile.getName()});
            }
            cursor .close();
            if(isOpen){
                OpenFileUtil.openFile(context,openFile.getAbsolutePath());
            }
        }
    }
}
