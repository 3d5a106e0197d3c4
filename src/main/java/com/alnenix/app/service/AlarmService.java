package com.alnenix.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.alnenix.app.R;

/**
 * Started by a screen that finds itself covered by another window, just before the process
 * exits: it leaves a notification warning the user, which stays after the exit.
 */
public class AlarmService extends Service {
    private static final int ALARM_ID = 100010128;
    private static final String CHANNEL = "安全提醒";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_warning)
                .setContentTitle(getString(R.string.app_name))
                .setContentText("您的登陆界面被覆盖，请确认登陆环境是否安全")
                .setAutoCancel(true);
        manager.notify(ALARM_ID, builder.build());
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
