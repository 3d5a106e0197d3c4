package com.alnenix.app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络变化广播：收到 CONNECTIVITY_ACTION 时记下当前是否有可用网络。
 */
public class EventReceiver extends BroadcastReceiver {

    private static boolean networkUnavailable = false;

    public EventReceiver(Context context) {
        networkUnavailable = !isConnected(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            networkUnavailable = !isConnected(context);
            LogUtil.logD("network", networkUnavailable ? "网络不可用" : "网络已连接");
        }
    }

    /**
     * 最近一次检查（注册广播或收到网络变化）时是否没有可用网络
     */
    public static boolean isNetworkUnavailable() {
        return networkUnavailable;
    }

    private static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
