/*
 * Stand-in for com.baidu.mapapi.SDKInitializer (Baidu map SDK: loads the map engine and checks the app's key with
 * the vendor). The stand-in map is a plain view with no engine and no vendor service, so there is nothing to load.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
