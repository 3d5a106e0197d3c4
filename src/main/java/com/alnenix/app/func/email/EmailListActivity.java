/*
 * Activity that takes all of its behavior from BaseActivity and declares no members of its own.
 */
package com.alnenix.app.func.email;

import android.annotation.SuppressLint;
import android.view.View;

import com.alnenix.app.util.BaseActivity;

@SuppressLint({ "NewApi", "ResourceAsColor" })
public class EmailListActivity extends BaseActivity implements View.OnClickListener {

}
