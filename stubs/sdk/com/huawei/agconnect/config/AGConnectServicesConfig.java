/*
 * Stand-in for com.huawei.agconnect.config.AGConnectServicesConfig (Huawei AppGallery Connect: the app's settings
 * from the vendor's console). Reads them, like the vendor library, from the app's asset agconnect-services.json:
 * getString("client/app_id") walks the JSON objects along the path. Null when the file or the value is missing.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AGConnectServicesConfig {

	private final JSONObject config;

	private AGConnectServicesConfig(JSONObject config) {
		this.config = config;
	}

	public static AGConnectServicesConfig fromContext(Context context) {
		JSONObject config = null;
		try {
			InputStream in = context.getAssets().open("agconnect-services.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) > 0) {
				out.write(buffer, 0, length);
			}
			in.close();
			config = new JSONObject(out.toString("UTF-8"));
		} catch (IOException | JSONException e) {
			config = null;
		}
		return new AGConnectServicesConfig(config);
	}

	public String getString(String path) {
		Object value = config;
		for (String name : path.split("/")) {
			if (!(value instanceof JSONObject)) {
				return null;
			}
			value = ((JSONObject) value).opt(name);
		}
		return value == null || value instanceof JSONObject ? null : String.valueOf(value);
	}
}
