package com.alnenix.app.util;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * 记录打开过的 Activity，退出程序时把它们全部关闭。
 */
public class ExitApplication {

    private static ExitApplication instance;

    private List<Activity> activityList = new LinkedList<Activity>();

    private ExitApplication() {
    }

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭记录的所有 Activity（已关闭的跳过），然后清空记录。
     */
    public void exit() {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
