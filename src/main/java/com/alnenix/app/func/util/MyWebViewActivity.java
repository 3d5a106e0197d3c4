package com.alnenix.app.func.util;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.func.diary.DiaryAddEdit;

/**
 * 旧版功能页的网页详情：即 WebviewActivity（"url"），另可在标题栏右侧显示一个操作按钮
 * （"optButtonTypeName" 为按钮文字，"optButtonType" 为操作：1 编辑 "sid" 所指的日志）。
 */
public class MyWebViewActivity extends WebviewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		String optButtonTypeName = intent.getStringExtra("optButtonTypeName");
		if (TextUtils.isEmpty(optButtonTypeName)) {
			return;
		}
		TextView optButton = (TextView) findViewById(R.id.tvControl);
		optButton.setText(optButtonTypeName);
		optButton.setVisibility(View.VISIBLE);
		optButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("1".equals(intent.getStringExtra("optButtonType"))) {
					Intent editIntent = new Intent();
					editIntent.setClass(MyWebViewActivity.this, DiaryAddEdit.class);
					editIntent.putExtra("sid", intent.getStringExtra("sid"));
					startActivity(editIntent);
					finish();
				}
			}
		});
	}
}
