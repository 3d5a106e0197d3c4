/*
 * Stand-in for com.baidu.location.BDLocation (Baidu location SDK: one position fix of the phone).
 * Filled by LocationClient from the position setting; the address and POIs are built from the coordinates, and
 * there is no building data (getBuildingName is null). The radius is 0: the setting is an exact position.
 */
package com.baidu.location;

import java.util.List;

public class BDLocation {

	double latitude;
	double longitude;
	float radius;
	String addrStr;
	String time;
	List<Poi> poiList;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getBuildingName() {
		return null;
	}

	public String getTime() {
		return time;
	}

	public List<Poi> getPoiList() {
		return poiList;
	}
}
