/*
 * Stand-in for com.baidu.mapapi.map.MapView (Baidu map SDK: the map widget). The map renderer is not here: this is
 * a plain view on a flat background that draws what the app put on its BaiduMap (polylines, markers, the
 * "my location" dot) at their Web Mercator positions around the map's target, and pans when dragged (unless
 * scrolling is turned off in the UiSettings). Touches go to the map's OnMapTouchListener; the map counts as
 * loaded after its first layout.
 */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap(this);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean loaded;
	private float lastX;
	private float lastY;

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		map.clear();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (!loaded) {
			loaded = true;
			post(new Runnable() {
				@Override
				public void run() {
					if (map.loadedCallback != null) {
						map.loadedCallback.onMapLoaded();
					}
				}
			});
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.rgb(0xEE, 0xEA, 0xE0));
		Projection projection = map.getProjection();
		paint.setStyle(Paint.Style.STROKE);
		for (OverlayOptions options : map.overlays) {
			if (options instanceof PolylineOptions) {
				PolylineOptions line = (PolylineOptions) options;
				paint.setColor(line.color);
				paint.setStrokeWidth(line.width);
				Point previous = null;
				for (LatLng point : line.points) {
					Point p = projection.toScreenLocation(point);
					if (previous != null) {
						canvas.drawLine(previous.x, previous.y, p.x, p.y, paint);
					}
					previous = p;
				}
			}
		}
		for (OverlayOptions options : map.overlays) {
			if (options instanceof MarkerOptions) {
				MarkerOptions marker = (MarkerOptions) options;
				if (marker.position != null && marker.icon != null && marker.icon.bitmap != null) {
					Point p = projection.toScreenLocation(marker.position);
					canvas.drawBitmap(marker.icon.bitmap, p.x - marker.icon.bitmap.getWidth() / 2f,
							p.y - marker.icon.bitmap.getHeight(), null);
				}
			}
		}
		if (map.myLocationEnabled && map.myLocationData != null) {
			Point p = projection.toScreenLocation(new LatLng(map.myLocationData.latitude, map.myLocationData.longitude));
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.WHITE);
			canvas.drawCircle(p.x, p.y, 12, paint);
			paint.setColor(Color.rgb(0x2E, 0x7C, 0xF6));
			canvas.drawCircle(p.x, p.y, 9, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		super.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && map.getUiSettings().scrollGesturesEnabled) {
			map.panBy(lastX - event.getX(), lastY - event.getY());
			lastX = event.getX();
			lastY = event.getY();
		}
		if (map.touchListener != null) {
			map.touchListener.onTouch(event);
		}
		return true;
	}
}
