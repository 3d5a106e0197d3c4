/*
 * Stand-in for com.xiaomi.mipush.sdk.PushMessageReceiver (Xiaomi push SDK: the app's receiver of push results).
 * The app declares its subclass in the manifest for the action "com.xiaomi.mipush.RECEIVE_MESSAGE"; a
 * "register" result sent by MiPushClient goes to onReceiveRegisterResult.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA_COMMAND_MESSAGE = "key_command";

	@Override
	public void onReceive(Context context, Intent intent) {
		MiPushCommandMessage message = (MiPushCommandMessage) intent.getSerializableExtra(EXTRA_COMMAND_MESSAGE);
		if (message != null && "register".equals(message.getCommand())) {
			onReceiveRegisterResult(context, message);
		}
	}

	public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
	}
}
