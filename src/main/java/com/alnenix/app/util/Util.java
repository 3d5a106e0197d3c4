package com.alnenix.app.util;

import android.content.Context;
import android.content.Intent;

import java.io.File;

public class Util {

    /**
     * 用其他应用（如 WPS）打开本地文件的 Intent；文件不存在时返回 null。
     * readOnly 为 false 时同时授予写权限，编辑后可保存回原文件。
     */
    public static Intent getOpenIntent(Context context, String filePath, boolean readOnly) {
        if (!new File(filePath).exists()) {
            return null;
        }
        Intent intent = OpenFileUtil.getOpenIntent(context, filePath);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (!readOnly) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        return intent;
    }
}
