/*
 * Handles an incoming link intent and finishes without showing a screen of its own. When the
 * link's data URI has a key1 query parameter, its value is saved to shared preferences under "p1".
 * If WebFrameTab is the base activity of the most recent task, a WebviewActivity is opened with a
 * fixed URL; otherwise the package's launch intent is started.
 */
package com.alnenix.app.activity;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.frame.WebviewActivity;

import java.util.List;

/**
 * description:推送消息接收的activity
 */

public class PushMessageReceiveActivity extends AppCompatActivity
{
	private static final String TAG = PushMessageReceiveActivity.class.getSimpleName();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.e(TAG, "onCreate: ");
		if (getIntent() == null)
		{
			finish();
			return;
		}

		Uri uri = getIntent().getData();
		if (uri != null)
		{
			String scheme = uri.toString();
			String p1 = uri.getQueryParameter("key1");
			String p2 = uri.getQueryParameter("key2");
			Log.e(TAG, "url = " + scheme);
			Log.e(TAG, "key1: " + p1 + "    key2:" + p2);
			// Only key1 leads to any action; key2 is only logged.
			if (p1 != null)
			{
				SharedPreferences.Editor editor = AppSPManager.share(this).edit();
				editor.putString("p1", p1);
				editor.apply();
				if (!isRunningOnMain())
				{
					Intent launcher = getPackageManager().getLaunchIntentForPackage("com.alnenix.app");
					startActivity(launcher);
				}
				else
				{
					Intent intent = new Intent(this, WebviewActivity.class);
					intent.putExtra("url", "https://www.baidu.com");
					startActivity(intent);
					finish();
				}
			}
		}
		// Reached on every path, so the activity finishes whether or not the link was acted on.
		finish();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	/**
	 * Checks the base activity, not the top one, of the most recent task; it gives false when the
	 * ActivityManager is missing or no task is returned.
	 */
	private boolean isRunningOnMain()
	{
		boolean isRunningOnMain = false;
		ActivityManager actManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		if (actManager == null)
		{
			return isRunningOnMain;
		}
		List<ActivityManager.RunningTaskInfo> tasksInfo = actManager.getRunningTasks(1);
		if (null != tasksInfo && tasksInfo.size() > 0)
		{
			ComponentName taskTopActivity = tasksInfo.get(0).baseActivity;
			isRunningOnMain = WebFrameTab.class.getName().equals(taskTopActivity.getClassName());
		}
		return isRunningOnMain;
	}
}
