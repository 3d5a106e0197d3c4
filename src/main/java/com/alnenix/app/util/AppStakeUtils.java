/*
 * Eager singleton that asks ActivityManager whether another app's screen is in front and whether a
 * named process is running. Both checks return false when the service or its list is unavailable.
 */
package com.alnenix.app.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class AppStakeUtils {

    private static final AppStakeUtils ourInstance = new AppStakeUtils();

    public static AppStakeUtils getInstance() {
        return ourInstance;
    }

    private AppStakeUtils() {
    }

    /**
     * 判断栈顶Activity是否不属于本应用
     * @param ctx
     * @return
     */
    public boolean isRunningOnMain(Context ctx) {
        //获取ActivityManager
        ActivityManager mAm= (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (mAm==null){
            return false;
        }
        //获得当前运行的task(任务)
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(1);
        if (taskList!=null&&taskList.size()>0){
            return !taskList.get(0).topActivity.getPackageName().equals(ctx.getPackageName());
        }
        return false;
    }

    /**
     * 判断应用程序是否启动
     * @param context
     * @param packageName 应用包名
     * @return
     */
    public boolean isAppAlive(Context context, String packageName) {
        //获取ActivityManager
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager==null){
            return false;
        }
        //获取所有的活动进程
        List<ActivityManager.RunningAppProcessInfo> processInfoList = activityManager.getRunningAppProcesses();
        if (processInfoList == null) {
            return false;
        }
        for (int i = 0; i < processInfoList.size(); i++) {
            // Matching is exact on the process name, so a secondary process such as "pkg:remote"
            // does not count as the package.
            if (processInfoList.get(i).processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

}
