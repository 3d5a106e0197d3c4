/*
 * Stand-in for com.heytap.msp.push.callback.ICallBackResultService (OPPO push SDK: hears the outcome of push calls,
 * code 0 = success).
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {

	void onRegister(int code, String registerId);

	void onUnRegister(int code);

	void onGetPushStatus(int code, int status);

	void onGetNotificationStatus(int code, int status);

	void onError(int code, String message);

	void onSetPushTime(int code, String result);
}
