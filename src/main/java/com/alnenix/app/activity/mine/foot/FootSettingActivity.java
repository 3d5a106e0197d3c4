package com.alnenix.app.activity.mine.foot;

import android.content.Intent;
import android.widget.CompoundButton;

import com.kyleduo.switchbutton.SwitchButton;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.SharedUtil;

/**
 * 足迹设置：开关 foot_boolean。打开时启动 FootService 记录足迹，关闭时停止；
 * WebFrameTab 登录后按同一个值决定是否启动它。
 */
public class FootSettingActivity extends BaseActivity {
    private SwitchButton sbFoot;//记录足迹

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_foot_setting);
    }

    @Override
    public void init() {
        setNavigationTitle("足迹设置");
    }

    @Override
    public void initView() {
        sbFoot = (SwitchButton) findViewById(R.id.sbFoot);
        sbFoot.setChecked(SharedUtil.getBoolean(this, "foot_boolean", false));
    }

    @Override
    public void initListener() {
        sbFoot.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.putBoolean(FootSettingActivity.this, "foot_boolean", isChecked);
                Intent intent = new Intent(FootSettingActivity.this, FootService.class);
                if (isChecked) {
                    startService(intent);
                } else {
                    stopService(intent);
                }
            }
        });
    }

    @Override
    public void initValue() {

    }
}
