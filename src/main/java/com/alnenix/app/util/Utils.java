package com.alnenix.app.util;

import android.app.Application;

/**
 * 工具类初始化：保存 Application，供不带 Context 参数的工具方法使用。
 */
public class Utils {

    private static Application sApplication;

    public static void init(Application app) {
        sApplication = app;
    }

    public static Application getApp() {
        return sApplication;
    }
}
