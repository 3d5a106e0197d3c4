package com.alnenix.app.util;

import android.content.Context;
import android.content.Intent;

import java.util.Locale;

/**
 * 附件下载后的打开方式：图片由程序内的图片查看页显示；签章文件（.aip、.ofd）由签章页
 * AipCommonActivity 打开；其他文件交给手机上的应用。
 */
public class TeeOpenFile {

    private static final String AIP_ACTIVITY = "com.alnenix.app.frame.AipCommonActivity";

    private static final String[] PICTURE_TYPES = {"jpg", "jpeg", "png", "gif", "bmp"};

    /**
     * 按扩展名（不分大小写）判断是否为图片
     */
    public static boolean checkFileIsPicture(String fileName) {
        String ext = getExtension(fileName);
        for (String type : PICTURE_TYPES) {
            if (type.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 打开文件的 Intent。签章文件交给 AipCommonActivity，editable 为 "" 时只读。
     */
    public static Intent openFile(String filePath, String editable) {
        if (isAipFile(filePath)) {
            Intent intent = new Intent();
            intent.setClassName(Utils.getApp(), AIP_ACTIVITY);
            intent.putExtra("filePath", filePath);
            intent.putExtra("editable", editable);
            return intent;
        }
        return OpenFileUtil.getOpenIntent(Utils.getApp(), filePath);
    }

    /**
     * 打开签章文件的 Intent，aipDocId 为文件的附件 id，保存时按它上传。
     */
    public static Intent openFile(String filePath, String editable, Context context, String aipDocId) {
        Intent intent = new Intent();
        intent.setClassName(context, AIP_ACTIVITY);
        intent.putExtra("filePath", filePath);
        intent.putExtra("editable", editable);
        intent.putExtra("fileId", aipDocId);
        return intent;
    }

    private static boolean isAipFile(String filePath) {
        String ext = getExtension(filePath);
        return "aip".equals(ext) || "ofd".equals(ext);
    }

    private static String getExtension(String fileName) {
        return fileName.substring(fileName.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
    }
}
