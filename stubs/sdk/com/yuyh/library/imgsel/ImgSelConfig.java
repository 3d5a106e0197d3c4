/*
 * Stand-in for com.yuyh.library.imgsel.ImgSelConfig (the options of the image selector screen), built with its
 * Builder.
 */
package com.yuyh.library.imgsel;

import android.content.Context;
import android.graphics.Color;

public class ImgSelConfig {

	public final ImageLoader loader;
	public final boolean multiSelect;
	public final boolean rememberSelected;
	public final int btnBgColor;
	public final int btnTextColor;
	public final int statusBarColor;
	public final int backResId;
	public final String title;
	public final int titleColor;
	public final int titleBgColor;
	public final boolean needCrop;
	public final int aspectX;
	public final int aspectY;
	public final int outputX;
	public final int outputY;
	public final boolean needCamera;
	public final int maxNum;

	private ImgSelConfig(Builder builder) {
		loader = builder.loader;
		multiSelect = builder.multiSelect;
		rememberSelected = builder.rememberSelected;
		btnBgColor = builder.btnBgColor;
		btnTextColor = builder.btnTextColor;
		statusBarColor = builder.statusBarColor;
		backResId = builder.backResId;
		title = builder.title;
		titleColor = builder.titleColor;
		titleBgColor = builder.titleBgColor;
		needCrop = builder.needCrop;
		aspectX = builder.aspectX;
		aspectY = builder.aspectY;
		outputX = builder.outputX;
		outputY = builder.outputY;
		needCamera = builder.needCamera;
		maxNum = builder.maxNum;
	}

	public static class Builder {

		private final ImageLoader loader;
		private boolean multiSelect = true;
		private boolean rememberSelected = true;
		private int btnBgColor = Color.TRANSPARENT;
		private int btnTextColor = Color.WHITE;
		private int statusBarColor;
		private int backResId;
		private String title;
		private int titleColor = Color.WHITE;
		private int titleBgColor = Color.DKGRAY;
		private boolean needCrop = false;
		private int aspectX = 1;
		private int aspectY = 1;
		private int outputX = 400;
		private int outputY = 400;
		private boolean needCamera = true;
		private int maxNum = 9;

		public Builder(Context context, ImageLoader loader) {
			this.loader = loader;
		}

		public Builder multiSelect(boolean multiSelect) {
			this.multiSelect = multiSelect;
			return this;
		}

		public Builder rememberSelected(boolean rememberSelected) {
			this.rememberSelected = rememberSelected;
			return this;
		}

		public Builder btnBgColor(int btnBgColor) {
			this.btnBgColor = btnBgColor;
			return this;
		}

		public Builder btnTextColor(int btnTextColor) {
			this.btnTextColor = btnTextColor;
			return this;
		}

		public Builder statusBarColor(int statusBarColor) {
			this.statusBarColor = statusBarColor;
			return this;
		}

		public Builder backResId(int backResId) {
			this.backResId = backResId;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder titleColor(int titleColor) {
			this.titleColor = titleColor;
			return this;
		}

		public Builder titleBgColor(int titleBgColor) {
			this.titleBgColor = titleBgColor;
			return this;
		}

		public Builder needCrop(boolean needCrop) {
			this.needCrop = needCrop;
			return this;
		}

		public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
			this.aspectX = aspectX;
			this.aspectY = aspectY;
			this.outputX = outputX;
			this.outputY = outputY;
			return this;
		}

		public Builder needCamera(boolean needCamera) {
			this.needCamera = needCamera;
			return this;
		}

		public Builder maxNum(int maxNum) {
			this.maxNum = maxNum;
			return this;
		}

		public ImgSelConfig build() {
			return new ImgSelConfig(this);
		}
	}
}
