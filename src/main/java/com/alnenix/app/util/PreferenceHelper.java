package com.alnenix.app.util;

import android.content.Context;
import android.preference.PreferenceManager;

import com.alnenix.app.R;

/**
 * Reads the screen theme kept in the default preferences. BaseActivity reloads a screen whose
 * theme differs from the stored one; with nothing stored it is the blue theme.
 */
public class PreferenceHelper {

    public static int getTheme(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("theme", R.style.AppTheme_Blue);
    }
}
