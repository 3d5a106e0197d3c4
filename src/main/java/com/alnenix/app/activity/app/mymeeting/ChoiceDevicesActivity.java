/*
 * Shows the activity_choice_devices layout through the BaseActivity lifecycle hooks; the other
 * four hooks are empty, so this screen loads no data and sets no listeners.
 */
package com.alnenix.app.activity.app.mymeeting;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

/**
 * 选择设备
 */
public class ChoiceDevicesActivity extends BaseActivity {

    @Override
    public void initValue() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_choice_devices);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }
}
