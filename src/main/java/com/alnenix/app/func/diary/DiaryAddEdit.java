package com.alnenix.app.func.diary;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeStringUtil;
import com.alnenix.app.util.TeeUtility;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 新建或编辑日志。"sid" 大于 0 时先取出该日志，保存时带回同一 sid；否则保存为新日志。
 */
@SuppressLint("NewApi")
public class DiaryAddEdit extends BaseActivity {
	private TextView titleTextView;
	private EditText titleText;
	private EditText contentText;
	private RadioGroup typeGroup;
	private RadioButton typeText1;
	private RadioButton typeText2;
	private Button saveButton;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.diary_add_edit);
		ExitApplication.getInstance().addActivity(this);
		titleTextView = (TextView) this.findViewById(R.id.titleTextView);
		titleText = (EditText) this.findViewById(R.id.titleText);
		contentText = (EditText) this.findViewById(R.id.contentText);
		typeGroup = (RadioGroup) this.findViewById(R.id.typeTextGroup);
		typeText1 = (RadioButton) this.findViewById(R.id.typeText1);
		typeText2 = (RadioButton) this.findViewById(R.id.typeText2);
		saveButton = (Button) this.findViewById(R.id.saveButton);
		//保存
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 验证标题
				if (TeeUtility.isNullorEmpty(titleText.getText().toString())) {
					Toast.makeText(DiaryAddEdit.this, getString(R.string.diary_title_must), Toast.LENGTH_SHORT).show();
					return;
				}
				// 验证内容
				if (TeeUtility.isNullorEmpty(contentText.getText().toString())) {
					Toast.makeText(DiaryAddEdit.this, getString(R.string.content_must), Toast.LENGTH_SHORT).show();
					return;
				}
				new SaveDataTask().execute();
			}
		});
		sid = this.getIntent().getStringExtra("sid");
		if (TeeStringUtil.getInteger(sid, 0) > 0) {
			titleTextView.setText(getString(R.string.editdiary));
			new GetDataTask().execute();
		}
	}

	/**
	 * 返回按钮
	 * @param view
	 */
	public void OnBack(View view) {
		finish();
	}

	/**
	 * 保存日志
	 */
	private class SaveDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map datas = new HashMap();
			datas.put("sid", sid);
			datas.put("title", titleText.getText().toString());
			datas.put("content", contentText.getText().toString());
			// 1 个人日志，2 工作日志
			datas.put("type", typeGroup.getCheckedRadioButtonId() == R.id.typeText2 ? "1" : "2");
			// 日志所记的日期：当天
			datas.put("writeTimeDesc", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));

			return HttpClientUtil.request(getApplicationContext(),
					datas,
					MyApp.getInstance().getHttpConnectUrl()
							+ getString(R.string.url_root_path)
							+ getString(R.string.url_diary_add_update));
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getBoolean("rtState")) {
					Toast.makeText(DiaryAddEdit.this, getString(R.string.savesuccessfully), Toast.LENGTH_SHORT).show();
					DiaryAddEdit.this.finish();
				} else {
					Toast.makeText(DiaryAddEdit.this, getString(R.string.saveunsuccessfully), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 取出要编辑的日志
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map datas = new HashMap();
			datas.put("sid", sid);

			return HttpClientUtil.request(getApplicationContext(),
					datas,
					MyApp.getInstance().getHttpConnectUrl()
							+ getString(R.string.url_root_path)
							+ getString(R.string.url_diary_get));
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				jsonObject = jsonObject.getJSONObject("rtData");
				titleText.setText(TeeStringUtil.getString(jsonObject.getString("title")));
				contentText.setText(TeeStringUtil.getString(jsonObject.getString("content")));
				if ("1".equals(TeeStringUtil.getString(jsonObject.getString("type")))) {
					typeText2.setChecked(true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}
}
