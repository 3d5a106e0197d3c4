/*
 * Shows the feedback entries for one circulated document, identified by the "uuid" extra.
 * needRefresh clears the list and requests the entries for that uuid, and the GET_LIST reply
 * appends them, so each refresh rebuilds the list from scratch.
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

public class CirculatedDetailActivity extends BaseActivity {
    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private ListView lvContent;
    private FeedBackDetailAdapter adapter;
    private String uuid;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circulated_detail);
    }

    @Override
    public void init() {
        // The launching intent must carry extras with "uuid", as CirculatedActivity's click
        // handler supplies; without extras getExtras() returns null and this dereference fails.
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
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void needRefresh() {
        super.needRefresh();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("uuid", uuid));
        adapter.clear();
        showLoadingDialog();
        startHttpRequest("POST", "/doc/getDocViewListByRunId.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCodeId) {
        super.onCallBackFromThread(result, requestCodeId);

        Gson gson = new Gson();
        // Both kinds of dialog are dismissed for any reply, whichever one needRefresh showed.
        dismissDialog();
        dismissNewLoadingDialog();
        switch (requestCodeId) {
            //刷新
            case GET_LIST:
                FeedBackDetailVO vo = gson.fromJson(result, FeedBackDetailVO.class);
                // Rows are appended after the earlier clear, so the list holds only this reply's
                // entries.
                adapter.addLast(vo.getRows());
                break;

        }
    }
}
