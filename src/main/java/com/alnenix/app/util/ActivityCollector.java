package com.alnenix.app.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主框架等 Activity 的集合，退出登录、修改密码后一起关闭。
 */
public class ActivityCollector {

    private static List<Activity> activities = new ArrayList<Activity>();

    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }
}
