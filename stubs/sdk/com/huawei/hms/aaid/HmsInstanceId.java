/*
 * Stand-in for com.huawei.hms.aaid.HmsInstanceId (Huawei push SDK: gets the app's push token). Vendor push is a
 * vendor service, not here: the first call makes this phone's token (kept in the "hmspush" preferences, so it stays
 * the same) and, as a new token, also hands it to the app's HmsMessageService (the service the app declares for
 * "com.huawei.push.action.MESSAGING_EVENT"), whose onNewToken gets it; getToken returns it. No network.
 */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.huawei.hms.push.HmsMessageService;

import java.util.UUID;

public class HmsInstanceId {

	private final Context context;

	private HmsInstanceId(Context context) {
		this.context = context;
	}

	public static HmsInstanceId getInstance(Context context) {
		return new HmsInstanceId(context);
	}

	public String getToken(String appId, String scope) {
		SharedPreferences sp = context.getSharedPreferences("hmspush", Context.MODE_PRIVATE);
		String token = sp.getString("token", null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("token", token).apply();
			Intent intent = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT);
			intent.setPackage(context.getPackageName());
			intent.putExtra(HmsMessageService.EXTRA_TOKEN, token);
			context.startService(intent);
		}
		return token;
	}
}
