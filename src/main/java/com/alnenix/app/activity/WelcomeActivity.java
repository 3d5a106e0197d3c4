/*
 * Shows a full-screen splash, with a welcome image drawn from a cached file when one is named in
 * preferences. When MyApp.openYYSC is set and the stored consent flag is not 1, it also opens
 * ServiceStatementDialog. A background task polls that flag and, once it may continue, starts Main
 * and finishes the splash.
 */
package com.alnenix.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alnenix.app.Main;
import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.dialog.ServiceStatementDialog;
import com.alnenix.app.net.Constant;
import com.alnenix.app.util.SharedUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * Description: 欢迎页面
 */
public class WelcomeActivity extends AppCompatActivity
{

	private ImageView ivWelcome;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState)
	{
		// The full-screen flag is set before super.onCreate and setContentView, so the window has
		// it before the layout is built.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		ivWelcome = (ImageView) findViewById(R.id.ivWelcome);
		String getWelcomePic = SharedUtil.getString(WelcomeActivity.this, "welcome_pic", "");
		// The path is built even when no name is stored, but the empty-name check below then skips
		// loading it.
		File welcomePic = new File(Constant.FILE_PATH + getWelcomePic + ".png");
		if (!TextUtils.isEmpty(getWelcomePic) && welcomePic.exists())
		{
			// 读文件并显示
			Bitmap bitmap = BitmapFactory.decodeFile(welcomePic.getPath());
			ivWelcome.setImageBitmap(bitmap);
		}
		// The statement dialog appears while consent is anything other than 1. The task below
		// waits until it is 1.
		if (MyApp.openYYSC && AppSPManager.share(this).getInt("serviceStatementIsAgree", 0) != 1)
		{
			new ServiceStatementDialog(this, R.style.CustomDialog).show();
		}
		new GotoLoginActivityAsyncTask(this).execute();
	}

	/**
	 * Holds the activity only through a WeakReference, so polling does not keep a closed splash
	 * screen in memory.
	 */
	private static class GotoLoginActivityAsyncTask extends AsyncTask<String, String, String>
	{
		private WeakReference<WelcomeActivity> activityReference;

		GotoLoginActivityAsyncTask(WelcomeActivity welcomeActivity)
		{
			activityReference = new WeakReference<>(welcomeActivity);
		}

		@Override
		protected String doInBackground(String... params)
		{
			try
			{
				//轮询 阻塞式
				do
				{
					// The do-while sleeps at least once, so the splash lasts at least 500 ms even
					// when openYYSC is false or consent is already 1. The flag is re-read on every
					// pass.
					Thread.sleep(500);
				}
				while(MyApp.openYYSC && AppSPManager.share(activityReference.get()).getInt("serviceStatementIsAgree", 0) != 1);
			}
			catch(InterruptedException e)
			{
				// An interrupt ends the wait, and onPostExecute still opens Main.
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String s)
		{
			super.onPostExecute(s);
			WelcomeActivity activity = activityReference.get();
			// Skips navigation when the activity has been collected or is already finishing.
			if (activity == null || activity.isFinishing())
			{
				return;
			}

			activity.startActivity(new Intent(activity, Main.class));
			activity.finish();
		}
	}
}
