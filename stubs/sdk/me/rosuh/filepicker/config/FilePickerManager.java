/*
 * Stand-in for me.rosuh.filepicker.config.FilePickerManager (opens the file picker screen and, after it returns
 * RESULT_OK, hands out the paths of the chosen files).
 */
package me.rosuh.filepicker.config;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class FilePickerManager {

	public static final FilePickerManager INSTANCE = new FilePickerManager();

	private FilePickerConfig config;
	private final List<String> selectedPaths = new ArrayList<>();

	private FilePickerManager() {
	}

	public FilePickerConfig from(Activity activity) {
		config = new FilePickerConfig(activity);
		return config;
	}

	/** 选择页面使用的配置 */
	public FilePickerConfig getConfig() {
		return config;
	}

	/** 选择页面返回前保存选中的文件 */
	public void saveData(List<String> paths) {
		selectedPaths.clear();
		selectedPaths.addAll(paths);
	}

	/** 上次选中的文件路径 */
	public List<String> obtainData() {
		return new ArrayList<>(selectedPaths);
	}
}
