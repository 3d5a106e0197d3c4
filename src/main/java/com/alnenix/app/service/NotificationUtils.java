package com.alnenix.app.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.alnenix.app.R;

/**
 * 新消息通知：在"消息提醒"通道上发出一条通知，点击后打开给定的 PendingIntent。
 */
public class NotificationUtils extends ContextWrapper {

    public static final String CHANNEL_ID = "消息提醒";
    private static final int NOTIFICATION_ID = 100010128;

    private NotificationManager manager;
    private PendingIntent pendingIntent;

    public NotificationUtils(Context context, PendingIntent pendingIntent) {
        super(context);
        this.pendingIntent = pendingIntent;
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void sendNotification(String title, String content) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        builder.setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
