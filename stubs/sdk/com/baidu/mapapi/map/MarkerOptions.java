/*
 * Stand-in for com.baidu.mapapi.map.MarkerOptions (Baidu map SDK: an icon at a point; MapView draws it with its
 * bottom centre on the point).
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {

	BitmapDescriptor icon;
	LatLng position;

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}
}
