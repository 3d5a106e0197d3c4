/*
 * Handles push-token callbacks by storing each non-empty new token in the app's shared preferences
 * under both HWToken and deviceToken, with an asynchronous apply; nothing is sent over the network
 * here. The message, delivery, deletion and error callbacks have empty bodies, so those events are
 * ignored.
 */
package com.alnenix.app.service;

import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.alnenix.app.config.AppSPManager;

public class HmsPushService extends HmsMessageService {
    @Override
    public void onNewToken(String token) {
        // A null or empty token is dropped, so any previously stored token stays in place.
        if (!TextUtils.isEmpty(token)) {
            refreshedTokenToServer(token);
        }
    }

    private void refreshedTokenToServer(String token) {
        Log.i("HmsPushService", "sending token to server.");
        SharedPreferences sp = AppSPManager.share(this);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("HWToken", token);
        editor.putString("deviceToken", token);
        editor.apply();
    }
    @Override
    public void onMessageReceived(RemoteMessage message) {
    }
    @Override
    public void onMessageSent(String msgId) {
    }
    @Override
    public void onSendError(String msgId, Exception exception) {
    }
    @Override
    public void onMessageDelivered(String msgId, Exception exception){
    }
    @Override
    public void onDeletedMessages() {
    }
    @Override
    public void onTokenError(Exception e) {
    }
}
