/*
 * Shows the settings screen, which does nothing beyond inflating the activity_setting layout.
 */
package com.alnenix.app.activity.mine;

import android.app.Activity;
import android.os.Bundle;

import com.alnenix.app.R;

public class SettingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_setting);
    }
}
