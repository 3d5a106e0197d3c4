/*
 * Stand-in for com.heytap.msp.push.HeytapPushManager (OPPO push SDK: registers the app with the vendor's push
 * service). Vendor push is a vendor service, not here. Push is supported on phones of the vendor's brands (OPPO,
 * realme, OnePlus, read from android.os.Build); there, registering makes this phone's registration id (kept in the
 * "heytappush" preferences, so it stays the same) and reports it with code 0 to the callback's onRegister on the
 * main thread; elsewhere onRegister gets an error code and no id. No network.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {

	private static Context appContext;

	public static void init(Context context, boolean debug) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static boolean isSupportPush(Context context) {
		for (String name : new String[]{Build.MANUFACTURER, Build.BRAND}) {
			if (name != null && (name.equalsIgnoreCase("oppo") || name.equalsIgnoreCase("realme")
					|| name.equalsIgnoreCase("oneplus"))) {
				return true;
			}
		}
		return false;
	}

	public static void register(Context context, String appKey, String appSecret, final ICallBackResultService callback) {
		String regId = null;
		if (isSupportPush(context)) {
			SharedPreferences sp = context.getSharedPreferences("heytappush", Context.MODE_PRIVATE);
			regId = sp.getString("regId", null);
			if (regId == null) {
				regId = UUID.randomUUID().toString().replace("-", "");
				sp.edit().putString("regId", regId).apply();
			}
		}
		final String id = regId;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (id != null) {
					callback.onRegister(0, id);
				} else {
					callback.onRegister(-1, "push is not supported on this phone");
				}
			}
		});
	}

	/** Would ask the user to allow notifications; the stand-in has no vendor dialog to show. */
	public static void requestNotificationPermission() {
	}
}
