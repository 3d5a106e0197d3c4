/*
 * Stand-in for com.vivo.push.sdk.OpenClientPushMessageReceiver (vivo push SDK: the app's receiver of push events).
 * The app declares its subclass in the manifest for the action "com.vivo.pushclient.action.RECEIVE"; the
 * registration id sent by PushClient goes to onReceiveRegId.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

	public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
	public static final String EXTRA_REG_ID = "regId";

	@Override
	public void onReceive(Context context, Intent intent) {
		String regId = intent.getStringExtra(EXTRA_REG_ID);
		if (regId != null) {
			onReceiveRegId(context, regId);
		}
	}

	public void onReceiveRegId(Context context, String regId) {
	}
}
