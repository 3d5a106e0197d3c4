/*
 * Empty activity that takes all of its behavior from BaseActivity.
 */
package com.alnenix.app.func.email;

import android.annotation.SuppressLint;

import com.alnenix.app.util.BaseActivity;

@SuppressLint("NewApi")
public class EmailAddEdit extends BaseActivity{
	
}
