/*
 * Stand-in for com.xiaomi.mipush.sdk.MiPushClient (Xiaomi push SDK: registers the app with the vendor's push
 * service). Vendor push is a vendor service, not here: registering makes this phone's registration id (kept in the
 * "mipush" preferences, so it stays the same) and hands it to the app's PushMessageReceiver by a broadcast to the
 * app's package, as a "register" command message with result 0 and the id as its argument. No network.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.UUID;

public class MiPushClient {

	public static void registerPush(Context context, String appId, String appKey) {
		SharedPreferences sp = context.getSharedPreferences("mipush", Context.MODE_PRIVATE);
		String regId = sp.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("regId", regId).apply();
		}
		ArrayList<String> arguments = new ArrayList<String>();
		arguments.add(regId);
		Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushMessageReceiver.EXTRA_COMMAND_MESSAGE, new MiPushCommandMessage("register", arguments, 0L));
		context.sendBroadcast(intent);
	}
}
