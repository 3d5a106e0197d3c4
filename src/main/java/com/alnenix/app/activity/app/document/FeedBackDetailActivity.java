/*
 * Shows the feedback rows for one sent document. On each refresh it posts the uuid from the
 * launching intent to the server, parses the JSON reply with Gson, and appends the rows to the
 * list. FeedBackListActivity starts it with the uuid of the tapped row.
 */
package com.alnenix.app.activity.app.document;

import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.adapter.FeedBackDetailAdapter;
import com.alnenix.app.activity.app.document.vo.FeedBackDetailVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

/**
 * 反馈列表详情
 */

public class FeedBackDetailActivity extends BaseActivity {
    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private ListView lvContent;
    private FeedBackDetailAdapter adapter;
    /**
     * Identifies the document whose feedback is shown; read once in init and sent as the uuid
     * parameter on every refresh.
     */
    private String uuid;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_feed_back_detail);
    }

    @Override
    public void init() {
        // The starter must pass extras holding a uuid string; without that key getString returns
        // null.
        uuid = getIntent().getExtras().getString("uuid");
        setNavigationTitle("反馈详情");
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new FeedBackDetailAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    //加载数据
    @Override
    public void needRefresh() {
        super.needRefresh();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("uuid", uuid));
        // Clearing before the request keeps repeated refreshes from stacking the same rows twice.
        adapter.clear();
        showLoadingDialog();
        startHttpRequest("POST", "/doc/getDocSendListByRunId.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        FeedBackDetailVO vo;
        Gson gson = new Gson();
        dismissDialog();
        dismissNewLoadingDialog();
        switch (requestCode) {
            case GET_LIST:
                // Only the GET_LIST reply is handled here; its rows are appended after the clear
                // done in needRefresh, so the list shows just the latest reply.
                vo = gson.fromJson(result, FeedBackDetailVO.class);
                adapter.addLast(vo.getRows());
                break;
        }
    }

}
