/*
 * Stand-in for me.rosuh.filepicker.FilePickerActivity (the file picker screen): lists a folder under the root path
 * through the caller's filter, opens folders, toggles files up to the maximum, and on confirm saves the chosen paths
 * in FilePickerManager and returns RESULT_OK.
 */
package me.rosuh.filepicker;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenix.app.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.rosuh.filepicker.bean.FileItemBeanImpl;
import me.rosuh.filepicker.config.FilePickerConfig;
import me.rosuh.filepicker.config.FilePickerManager;

public class FilePickerActivity extends Activity {

	private FilePickerConfig config;
	private File rootDir;
	private File currentDir;
	private List<FileItemBeanImpl> items = new ArrayList<>();
	private final ArrayList<String> selected = new ArrayList<>();
	private FileAdapter adapter;
	private TextView tvTitle;
	private TextView tvConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		config = FilePickerManager.INSTANCE.getConfig();
		if (config.getThemeId() != 0) {
			setTheme(config.getThemeId());
		}
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stub_file_picker_activity);

		rootDir = new File(config.getRootPath());
		tvTitle = (TextView) findViewById(R.id.stub_file_picker_title);
		tvConfirm = (TextView) findViewById(R.id.stub_file_picker_confirm);
		findViewById(R.id.stub_file_picker_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(FilePickerActivity.this, R.string.stub_file_picker_none, Toast.LENGTH_SHORT).show();
					return;
				}
				FilePickerManager.INSTANCE.saveData(selected);
				setResult(RESULT_OK);
				finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.stub_file_picker_list);
		adapter = new FileAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileItemBeanImpl item = items.get(position);
				if (item.isDir()) {
					showDir(new File(item.getFilePath()));
					return;
				}
				if (selected.contains(item.getFilePath())) {
					selected.remove(item.getFilePath());
				} else if (selected.size() >= config.getMaxSelectable()) {
					Toast.makeText(FilePickerActivity.this,
							getString(R.string.stub_file_picker_max, config.getMaxSelectable()), Toast.LENGTH_SHORT)
							.show();
				} else {
					selected.add(item.getFilePath());
				}
				adapter.notifyDataSetChanged();
				updateConfirm();
			}
		});
		updateConfirm();
		showDir(rootDir);
	}

	/** 列出目录内容（不含隐藏文件），经调用方的过滤器后显示 */
	private void showDir(File dir) {
		currentDir = dir;
		ArrayList<FileItemBeanImpl> list = new ArrayList<>();
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				if (!file.getName().startsWith(".")) {
					list.add(new FileItemBeanImpl(file.getName(), file.getAbsolutePath(), file.isDirectory()));
				}
			}
		}
		items = config.getFilter() != null ? config.getFilter().doFilter(list) : list;
		String name = config.getStorageName() != null ? config.getStorageName() : rootDir.getName();
		tvTitle.setText(name + dir.getAbsolutePath().substring(rootDir.getAbsolutePath().length()));
		adapter.notifyDataSetChanged();
	}

	private void updateConfirm() {
		tvConfirm.setText(getString(R.string.stub_file_picker_confirm, selected.size()));
	}

	@Override
	public void onBackPressed() {
		if (currentDir != null && !currentDir.equals(rootDir) && currentDir.getParentFile() != null) {
			showDir(currentDir.getParentFile());
			return;
		}
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}

	private class FileAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.stub_file_picker_item, parent, false);
			}
			FileItemBeanImpl item = items.get(position);
			boolean isSelected = selected.contains(item.getFilePath());
			CheckBox check = (CheckBox) convertView.findViewById(R.id.stub_file_picker_check);
			TextView name = (TextView) convertView.findViewById(R.id.stub_file_picker_name);
			TextView info = (TextView) convertView.findViewById(R.id.stub_file_picker_info);
			check.setVisibility(config.isShowCheckBox() && !item.isDir() ? View.VISIBLE : View.GONE);
			check.setChecked(isSelected);
			name.setText(item.getFileName());
			info.setText(item.isDir() ? getString(R.string.stub_file_picker_folder)
					: Formatter.formatFileSize(FilePickerActivity.this, new File(item.getFilePath()).length()));
			convertView.setBackgroundColor(isSelected ? 0xFFCFE3F5 : Color.TRANSPARENT);
			return convertView;
		}
	}
}
