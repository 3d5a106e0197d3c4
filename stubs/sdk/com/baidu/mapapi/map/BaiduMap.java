/*
 * Stand-in for com.baidu.mapapi.map.BaiduMap (Baidu map SDK: the map shown by a MapView). It keeps the map's state
 * (target, zoom and its bounds, "my location", overlays, listeners) and has its MapView redraw; moving the map
 * happens at once, without animation.
 */
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

	public static final int MAP_TYPE_NORMAL = 1;

	public interface OnMapTouchListener {
		void onTouch(MotionEvent event);
	}

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private LatLng target = new LatLng(0, 0);
	private float zoom = 12;
	private float maxZoom = 21;
	private float minZoom = 3;
	private int mapType = MAP_TYPE_NORMAL;
	final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();
	boolean myLocationEnabled;
	MyLocationData myLocationData;
	OnMapTouchListener touchListener;
	OnMapLoadedCallback loadedCallback;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public void setMapType(int mapType) {
		this.mapType = mapType;
		view.invalidate();
	}

	public void setMyLocationEnabled(boolean enabled) {
		this.myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
		view.invalidate();
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			target = update.target;
		}
		if (update.zoom != null) {
			zoom = update.zoom;
		}
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void setMaxAndMinZoomLevel(float max, float min) {
		this.maxZoom = max;
		this.minZoom = min;
		zoom = Math.max(minZoom, Math.min(maxZoom, zoom));
		view.invalidate();
	}

	public float getMaxZoomLevel() {
		return maxZoom;
	}

	public MapStatus getMapStatus() {
		return new MapStatus(target, zoom, new Point(view.getWidth() / 2, view.getHeight() / 2));
	}

	public Projection getProjection() {
		return new Projection(target, zoom, view.getWidth(), view.getHeight());
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void addOverlay(OverlayOptions options) {
		overlays.add(options);
		view.invalidate();
	}

	public void clear() {
		overlays.clear();
		view.invalidate();
	}

	public void setOnMapTouchListener(OnMapTouchListener listener) {
		this.touchListener = listener;
	}

	public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
		this.loadedCallback = callback;
	}

	/** Moves the target by a drag of dx, dy pixels (MapView's panning). */
	void panBy(float dx, float dy) {
		target = getProjection().fromScreenLocation(new Point(Math.round(view.getWidth() / 2f + dx),
				Math.round(view.getHeight() / 2f + dy)));
		view.invalidate();
	}
}
