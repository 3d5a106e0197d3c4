/*
 * Shows the activity_work_flow_search layout and does nothing more: no title, listeners, data
 * loading or state, and every hook but initLayout is empty.
 */
package com.alnenix.app.activity.app.work;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

/**
 * 我的工作查询
 */
public class WorkFlowSearchActivity extends BaseActivity {


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_work_flow_search);
    }

    @Override
    public void init() {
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

}
