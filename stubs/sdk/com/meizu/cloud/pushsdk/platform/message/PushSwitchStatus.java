/*
 * Stand-in for com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus (Meizu push SDK: the outcome of switching push on or off).
 * The app asks for none of these, so none is ever made.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class PushSwitchStatus {
}
