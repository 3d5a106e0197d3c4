/*
 * Shows the license state of the DJContentView component and lets the user enter and store a
 * registration code. The view is created on the first pre-draw, guarded by isListener. The serial
 * number, the stored code from the aip preferences and the result of checking that code are then
 * shown. Save checks the typed code again and stores it whatever the outcome.
 */
package com.alnenix.app.frame;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dianju.showpdf.DJContentView;
import com.alnenix.app.R;

public class AipRegisterActivity extends Activity {
	DJContentView contentView;
	LinearLayout aipLayout;
	TextView XuLieHao;
	TextView ShouQuanZhuangTai;
	EditText ZhuCeHao;
	private SharedPreferences Shared;

	boolean isListener = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.aip_register_activity);

		this.aipLayout = ((LinearLayout) findViewById(R.id.aipLayout));
		this.XuLieHao = ((TextView) findViewById(R.id.XuLieHao));
		this.ZhuCeHao = ((EditText) findViewById(R.id.ZhuCeHao));
		this.ShouQuanZhuangTai = ((TextView) findViewById(R.id.ShouQuanZhuangTai));
		Shared = getSharedPreferences("aip", 0);
		aipLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					public boolean onPreDraw() {
						if (isListener) {
							if (contentView == null)
								contentView = new DJContentView(AipRegisterActivity.this);
							AipRegisterActivity.this.aipLayout.addView(contentView);
							isListener = false;

							XuLieHao.setText(contentView.getserialno());
							ZhuCeHao.setText(Shared.getString("aipcode", ""));
							// A result of 1 from verifyLic shows registered; anything else,
							// including an empty stored code, shows unregistered.
							if (contentView.verifyLic(ZhuCeHao.getText()
									.toString()) == 1)
								ShouQuanZhuangTai.setText("已注册");
							else
								ShouQuanZhuangTai.setText("未注册");

						}
						return true;
					}
				});
	}

	public void Save(View v) {
		int result = contentView.verifyLic(ZhuCeHao.getText().toString());
		// The code is saved before the result is checked, so a rejected code still replaces the
		// stored one.
		Shared.edit().putString("aipcode", ZhuCeHao.getText().toString())
				.commit();
		if (result == 1)
			Toast.makeText(this, "AIP版式组件注册成功", 2000).show();
		else
			Toast.makeText(this, "注册失败，请联系管理员", 2000).show();
	}

	public void OnBackToList(View v) {
		this.finish();
	}
}
