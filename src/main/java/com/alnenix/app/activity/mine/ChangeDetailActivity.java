/*
 * Edits one profile value and sends it back to the caller. The "key" extra passes through
 * unchanged, and the edited text goes back as "info" with result code 2000.
 */
package com.alnenix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

public class ChangeDetailActivity extends BaseActivity {
    private EditText edtInfo;
    String key;
    String info;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_change_detail);
        setNavigationTitle("修改个人资料");
        setNavigationRrightButtom(R.string.save, R.color.white);
    }

    @Override
    public void init() {
        // Both extras are read without null checks, so launching this screen without extras throws
        // NullPointerException.
        Bundle extras = getIntent().getExtras();
        info = extras.getString("info");
        key = extras.getString("key");
    }

    @Override
    public void initView() {
        edtInfo = (EditText) findViewById(R.id.edtInfo);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.navigation_right_btn:
                // Whitespace is not stripped, so only zero-length input is rejected with a toast
                // and the screen stays open.
                String trim = edtInfo.getText().toString();
                if (TextUtils.isEmpty(trim)) {
                    showToast("不能为空");
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("key",key);
                bundle.putString("info",trim);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                // The caller matches on result code 2000 and reads "key" to know which field the
                // "info" value belongs to.
                setResult(2000,intent);
                finish();
                break;

        }
    }
}
