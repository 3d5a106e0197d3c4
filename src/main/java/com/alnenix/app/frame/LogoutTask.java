/*
 * Sends the same doLoginout request as ExitTask, but once the request returns it finishes the
 * activity passed to the constructor instead of exiting the app.
 */
package com.alnenix.app.frame;

import android.app.Activity;
import android.os.AsyncTask;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 退出
 * 
 */
public class LogoutTask extends AsyncTask<Void, Void, String> {
	private Activity context;
	
	public LogoutTask(Activity context) {
		this.context=context;
	}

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
		// Called whatever the reply is, so the activity closes even if the logout failed on the
		// server.
		context.finish();
		super.onPostExecute(result);
	}

}
