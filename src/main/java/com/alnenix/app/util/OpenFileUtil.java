package com.alnenix.app.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import com.alnenix.app.AppFileProvider;

import java.io.File;
import java.util.Locale;

/**
 * 用手机上的其他应用打开本地文件，按扩展名选择文件类型。
 */
public class OpenFileUtil {

    private static final String[][] MIME_TYPES = {
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"pdf", "application/pdf"},
            {"txt", "text/plain"},
            {"htm", "text/html"},
            {"html", "text/html"},
            {"jpg", "image/jpeg"},
            {"jpeg", "image/jpeg"},
            {"png", "image/png"},
            {"gif", "image/gif"},
            {"bmp", "image/bmp"},
            {"mp3", "audio/mpeg"},
            {"amr", "audio/amr"},
            {"wav", "audio/x-wav"},
            {"mp4", "video/mp4"},
            {"3gp", "video/3gpp"},
            {"zip", "application/zip"},
            {"rar", "application/x-rar-compressed"},
            {"apk", "application/vnd.android.package-archive"},
    };

    /**
     * 打开文件；没有能打开它的应用时提示。
     */
    public static void openFile(Context context, String filePath) {
        Intent intent = getOpenIntent(context, filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "没有可以打开此文件的应用", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 查看文件的 Intent：Android 7.0 起用 FileProvider 的 content uri 并授予读权限。
     */
    static Intent getOpenIntent(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(getUri(context, new File(filePath)), getMimeType(filePath));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    static Uri getUri(Context context, File file) {
        if (Build.VERSION.SDK_INT >= 24) {
            return FileProvider.getUriForFile(context, AppFileProvider.APP_FILE_PROVIDER, file);
        }
        return Uri.fromFile(file);
    }

    /**
     * 按扩展名（不分大小写）取文件类型，不认识的扩展名返回任意类型。
     */
    static String getMimeType(String filePath) {
        String ext = filePath.substring(filePath.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (String[] pair : MIME_TYPES) {
            if (pair[0].equals(ext)) {
                return pair[1];
            }
        }
        return "*/*";
    }
}
