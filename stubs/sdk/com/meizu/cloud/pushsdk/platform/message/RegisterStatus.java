/*
 * Stand-in for com.meizu.cloud.pushsdk.platform.message.RegisterStatus (Meizu push SDK: the outcome of registering:
 * the push id).
 */
package com.meizu.cloud.pushsdk.platform.message;

public class RegisterStatus {

	private final String pushId;

	public RegisterStatus(String pushId) {
		this.pushId = pushId;
	}

	public String getPushId() {
		return pushId;
	}
}
