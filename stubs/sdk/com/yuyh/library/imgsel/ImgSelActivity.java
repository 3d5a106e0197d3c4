/*
 * Stand-in for com.yuyh.library.imgsel.ImgSelActivity (a screen that lists the pictures in storage, lets the user
 * pick one or more, or take one with the camera, optionally crops it, and returns the paths as a String list
 * under INTENT_RESULT). The pictures are found by walking the external storage for image files.
 */
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnenix.app.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImgSelActivity extends Activity {

	public static final String INTENT_RESULT = "result";

	private static final int REQUEST_CAMERA = 5;
	private static final List<String> IMAGE_SUFFIXES = Arrays.asList(".jpg", ".jpeg", ".png", ".gif", ".bmp", ".webp");

	/** 打开选择页面的配置（含调用方的 ImageLoader，不经 Intent 传递） */
	private static ImgSelConfig sConfig;
	/** 上次选中的图片，rememberSelected 时预先选中 */
	private static final ArrayList<String> sLastSelected = new ArrayList<>();

	private ImgSelConfig config;
	private final List<String> images = new ArrayList<>();
	private final ArrayList<String> selected = new ArrayList<>();
	private ImageAdapter adapter;
	private Button btnConfirm;
	private File cameraFile;

	public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
		sConfig = config;
		activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.stub_img_sel_activity);
		config = sConfig;
		if (config.statusBarColor != 0 && Build.VERSION.SDK_INT >= 21) {
			getWindow().setStatusBarColor(config.statusBarColor);
		}
		if (config.rememberSelected) {
			selected.addAll(sLastSelected);
		}

		findViewById(R.id.stub_img_sel_title_bar).setBackgroundColor(config.titleBgColor);
		ImageView ivBack = (ImageView) findViewById(R.id.stub_img_sel_back);
		if (config.backResId != 0) {
			ivBack.setImageResource(config.backResId);
		}
		ivBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.stub_img_sel_title);
		tvTitle.setText(config.title);
		tvTitle.setTextColor(config.titleColor);
		btnConfirm = (Button) findViewById(R.id.stub_img_sel_confirm);
		btnConfirm.setBackgroundColor(config.btnBgColor);
		btnConfirm.setTextColor(config.btnTextColor);
		btnConfirm.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selected.isEmpty()) {
					Toast.makeText(ImgSelActivity.this, R.string.stub_img_sel_none, Toast.LENGTH_SHORT).show();
					return;
				}
				returnResult(selected);
			}
		});
		updateConfirm();

		GridView gridView = (GridView) findViewById(R.id.stub_img_sel_grid);
		adapter = new ImageAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = (String) adapter.getItem(position);
				if (path == null) {
					openCamera();
				} else if (!config.multiSelect) {
					pickOne(path);
				} else if (selected.contains(path)) {
					selected.remove(path);
				} else if (selected.size() >= config.maxNum) {
					Toast.makeText(ImgSelActivity.this, getString(R.string.stub_img_sel_max, config.maxNum),
							Toast.LENGTH_SHORT).show();
				} else {
					selected.add(path);
				}
				adapter.notifyDataSetChanged();
				updateConfirm();
			}
		});

		new ScanTask().execute(Environment.getExternalStorageDirectory());
	}

	private void updateConfirm() {
		btnConfirm.setText(getString(R.string.stub_img_sel_confirm, selected.size(), config.maxNum));
	}

	/** 在存储中查找图片文件，按修改时间倒序 */
	private class ScanTask extends AsyncTask<File, Void, List<String>> {

		@Override
		protected List<String> doInBackground(File... roots) {
			List<File> found = new ArrayList<>();
			scan(roots[0], found);
			Collections.sort(found, new Comparator<File>() {
				@Override
				public int compare(File f1, File f2) {
					return Long.compare(f2.lastModified(), f1.lastModified());
				}
			});
			List<String> paths = new ArrayList<>();
			for (File file : found) {
				paths.add(file.getAbsolutePath());
			}
			return paths;
		}

		private void scan(File dir, List<File> found) {
			File[] files = dir.listFiles();
			if (files == null) {
				return;
			}
			for (File file : files) {
				if (file.getName().startsWith(".")) {
					continue;
				}
				if (file.isDirectory()) {
					scan(file, found);
				} else {
					String name = file.getName().toLowerCase();
					int dot = name.lastIndexOf('.');
					if (dot >= 0 && IMAGE_SUFFIXES.contains(name.substring(dot)) && file.length() > 0) {
						found.add(file);
					}
				}
			}
		}

		@Override
		protected void onPostExecute(List<String> paths) {
			images.clear();
			images.addAll(paths);
			adapter.notifyDataSetChanged();
		}
	}

	private void openCamera() {
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		cameraFile = new File(dir, "img_sel_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".AppFileProvider", cameraFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		if (intent.resolveActivity(getPackageManager()) == null) {
			Toast.makeText(this, R.string.stub_img_sel_no_camera, Toast.LENGTH_SHORT).show();
			return;
		}
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.length() > 0) {
			if (config.multiSelect) {
				selected.add(cameraFile.getAbsolutePath());
				returnResult(selected);
			} else {
				pickOne(cameraFile.getAbsolutePath());
			}
		}
	}

	/** 单选：需要裁剪时先裁剪 */
	private void pickOne(String path) {
		if (config.needCrop) {
			path = crop(path);
			if (path == null) {
				Toast.makeText(this, R.string.stub_img_sel_crop_failed, Toast.LENGTH_SHORT).show();
				return;
			}
		}
		ArrayList<String> result = new ArrayList<>();
		result.add(path);
		returnResult(result);
	}

	/** 居中裁出 aspectX:aspectY 的区域并缩放到 outputX x outputY，存为 JPEG */
	private String crop(String path) {
		Bitmap source = BitmapFactory.decodeFile(path);
		if (source == null) {
			return null;
		}
		int width = source.getWidth();
		int height = source.getHeight();
		int cropWidth = width;
		int cropHeight = width * config.aspectY / config.aspectX;
		if (cropHeight > height) {
			cropHeight = height;
			cropWidth = height * config.aspectX / config.aspectY;
		}
		Bitmap cropped = Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
				Math.max(1, cropWidth), Math.max(1, cropHeight));
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, config.outputX, config.outputY, true);
		File dir = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File out = new File(dir, "img_sel_crop_" + System.currentTimeMillis() + ".jpg");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(out);
			scaled.compress(Bitmap.CompressFormat.JPEG, 90, fos);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return out.getAbsolutePath();
	}

	private void returnResult(ArrayList<String> paths) {
		sLastSelected.clear();
		sLastSelected.addAll(paths);
		Intent intent = new Intent();
		intent.putStringArrayListExtra(INTENT_RESULT, new ArrayList<>(paths));
		setResult(RESULT_OK, intent);
		finish();
	}

	private class ImageAdapter extends BaseAdapter {

		private int offset() {
			return config.needCamera ? 1 : 0;
		}

		@Override
		public int getCount() {
			return images.size() + offset();
		}

		/** 相机格返回 null */
		@Override
		public Object getItem(int position) {
			return position < offset() ? null : images.get(position - offset());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.stub_img_sel_item, parent, false);
			}
			ImageView image = (ImageView) convertView.findViewById(R.id.stub_img_sel_image);
			CheckBox check = (CheckBox) convertView.findViewById(R.id.stub_img_sel_check);
			TextView camera = (TextView) convertView.findViewById(R.id.stub_img_sel_camera);
			String path = (String) getItem(position);
			if (path == null) {
				image.setImageDrawable(null);
				camera.setVisibility(View.VISIBLE);
				check.setVisibility(View.GONE);
			} else {
				camera.setVisibility(View.GONE);
				config.loader.displayImage(ImgSelActivity.this, path, image);
				check.setVisibility(config.multiSelect ? View.VISIBLE : View.GONE);
				check.setChecked(selected.contains(path));
			}
			return convertView;
		}
	}
}
