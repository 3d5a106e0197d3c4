/*
 * Stand-in for com.huawei.hms.push.HmsMessageService (Huawei push SDK: the app's service for push events). The app
 * declares its subclass in the manifest for "com.huawei.push.action.MESSAGING_EVENT"; a new token sent by
 * HmsInstanceId.getToken goes to onNewToken. No messages arrive: there is no vendor service here.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

	public static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";
	public static final String EXTRA_TOKEN = "token";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getStringExtra(EXTRA_TOKEN) != null) {
			onNewToken(intent.getStringExtra(EXTRA_TOKEN));
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	public void onNewToken(String token) {
	}

	public void onMessageReceived(RemoteMessage message) {
	}

	public void onMessageSent(String msgId) {
	}

	public void onSendError(String msgId, Exception exception) {
	}

	public void onMessageDelivered(String msgId, Exception exception) {
	}

	public void onDeletedMessages() {
	}

	public void onTokenError(Exception e) {
	}
}
