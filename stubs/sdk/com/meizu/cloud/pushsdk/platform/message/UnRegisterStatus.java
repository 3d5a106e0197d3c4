/*
 * Stand-in for com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus (Meizu push SDK: the outcome of unregistering).
 * The app asks for none of these, so none is ever made.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class UnRegisterStatus {
}
