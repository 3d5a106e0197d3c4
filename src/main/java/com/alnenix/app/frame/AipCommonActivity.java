/*
 * Shows a document passed in by intent inside a DJContentView, lets the user annotate, hand-write
 * and stamp it, then uploads the result. onCreate reads the intent extras and waits for the first
 * pre-draw to build the view, copy the font, open the file, log in against the license and fill
 * page fields. Save writes the view's bytes to a fixed temp file, and UploadPhoto starts
 * UploadTask, which uploads it, may record the chosen seal, and finishes the activity on success.
 * Pen width and color live in static fields that the Setting dialog edits and stores in
 * preferences the next pre-draw reads.
 */
package com.alnenix.app.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import com.MyApp;
import com.dianju.showpdf.DJContentView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.util.TeeJsonUtil;
import com.alnenix.app.util.UnicodeUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONException;
import org.json.JSONObject;

public class AipCommonActivity extends Activity implements
		SeekBar.OnSeekBarChangeListener {
	DJContentView contentView;
	LinearLayout aipLayout;
	private SharedPreferences Shared;
	/**
	 * Limits the pre-draw listener to one setup pass, because onPreDraw fires before every frame.
	 */
	boolean isListener = true;
	String editable;
	String fileId;
	String contextPath;
	String filePath;
	String params;
	String sealData;
	SharedPreferences sp;

	/** 进度提示框 */
	public ProgressDialog PROGRESS_DIALOG = null;

	/**
	 * Field values from the params extra, written to every page as Page<n>.<key>. It stays empty
	 * if the extra is missing or fails to parse.
	 */
	Map<String, String> paramsMap = new HashMap<String, String>();
	/**
	 * Seal rules from the sealData extra. single_list holds their names in the same order, so a
	 * dialog index picks the matching rule.
	 */
	List<Map> sealDataList = new ArrayList<Map>();
	List<String> single_list = new ArrayList<String>();
	public Handler HANDLER = null;
	/**
	 * Set only by choosing a rule in GaiZhang. When it is non-null, the upload task also posts a
	 * seal record.
	 */
	String sealId = null;

	private String font_path = "";
	private String font_file = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aip_activity);
		// Folder for aip_temp.aip, which Save writes and UploadTask uploads.
		contextPath = FileUtility.getSDPath().getAbsolutePath()+"/ztoa/files/";
		aipLayout = (LinearLayout) findViewById(R.id.aipLayout);
		Shared = getSharedPreferences("aip", 0);
		sp = getSharedPreferences("djstandDemo", Context.MODE_PRIVATE);
		fileId = getIntent().getStringExtra("fileId");
		filePath = getIntent().getStringExtra("filePath");
		editable = getIntent().getStringExtra("editable");
		params = getIntent().getStringExtra("params");
		sealData = getIntent().getStringExtra("sealData");
		if (params != null) {
			try {
				// The extra is first turned from unicode escapes into plain text and then parsed
				// as a flat JSON object.
				paramsMap = TeeJsonUtil.jsonStr2Map(UnicodeUtil
						.unicode2String(params));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (sealData != null) {
			try {
				sealDataList = TeeJsonUtil.jsonStr2MapList(UnicodeUtil
						.unicode2String(sealData));
				// Every rule needs a name entry. A rule without one throws, the exception is
				// caught below, and the names collected so far are kept.
				for (Map oneSealRule : sealDataList) {
					single_list.add(oneSealRule.get("name").toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only an empty string hides the editing controls; a missing extra (null) leaves them
		// shown.
		if ("".equals(editable)) {
			findViewById(R.id.aipToolbar).setVisibility(View.GONE);
			findViewById(R.id.oper_btn).setVisibility(View.GONE);
		}

		// 进度提示框
		PROGRESS_DIALOG = new ProgressDialog(AipCommonActivity.this);
		PROGRESS_DIALOG.setMessage(getString(R.string.saving_please_wait));
		HANDLER = new Handler();

		font_path = FileUtility.getSDPath().getAbsolutePath()
				+ "/ztoa/fonts/";
		font_file = font_path + "FS_GB2312.ttf";

		// The view is built here rather than in onCreate so the layout exists when it is added.
		// Returning true lets each draw go ahead.
		aipLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						if (isListener) {
							if (contentView == null) {
								contentView = new DJContentView(
										AipCommonActivity.this);
								// copy 字体
								File font_file_tmp = new File(font_file);
								// The font ships in the assets and is copied to external storage
								// once, in 1024-byte chunks, because the view loads fonts from the
								// folder set just below.
								if (!font_file_tmp.exists()) {
									font_file_tmp.getParentFile().mkdirs();
									try {
									    OutputStream myOutput = new FileOutputStream(font_file_tmp);
										byte[] buffer = new byte[1024];
										int length;
										InputStream fontIs = getAssets().open(
												"FS_GB2312.ttf");
										while ((length = fontIs.read(buffer)) > 0) {
											myOutput.write(buffer, 0, length);
										}
										myOutput.flush();
										myOutput.close();
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} catch (IOException e) {
										e.printStackTrace();
									}
								}
								//字体文件所在路径
								contentView.setValue("SET_FONTFILES_PATH", "" + font_path);
								// The extension picks the open call: .aip and .ofd go through
								// openTempFile and .pdf through openFile. Any other extension
								// opens nothing.
								if (filePath.endsWith(".aip")
										|| filePath.endsWith(".ofd"))
									contentView.openTempFile(filePath);
								else if (filePath.endsWith(".pdf"))
									contentView.openFile(filePath);
							}
							aipLayout.addView(contentView);
							String test = SharedUtil.getString(
									AipCommonActivity.this, "aipCode", "");
							contentView.getserialno();
							// If verifyLic returns 1, the login uses the IM and OA user names; any
							// other result logs in with the demo account.
							if (contentView.verifyLic(test) == 1)
								contentView.login(
										"[" + Main.imUserName + "]"
												+ Main.oaUserName,
										2, "");
							else
								contentView.login("HWSEALDEMO",
										4, "");
							// Falls back to width 5 and a color built from the static components
							// in blue, green, red order until the settings dialog has stored
							// values.
							contentView.setPenProp(sp.getInt("penWidth", 5),
									sp.getInt("penColor", Color.rgb(blue, green, red)));
							int pageCount = contentView.getPageCount();
							// Pages are numbered from 1. With 3 pages and 2 keys this makes 6
							// setValue calls, each named like Page2.title.
							for (int i = 1; i <= pageCount; i++) {
								for (String key : paramsMap.keySet()) {
									contentView.setValue("Page" + i + "." + key, paramsMap.get(key));
								}
							}
							isListener = false;
						}
						return true;
					}
				});
	}

	@Override
	protected void onDestroy() {
		// The view is saved and released before the opened file at filePath is deleted.
		contentView.saveFile("");
		contentView.disposeResource();
		new File(filePath).delete();
		super.onDestroy();
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Whatever the source format, the bytes go to aip_temp.aip, the path UploadTask sends. A write
	 * failure is only logged, and the upload still starts.
	 */
	public void Save(View v) {
		try {
			if (filePath.endsWith(".aip")||filePath.endsWith(".ofd"))
				FileUtility.saveFileByBytes(
						contentView.getTempFile(), contextPath+"aip_temp.aip");
			else if (filePath.endsWith(".pdf"))
				FileUtility.saveFileByBytes(
						contentView.getFile(), contextPath+"aip_temp.aip");
		} catch (IOException e) {
			e.printStackTrace();
		}
		UploadPhoto();
	}

	public void Explore(View v) {
		contentView.setCurrAction(0);
	}

	public void HandWrite(View v) {
		contentView.setCurrAction(4);
	}

	public void Eraser(View v) {
		contentView.setCurrAction(3);
	}

	public void Undo(View v) {
		contentView.undoAll(false);
	}

	public void Pre(View v) {
		contentView.changePage(-1);
	}

	public void Next(View v) {
		contentView.changePage(1);
	}

	public void OnBackToList(View v) {
		this.finish();
	}

	/**
	 * 附件上传
	 */
	public void UploadPhoto() {
		// 等待进度框
		Runnable proRunnable = new Runnable() {
			public void run() {
				// 显示进度
				PROGRESS_DIALOG.show();
				new UploadTask().execute();
			}
		};
		Thread proThread = new Thread() {
			@Override
			public void run() {
				// The worker thread only posts back to the handler created on the main thread, so
				// the dialog is shown and the task is started on the UI thread.
				HANDLER.post(proRunnable);
			}
		};
		proThread.start();
	}

	/**
	 * The seal record is sent only after the file upload. The upload's reply decides whether
	 * success is shown and the activity finishes.
	 */
	private class UploadTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			// 收集 cookie
			HashMap<String, String> cookies = new HashMap<String, String>();

			List<Cookie> cookielist = CookieUtil
					.getCookieList(AipCommonActivity.this);
			for (Cookie oo : cookielist) {
				cookies.put(oo.name(), oo.value());
			}

			HashMap<String, String> param = new HashMap<String, String>();
			String url = MyApp.getInstance().getHttpConnectUrl()
						+ getString(R.string.url_root_path)
						+ "/ntko/updateFile.action?attachmentId="
						+ fileId;
			// Sends the temp file to updateFile for this attachment with a 10 * 1000 timeout. Only
			// this reply becomes the task result.
			String uploaded = HttpClientUtil.uploadAipFile(AipCommonActivity.this, param, contextPath+"aip_temp.aip", url,
					10 * 1000);
			// The seal request reuses the empty param map with the rule id and attachment id
			// added, and its reply is not checked.
			if (sealId != null) {
				String url_seal = MyApp.getInstance().getHttpConnectUrl()
					+ getString(R.string.url_root_path)
					+ "/flowRun/addRemoteSeal.action";	
				param.put("sealId", sealId);
				param.put("attachId", fileId);
				HttpClientUtil.request(AipCommonActivity.this, param,
					url_seal);
			}
			return uploaded;
		}

		@Override
		protected void onPostExecute(String result) {
			// 隐藏进度
			PROGRESS_DIALOG.hide();
			boolean saved = false;
			try {
				// A null reply, a non-JSON reply or one without rtState throws and is logged. It
				// counts as a failed save, so the activity stays open.
				saved = new JSONObject(result).getBoolean("rtState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!saved) {
				Toast.makeText(AipCommonActivity.this,
						getString(R.string.saveunsuccessfully), Toast.LENGTH_SHORT)
						.show();
				return;
			}
			Toast.makeText(AipCommonActivity.this,
					getString(R.string.savesuccessfully), Toast.LENGTH_SHORT)
					.show();
			super.onPostExecute(result);
			AipCommonActivity.this.finish();
		}
	}

	public void GaiZhang(View view) {
		AlertDialog.Builder listDialog = new AlertDialog.Builder(
				AipCommonActivity.this);
		listDialog.setTitle("选择盖章规则");
		String[] str_list = new String[single_list.size()];
		int index = 0;
		for (String one : single_list) {
			str_list[index] = one;
			index++;
		}
		listDialog.setItems(str_list, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// The clicked index is used to read both lists, which relies on single_list being
				// built in sealDataList order. Save ignores its view argument.
				String listitem = single_list.get(whichButton);
				String id = sealDataList.get(whichButton).get("id").toString();
				sealId = id;
				Save(null);
			}
		});
		AlertDialog dialog = listDialog.create();
		dialog.show();
	}

	/**
	 * These pen settings are static, so they outlive this activity and are shared by every
	 * instance. Red starts at 255, while green and blue start at 0.
	 */
	private static int red = 255;
	private static int green;
	private static int blue;
	private static int penWidth = 5;
	private static SeekBar seekBar1;
	private static SeekBar seekBar2;
	private static SeekBar seekBar3;
	private static SeekBar seekBar4;
	private static View colorview;

	public void Setting(final View view) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(AipCommonActivity.this.LAYOUT_INFLATER_SERVICE);
		View settingDialog = inflater.inflate(R.layout.setting,
				(ViewGroup) findViewById(R.id.customDialog));

		final AlertDialog dialog = new AlertDialog.Builder(AipCommonActivity.this)
				.setView(settingDialog)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Applies the current static values and stores them under the keys the
						// pre-draw reads, so the next document opens with the same pen.
						contentView.setPenProp(penWidth, Color.rgb(blue, green, red));
						SharedPreferences.Editor editor = sp
								.edit();
						editor.putInt("penWidth", penWidth);
						editor.putInt("penColor", Color.rgb(blue, green, red));
						editor.commit();
					}
				}).setNegativeButton("取消", null).create();

		// 手写设置
		RadioGroup radioGroup = (RadioGroup) settingDialog
				.findViewById(R.id.radioGroup);
		boolean radioHandWrite = sp.getBoolean(
				"RADIOHANDWRITE", true);
		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						RadioButton radioButton = (RadioButton) settingDialog
								.findViewById(checkedId);
						SharedPreferences.Editor editor = sp.edit();
						// Matches on the button's label: only the text enable turns finger writing
						// on, and any other choice turns it off.
						if ("enable".equals(radioButton.getText().toString())) {
							editor.putBoolean("RADIOHANDWRITE", true);
							editor.commit();
							contentView.setUseFingerWrite(true);
						} else {
							editor.putBoolean("RADIOHANDWRITE", false);
							editor.commit();
							contentView.setUseFingerWrite(false);
						}
					}
				});

		dialog.show();

		// 笔颜色设置
		seekBar1 = (SeekBar) settingDialog.findViewById(R.id.seek1);
		seekBar2 = (SeekBar) settingDialog.findViewById(R.id.seek2);
		seekBar3 = (SeekBar) settingDialog.findViewById(R.id.seek3);
		seekBar4 = (SeekBar) settingDialog.findViewById(R.id.seek4);
		colorview = settingDialog.findViewById(R.id.view1);
		colorview.setBackgroundColor(Color.rgb(red, green, blue));
		seekBar1.setProgress(red);
		seekBar2.setProgress(green);
		seekBar3.setProgress(blue);
		seekBar4.setProgress(penWidth);
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		seekBar4.setOnSeekBarChangeListener(this);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Whichever bar moved, all four are read again, so every static value follows the dialog.
		// The preview uses red, green, blue order.
		red = seekBar1.getProgress();
		green = seekBar2.getProgress();
		blue = seekBar3.getProgress();
		penWidth = seekBar4.getProgress();
		colorview.setBackgroundColor(Color.rgb(red, green, blue));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
