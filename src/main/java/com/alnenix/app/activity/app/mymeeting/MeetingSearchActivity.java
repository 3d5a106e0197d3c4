/*
 * Shows the activity_skydrive_search layout through the BaseActivity hooks. None of the hooks
 * loads data or sets listeners, and clicks are handed to the base class.
 */
package com.alnenix.app.activity.app.mymeeting;

import android.view.View;
import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingListAdapter;
import com.alnenix.app.base.BaseActivity;

/**
 * 会议搜索
 */
public class MeetingSearchActivity extends BaseActivity {
    private ListView lvContent;
    private int page = 1;
    private MeetingListAdapter adapter;
    private int rows = 20;

    @Override
    public void initValue() {

    }

    @Override
    public void init() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_skydrive_search);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    /**
     * Forwards every click to BaseActivity's handler, so any shared click handling still runs.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
    }
}
