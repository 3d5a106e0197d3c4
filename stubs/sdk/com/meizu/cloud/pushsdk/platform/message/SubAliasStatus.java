/*
 * Stand-in for com.meizu.cloud.pushsdk.platform.message.SubAliasStatus (Meizu push SDK: the outcome of subscribing to an alias).
 * The app asks for none of these, so none is ever made.
 */
package com.meizu.cloud.pushsdk.platform.message;

public class SubAliasStatus {
}
