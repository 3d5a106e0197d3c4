/*
 * vivo push receiver that adds only a TAG constant and overrides nothing.
 */
package com.alnenix.app.receiver;

import com.vivo.push.sdk.OpenClientPushMessageReceiver;

public class VivoPushReceiver extends OpenClientPushMessageReceiver {


    private final String TAG = "TPush";
}
