/*
 * A LinearLayout subclass holding two shared static integers for a view's width and height.
 */
package com.alnenix.app.activity.app.fragment;

import android.content.Context;
import android.widget.LinearLayout;

public class Text extends LinearLayout {
	public static int viewWidth;
	public static int viewHeight;
	public Text(Context context) {
		super(context);

	}

}
