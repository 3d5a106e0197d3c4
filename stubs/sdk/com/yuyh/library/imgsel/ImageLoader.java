/*
 * Stand-in for com.yuyh.library.imgsel.ImageLoader (the caller's way of drawing a picture file into a cell of
 * the image selector).
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {

	void displayImage(Context context, String path, ImageView imageView);
}
