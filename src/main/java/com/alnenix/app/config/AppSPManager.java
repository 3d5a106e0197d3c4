package com.alnenix.app.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（主题、推送 token、同意服务声明、待办数等）所在的 SharedPreferences。
 */
public class AppSPManager {

    private static final String SP_NAME = "app_setting";

    public static SharedPreferences share(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
