package com.alnenix.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 登录和服务器地址等数据的存取（用户 id、cookie、ip、im 地址、记住密码等），都在同一个
 * SharedPreferences 文件里。
 */
public class SharedUtil {

    private static final String SP_NAME = "share_data";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return getSp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        getSp(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return getSp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getSp(context).edit().putBoolean(key, value).commit();
    }

    /**
     * 对象以 Gson JSON 保存，读取时用 getString 取出再解析。
     */
    public static <T> void putObj(Context context, String key, T obj, Class<T> clazz) {
        putString(context, key, new Gson().toJson(obj, clazz));
    }
}
