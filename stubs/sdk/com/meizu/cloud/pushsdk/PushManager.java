/*
 * Stand-in for com.meizu.cloud.pushsdk.PushManager (Meizu push SDK: registers the app with the vendor's push
 * service). Vendor push is a vendor service, not here: registering makes this phone's push id (kept in the
 * "mzpush" preferences, so it stays the same; getPushId reads it) and hands it to the app's MzPushMessageReceiver
 * by a broadcast to the app's package. No network.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	public static void register(Context context, String appId, String appKey) {
		SharedPreferences sp = context.getSharedPreferences("mzpush", Context.MODE_PRIVATE);
		String pushId = sp.getString("pushId", null);
		if (pushId == null) {
			pushId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("pushId", pushId).apply();
		}
		Intent intent = new Intent(MzPushMessageReceiver.ACTION_REGISTER_FEEDBACK);
		intent.setPackage(context.getPackageName());
		intent.putExtra(MzPushMessageReceiver.EXTRA_PUSH_ID, pushId);
		context.sendBroadcast(intent);
	}

	public static String getPushId(Context context) {
		return context.getSharedPreferences("mzpush", Context.MODE_PRIVATE).getString("pushId", null);
	}
}
