/*
 * Activity shown as an exit confirmation: OK leaves to the home screen and ends the process, and
 * Cancel returns to the caller with a result. The back key is swallowed, so only the two buttons
 * close it. onCreate reads the login and state preferences and sets imservercheck to 1 when the
 * saved OA address equals the online trial address.
 */
package com.alnenix.app.frame;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alnenix.app.R;

public class Exitdialog extends Activity{
private SharedPreferences shared_state;
private SharedPreferences Shared;
private String OaUrl;
private int imservercheck;
private TextView user_nameText ;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.exitdialog);
		Shared = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		shared_state = getSharedPreferences("state",
				Context.MODE_PRIVATE);
		imservercheck = Shared.getInt(
				"imserverconfig", 0);		
		user_nameText = (TextView) findViewById(R.id.user_nameText);		
		OaUrl = Shared.getString("OaUrl", "");
		if (getString(R.string.online_try_address).equals(OaUrl)) {
			imservercheck = 1;
		}
		shared_state.getBoolean("state_flag", false);
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {    
		// Only the first press is consumed; held-down repeats fall through to the default
		// handling.
		if(keyCode==KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	public void OnOk(View v){

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
		// The home intent is started before System.exit(0) ends the process, so the user lands on
		// the launcher.
		System.exit(0);
	}
	public void OnCancel(View v){
		Intent mIntent = new Intent();
		mIntent.putExtra("exit", 0);
		// Returns result code 1 with the exit extra set to 0 before closing.
		setResult(1, mIntent);
		finish();		
	}

}
