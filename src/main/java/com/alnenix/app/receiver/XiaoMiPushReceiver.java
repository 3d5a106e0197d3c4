/*
 * Receives Xiaomi push command results and completes the registration that
 * PushManager.initXiaoMiPush starts. On a successful register command it saves the id as XMToken
 * and deviceToken in the AppSPManager preferences, where upLoadDeviceToken later reads it.
 */
package com.alnenix.app.receiver;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.alnenix.app.config.AppSPManager;

import java.util.List;

public class XiaoMiPushReceiver extends PushMessageReceiver {
    private    String mRegId;

    private  String mAlias;
    private  String mTopic;
    private  String mUserAccount;

    /**
     * Starts at -1 so it differs from the success code 0.
     */
    private  long mResultCode = -1;
    private  String mReason;
    private  String mCommand;
    private  String mMessage;

    private  String mStartTime;
    private  String mEndTime;

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // These are the first and second command arguments, null when the list is null or too
        // short; for "register" the first holds the registration id.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Only result code 0 stores the id. Failed registrations and any other command leave
            // the stored tokens untouched.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                Log.e("XIAOMI","xiaomi push token is " + mRegId);

                SharedPreferences settings = AppSPManager.share(context);
                SharedPreferences.Editor editor = settings.edit();
                editor.putString("XMToken", mRegId);
                editor.putString("deviceToken", mRegId);
                editor.apply();

            }
        }
    }
}
