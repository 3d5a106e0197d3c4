/*
 * Turns custom text messages from the Tencent XG push service into local system notifications,
 * while the register, unregister, tag and result callbacks only write a log line. onTextMessage
 * posts a notification only when isAppAlive finds no process named after the package or
 * isRunningOnMain reports the app as backgrounded, and the same isAppAlive test picks which screen
 * a tap opens. The notification body comes from the "key" field of the message's JSON custom
 * content, and its title from the message content.
 */
package com.alnenix.app.receiver;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;
import com.alnenix.app.R;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.service.MsgService;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * None of the callbacks keep state between calls; the only field is the log tag, so each message
 * is handled on its own.
 */
public class XGPushReceiver extends XGPushBaseReceiver {

    private final String TAG = "TPush";

    /**
     * 反注册的回调
     *
     * @param context   上下文
     * @param errorCode 错误码 0成功 其他失败
     */
    @Override
    public void onUnregisterResult(Context context, int errorCode) {
        Log.e(TAG, "信鸽推送反注册");
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult xgPushRegisterResult) {
        Log.e(TAG, "XG推送注册成功");
    }
    /**
     * 设置标签的回调
     */
    @Override
    public void onSetTagResult(Context context, int errorCode, String s) {
        Log.e(TAG, "信鸽推送设置标签");
    }

    /**
     * 删除标签的回调
     */
    @Override
    public void onDeleteTagResult(Context context, int errorCode, String s) {
        Log.e(TAG, "信鸽推送删除标签");
    }

    /**
     * 文本消息的回调
     *
     * @param context           上下文
     * @param xgPushTextMessage 自定义文本消息
     */
    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {
        Log.e(TAG, "收到应用内的消息" + xgPushTextMessage.getTitle());
        Log.e(TAG, "收到应用内的消息" + xgPushTextMessage.getContent());
        Log.e(TAG, "收到应用内的消息" + xgPushTextMessage.getCustomContent());

        // While the app is in the foreground only the log lines above run. Example: process alive
        // and backgrounded gives (false || true), so it notifies; alive and in the foreground
        // gives (false || false), so nothing is posted.
        if (!isAppAlive(context, context.getPackageName()) || isRunningOnMain(context)) {
            String channelid = "消息提醒";
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent mainStartIntent = null;

            PendingIntent pendingIntent_mainStart = null;
            // Inside this branch a live process means the app is backgrounded, so a tap relaunches
            // through the package's launch intent (request code 0, no flags). With no process it
            // opens WebFrameTab directly, and FLAG_CANCEL_CURRENT replaces any earlier
            // PendingIntent held under request code 1000.
            if (isAppAlive(context, context.getPackageName())) {
                mainStartIntent = context.getPackageManager().
                        getLaunchIntentForPackage("com.alnenix.app");
                pendingIntent_mainStart = PendingIntent.getActivity(context, 0, mainStartIntent, 0);
            } else {
                mainStartIntent = new Intent(context, WebFrameTab.class);
                pendingIntent_mainStart = PendingIntent.getActivity(context, 1000, mainStartIntent, PendingIntent.FLAG_CANCEL_CURRENT);
            }

            Notification.Builder builder = null;
            // From Android O a notification needs a channel, so the channel is created first;
            // creating an existing id again keeps the settings the user already chose. The channel
            // id and its visible name are the same string, and low importance with a null sound
            // makes the notification silent.
            if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(channelid, channelid, NotificationManager.IMPORTANCE_LOW);
                mChannel.enableLights(true);
                mChannel.setSound(null, null);
                mChannel.enableVibration(true);
                mChannel.setShowBadge(true);
                notificationManager.createNotificationChannel(mChannel);
                builder = new Notification.Builder(context, channelid);
            } else {
                builder = new Notification.Builder(context);
            }

            String content = xgPushTextMessage.getCustomContent();
            JSONObject jsonObject = null;
            // A null custom content leaves jsonObject null, while malformed JSON yields an empty
            // object; both lack "key", so both fall through to the default text below. Example:
            // {"key":"会议通知"} shows 会议通知, and "abc" shows the default.
            if (null != content) {
                try {
                    jsonObject = new JSONObject(content);
                } catch (JSONException e) {
                    jsonObject = new JSONObject();
                    e.printStackTrace();
                }
            }

            String msgDetail = null;
            if (jsonObject != null && jsonObject.has("key")) {
                try {
                    msgDetail = jsonObject.getString("key");
                } catch (JSONException e) {
                    e.printStackTrace();
                    msgDetail = "您有新的消息，请注意查看";
                }
            } else {
                msgDetail = "您有新的消息，请注意查看";
            }

            // The message content, not its title, becomes the notification title; the default is
            // kept only when the content is null, so an empty string still replaces it.
            String title = "移动办公";
            if (xgPushTextMessage.getContent() != null) {
                title = xgPushTextMessage.getContent();
            }

            builder.setSmallIcon(R.drawable.icon)
                    .setContentTitle(title)
                    .setContentText(msgDetail)
                    .setContentIntent(pendingIntent_mainStart);
            // setColor exists only from API 21, so older devices keep the default accent.
            if (Build.VERSION.SDK_INT >= 21) {
                builder.setColor(context.getResources().getColor(R.color.bg_dialog_id_picker));
            }
            // Below Jelly Bean nothing is posted at all, because Notification.Builder.build()
            // needs API 16.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
                // Every message uses id 1, so each new notification replaces the previous one
                // instead of stacking.
                notificationManager.notify(1, notification);
            }
        }
    }

    /**
     * 通知点击的回调
     *
     * @param context               上下文
     * @param xgPushClickedResult  消息
     */
    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {
        Log.e(TAG, "信鸽推送 通知展示成功");
    }

    /**
     * 通知展示到状态栏的回调
     *
     * @param context          上下文
     * @param xgPushShowedResult 消息
     */
    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult xgPushShowedResult) {
        Log.e(TAG, "信鸽推送 通知栏点击成功");
    }

    /**
     * Returns true when this app's process is not in the foreground. getRunningTasks reports only
     * the app's own tasks, so the process importance is asked, as MsgService does.
     */
    private boolean isRunningOnMain(Context context) {
        return MsgService.isApplicationBroughtToBackground(context);
    }

    /**
     * 判断app进程是否存活
     *
     * @param context 上下文
     * @param pkgname 进程名
     * @return 存在该进程时为 true
     */
    public static boolean isAppAlive(Context context, String pkgname) {
        // Process names are compared exactly with pkgname, so only the process named after the
        // package counts; a secondary process with a suffix such as ":push" does not. A missing
        // ActivityManager or a null process list both count as not alive.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfoList = activityManager.getRunningAppProcesses();
        if (runningAppProcessInfoList == null) {
            return false;
        }
        for (int i = 0; i < runningAppProcessInfoList.size(); i++) {
            if (runningAppProcessInfoList.get(i).processName.equals(pkgname)) {
                return true;
            }
        }
        return false;
    }
}
