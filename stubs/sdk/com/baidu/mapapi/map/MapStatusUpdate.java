/*
 * Stand-in for com.baidu.mapapi.map.MapStatusUpdate (Baidu map SDK: a change of a map's status). A null part is
 * left as the map has it.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	final LatLng target;
	final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}
}
