/*
 * Logs the user out by calling doLoginout on the server built from Main.protocol and Main.address.
 * Once the request returns, it exits the whole application through ExitApplication.
 */
package com.alnenix.app.frame;

import android.os.AsyncTask;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出
 * 
 */
public class ExitTask extends AsyncTask<Void, Void, String> {

	@Override
	protected String doInBackground(Void... params) {
		Map<String, String> cookies = new HashMap<String, String>();
		String sessionRand = Main.JSESSIONID;
		cookies.put("OAOP_JSESSIONID", sessionRand);
		Map<String, String> commdata = new HashMap<String, String>();

		String oajsonStr = HttpClientUtil
				.request(MyApp.getInstance().getApplicationContext(), commdata,
						Main.protocol + "://" + Main.address
								+ "/systemAction/doLoginout.action", 2000);
		return oajsonStr;
	}

	@Override
	protected void onPostExecute(String result) {
		// Runs whatever the reply is, so a failed logout still exits the app.
		ExitApplication.getInstance().exit();
		super.onPostExecute(result);
	}

}
