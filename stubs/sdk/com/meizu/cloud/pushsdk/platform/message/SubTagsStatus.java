/*
 * Stand-in for com.meizu.cloud.pushsdk.platform.message.SubTagsStatus (Meizu push SDK: the outcome of subscribing to tags).
 * The app asks for none of these, so none is ever made.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubTagsStatus {
}
