/*
 * Stand-in for com.baidu.location.LocationClient (Baidu location SDK: reports the phone's position to its listeners).
 * The position is a device reading, so here it comes from two Java system properties that a run sets for where
 * the phone is, in the coordinate system the app asks for (bd09ll):
 *     device.latitude   e.g. -Ddevice.latitude=39.9087
 *     device.longitude  e.g. -Ddevice.longitude=116.3975
 * (or System.setProperty before start()). While they are not set the phone has no fix and no listener is called.
 * Fixes are reported on the main thread after start(): once, or every scan span (setScanSpan, 1000 ms or more)
 * until stop(). The address and the POI list, when the option asks for them, are built from the coordinates.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			if (location != null) {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public LocationClient(Context context, LocationClientOption option) {
		setLocOption(option);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	public boolean isStarted() {
		return started;
	}

	private BDLocation readLocation() {
		String lat = System.getProperty("device.latitude");
		String lng = System.getProperty("device.longitude");
		if (lat == null || lng == null) {
			return null;
		}
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(lat.trim());
		location.longitude = Double.parseDouble(lng.trim());
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		String address = GeoCoder.describe(new LatLng(location.latitude, location.longitude));
		if (option.isNeedAddress) {
			location.addrStr = address;
		}
		if (option.isNeedLocationPoiList) {
			location.poiList = new ArrayList<Poi>();
			location.poiList.add(new Poi(address));
		}
		return location;
	}
}
