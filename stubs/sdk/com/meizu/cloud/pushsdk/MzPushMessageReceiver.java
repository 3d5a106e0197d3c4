/*
 * Stand-in for com.meizu.cloud.pushsdk.MzPushMessageReceiver (Meizu push SDK: the app's receiver of push events).
 * The app declares its subclass in the manifest for the action "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
 * the push id sent by PushManager.register goes to onRegisterStatus.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

	static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
	static final String EXTRA_PUSH_ID = "pushId";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
			onRegisterStatus(context, new RegisterStatus(intent.getStringExtra(EXTRA_PUSH_ID)));
		}
	}

	public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

	public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

	public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

	public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

	public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);
}
