/*
 * Stand-in for me.rosuh.filepicker.config.FilePickerConfig (the options of one opening of the file picker, set in
 * a chain from FilePickerManager.from(activity) and ended by forResult).
 */
package me.rosuh.filepicker.config;

import android.app.Activity;
import android.content.Intent;

import me.rosuh.filepicker.FilePickerActivity;

public class FilePickerConfig {

	public static final String STORAGE_CUSTOM_ROOT_PATH = "STORAGE_CUSTOM_ROOT_PATH";

	private final Activity activity;
	private AbstractFileFilter filter;
	private String storageName;
	private String storageType;
	private String customRootPath;
	private int themeId;
	private int maxSelectable = Integer.MAX_VALUE;
	private boolean showCheckBox = true;

	FilePickerConfig(Activity activity) {
		this.activity = activity;
	}

	public FilePickerConfig filter(AbstractFileFilter filter) {
		this.filter = filter;
		return this;
	}

	public FilePickerConfig storageType(String volumeName, String storageMediaType) {
		this.storageName = volumeName;
		this.storageType = storageMediaType;
		return this;
	}

	public FilePickerConfig setCustomRootPath(String path) {
		this.customRootPath = path;
		return this;
	}

	public FilePickerConfig setTheme(int themeId) {
		this.themeId = themeId;
		return this;
	}

	public FilePickerConfig maxSelectable(int max) {
		this.maxSelectable = max;
		return this;
	}

	public FilePickerConfig showCheckBox(boolean show) {
		this.showCheckBox = show;
		return this;
	}

	public void forResult(int requestCode) {
		activity.startActivityForResult(new Intent(activity, FilePickerActivity.class), requestCode);
	}

	public AbstractFileFilter getFilter() {
		return filter;
	}

	public String getStorageName() {
		return storageName;
	}

	/** 浏览的根目录：自定义根目录，否则为外部存储 */
	public String getRootPath() {
		if (STORAGE_CUSTOM_ROOT_PATH.equals(storageType) && customRootPath != null) {
			return customRootPath;
		}
		return android.os.Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public int getThemeId() {
		return themeId;
	}

	public int getMaxSelectable() {
		return maxSelectable;
	}

	public boolean isShowCheckBox() {
		return showCheckBox;
	}
}
