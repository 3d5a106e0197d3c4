/*
 * Records audio to an MP3 while the image is held down, then uploads it and returns the server id.
 * ACTION_DOWN makes a recorder through getRecorder, which creates a new timestamped file, and
 * starts it. ACTION_UP stops it and keeps the file in `file`. button1 runs SaveDataAsync, which
 * posts that file with model and modelId and reads "id" from the JSON reply. A non-empty id is
 * returned under "result" with RESULT_OK. A press and release must come before the upload, as
 * SaveDataAsync reads `file`.
 */
package com.alnenix.app.frame;

import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.MyApp;
import com.czt.mp3recorder.MP3Recorder;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.Constant;
import com.alnenix.app.util.AudioRecorder2Mp3Util;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VoiceRecorderActivity extends BaseActivity {
	
	Button button1 ;
	Button button2 ;
	ImageView imageView ;
	private ProgressDialog mpDialog;
	private MediaPlayer mPlayer = null;
	private String FileName = null;
	private String FileName1 = null;
	private String FileName2 = null;
	private String model = null;
	private String modelId = null;
	private boolean hasRecored = false;
	AudioRecorder2Mp3Util util = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_recorder_activity);
		
		// model and modelId are only sent on as upload form fields.
		model = getIntent().getStringExtra("model");
		modelId = getIntent().getStringExtra("modelId");
		mpDialog = new ProgressDialog(this);
		// Cannot be cancelled by back; onPostExecute hides it.
		mpDialog.setCancelable(false);
		mpDialog.setMessage(getString(R.string.chulizhong_qingshaohou));
		
		FileName1 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/cache/voice_record_tmp.raw";
		FileName2 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/cache/voice_record_tmp.mp3";
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		imageView = (ImageView) findViewById(R.id.imageView1);

		

		button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				showNewLoadingDialog("上传录音");
				new SaveDataAsync().execute();
			}
		});
		
		button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				VoiceRecorderActivity.this.finish();
			}
		});
		
		
        imageView.setOnTouchListener(new OnTouchListener0());
	
	}
	
	private boolean canClean = false;
	/**
	 * The file from the last finished recording; SaveDataAsync uploads it.
	 */
	File file = null;
	
	/**
	 * 创建录音器，录音文件保存在 RECORD_PATH 下
	 */
	public MP3Recorder getRecorder() {
		// Named by current milliseconds, so each press makes a new file.
		File file = new File(Constant.RECORD_PATH, System.currentTimeMillis() + ".mp3");
		//创建父目录
		file.getParentFile().mkdirs();
		// Also stored in the field, replacing any earlier recorder reference.
		mRecorder = new MP3Recorder(file);
		
		// currentTimeMillis is called again, so the logged name may differ from the file's.
		LogUtil.logE(Constant.RECORD_PATH + System.currentTimeMillis() + ".mp3");
		return mRecorder;
	}

	
	

	ProgressDialog newLoadingdialog;

	@Override
	public void showNewLoadingDialog(String str) {
		// Created once, on first use; while it is showing, later calls return at once and leave
		// the message as it was.
		if (newLoadingdialog == null) {
			newLoadingdialog = new ProgressDialog(this);
		}
		if (newLoadingdialog.isShowing()) {
			return;
		}
		newLoadingdialog.setMessage(str);
		newLoadingdialog.show();

	}

	@Override
	public void dismissNewLoadingDialog() {
		// Does nothing if the dialog was never made or is already hidden.
		if (newLoadingdialog != null && newLoadingdialog.isShowing()) {
			newLoadingdialog.dismiss();
		}
	}

	public void showVoiceDialog() {
		mRecorder = getRecorder();
		try {
			if (mRecorder != null) {
				// An IOException from start is only printed; mRecorder stays set.
				mRecorder.start();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
    @Override
	public void init() {
		
	}
	@Override
	public void initLayout() {
		
	}
	@Override
	public void initView() {
		
	}
	@Override
	public void initListener() {
		
	}
	@Override
	public void initValue() {
		
	}
	
	private MP3Recorder mRecorder;
	
	private class OnTouchListener0 implements View.OnTouchListener {

		@Override
		public boolean onTouch(View arg0, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				mRecorder = getRecorder();

				try {
					if (mRecorder != null) {
						mRecorder.start();
					}
				} catch (IOException | RuntimeException e) {
					e.printStackTrace();
					mRecorder = null;
					return true;
				}
				imageView.setImageResource(R.drawable.voice_btn_1);
				Toast.makeText(VoiceRecorderActivity.this, getString(R.string.lu_yin_kai_shi), 0).show();
				canClean = true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				if (mRecorder == null) {
					return false;
				}
				// stop hands back the recorded file; clearing mRecorder makes the next press start
				// a fresh one.
				file = mRecorder.stop();
				mRecorder = null;
				imageView.setEnabled(false);
				imageView.setEnabled(true);
				imageView.setImageResource(R.drawable.voice_btn);

				// Enables upload once a recording has finished.
				button1.setEnabled(true);
				
				showToast("录音完成");
			}
			
			// Returning true consumes the press, so this listener also receives the ACTION_UP.
			return true;
		}
	}
	
	private class SaveDataAsync extends AsyncTask<Void, Void, String> {
		/**
		 * Stays "" unless the reply parses and has an "id".
		 */
		String voiceId = "";// 保存语音id数据
		
		@Override
		protected String doInBackground(Void... arg0) {

			getRecorder();

			ArrayList<Map<String, Object>> files = new ArrayList<Map<String,Object>>();//待上传的文件列表
			Map<String, Object> fileInfo = new HashMap<String, Object>();
			// Each map entry names one upload file by fileName and filePath.
			fileInfo.put("fileName", file.getName());
			fileInfo.put("filePath", file.getAbsolutePath());
			files.add(fileInfo);

			Map<String, String> formField = new HashMap<String, String>();
			formField.put("model", model);
			formField.put("modelId", modelId);
			
			// The upload URL is the server base plus the root path and the upload path strings.
			String url = MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path) + getString(R.string.url_upload_file);
			String jsonstr = HttpClientUtil.requestPostForm(
					getApplicationContext(), formField, files, url, 10000);
			// Any exception here, such as a null or invalid reply or a missing id, is printed and
			// leaves voiceId empty.
			try {
				JSONObject json = new JSONObject(jsonstr);
				voiceId = json.getString("id");
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return voiceId;
		}

		@Override
		protected void onPostExecute(String result) {
			mpDialog.hide();
			dismissNewLoadingDialog();
			// Reads the field, which equals result.
			if (!"".equals(voiceId)) {
				Intent intent = new Intent();
				intent.putExtra("result", voiceId);
				VoiceRecorderActivity.this.setResult(RESULT_OK, intent);
				VoiceRecorderActivity.this.finish();
			}else{
				// The timeout message shows for every empty id, whatever the cause.
				Toast.makeText(VoiceRecorderActivity.this, getString(R.string.connection_timed_out), 0).show();
			}
			super.onPostExecute(result);
		}
	}

}
