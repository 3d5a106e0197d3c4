/*
 * Stand-in for com.baidu.mapapi.search.geocode.GeoCoder (Baidu search SDK: asks the vendor's service which places
 * lie at a point). There is no vendor service here: a reverse lookup answers, on the main thread, with one place at
 * the point given, whose address is the point written out in words (see describe) and whose name is the
 * coordinates; no other places are known.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.Locale;

public class GeoCoder {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	private GeoCoder() {
	}

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (option.location == null) {
			return false;
		}
		PoiInfo info = new PoiInfo();
		info.location = option.location;
		info.name = String.format(Locale.US, "%.6f,%.6f", option.location.latitude, option.location.longitude);
		info.address = describe(option.location);
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		result.poiList.add(info);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
		return true;
	}

	/** The address text of a point, e.g. "北纬39.908700°，东经116.397500°" (also used by LocationClient). */
	public static String describe(LatLng point) {
		return String.format(Locale.US, "%s%.6f°，%s%.6f°", point.latitude < 0 ? "南纬" : "北纬", Math.abs(point.latitude),
				point.longitude < 0 ? "西经" : "东经", Math.abs(point.longitude));
	}
}
