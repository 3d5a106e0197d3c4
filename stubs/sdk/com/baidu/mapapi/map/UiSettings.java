/*
 * Stand-in for com.baidu.mapapi.map.UiSettings (Baidu map SDK: which gestures a map takes). MapView pans only while
 * scroll gestures are enabled.
 */
package com.baidu.mapapi.map;

public class UiSettings {

	boolean scrollGesturesEnabled = true;

	public void setScrollGesturesEnabled(boolean enabled) {
		this.scrollGesturesEnabled = enabled;
	}
}
