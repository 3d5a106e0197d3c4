/*
 * Stand-in for com.vivo.push.PushClient (vivo push SDK: turns the vendor's push on for the app). Vendor push is a
 * vendor service, not here: turning push on makes this phone's registration id (kept in the "vivopush"
 * preferences, so it stays the same), reports state 0 (success) to the listener on the main thread, and hands the
 * id to the app's OpenClientPushMessageReceiver by a broadcast to the app's package. No network.
 */
package com.vivo.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {

	private static PushClient instance;
	private final Context context;

	private PushClient(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized PushClient getInstance(Context context) {
		if (instance == null) {
			instance = new PushClient(context);
		}
		return instance;
	}

	public void initialize() throws VivoPushException {
	}

	public void turnOnPush(final IPushActionListener listener) {
		SharedPreferences sp = context.getSharedPreferences("vivopush", Context.MODE_PRIVATE);
		String regId = sp.getString("regId", null);
		if (regId == null) {
			regId = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("regId", regId).apply();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onStateChanged(0);
			}
		});
		Intent intent = new Intent(OpenClientPushMessageReceiver.ACTION_RECEIVE);
		intent.setPackage(context.getPackageName());
		intent.putExtra(OpenClientPushMessageReceiver.EXTRA_REG_ID, regId);
		context.sendBroadcast(intent);
	}

	public String getRegId() {
		return context.getSharedPreferences("vivopush", Context.MODE_PRIVATE).getString("regId", null);
	}
}
