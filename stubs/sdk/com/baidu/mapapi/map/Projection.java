/*
 * Stand-in for com.baidu.mapapi.map.Projection (Baidu map SDK: converts between screen points of a MapView and
 * coordinates). Web Mercator with 256 << zoom pixels around the world, the map's target at the view's centre.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final LatLng target;
	private final double worldSize;
	private final int width;
	private final int height;

	Projection(LatLng target, float zoom, int width, int height) {
		this.target = target;
		this.worldSize = 256 * Math.pow(2, zoom);
		this.width = width;
		this.height = height;
	}

	public LatLng fromScreenLocation(Point point) {
		double x = worldX(target.longitude) + point.x - width / 2.0;
		double y = worldY(target.latitude) + point.y - height / 2.0;
		double longitude = x / worldSize * 360 - 180;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		return new LatLng(latitude, longitude);
	}

	public Point toScreenLocation(LatLng latLng) {
		double x = worldX(latLng.longitude) - worldX(target.longitude) + width / 2.0;
		double y = worldY(latLng.latitude) - worldY(target.latitude) + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	private double worldX(double longitude) {
		return (longitude + 180) / 360 * worldSize;
	}

	private double worldY(double latitude) {
		double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}
