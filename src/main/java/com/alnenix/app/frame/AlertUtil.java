/*
 * Plays the app's bundled alert sound. The Ringtone is created from the raw resource on the first
 * call, and the cached instance is reused on every later call.
 */
package com.alnenix.app.frame;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.alnenix.app.R;

public class AlertUtil {
	static Ringtone ringtone;
	static Uri notification = RingtoneManager
			.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

	public static void alert(Context context) {
		if (ringtone == null) {
			ringtone = RingtoneManager.getRingtone(
					context.getApplicationContext(), Uri.parse("android.resource://"
							+ context.getPackageName() + "/" + R.raw.alert));
		}
		ringtone.play();

	}

}
