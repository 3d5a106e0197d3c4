/*
 * Shows the recent mail contacts in a list: initValue sends a single request, and the callback
 * parses the response with Gson and appends its entries to the adapter.
 */
package com.alnenix.app.activity.maillist.choice;

import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.vo.RecentContactVO;

/**
 * 最近邮件收发人员
 */
public class RecentlyChoiceActivity extends BaseActivity {

    private static final int GET_RECENTLY = 1000;
    private ListView lvContent;
    private ChoiceAdapter adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_recently_choice);
    }

    @Override
    public void init() {
        setNavigationTitle("选择收件人");
        setNavigationRrightButtom(R.string.ok, R.color.white);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new ChoiceAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        startHttpRequest("POST", "/mobileEmailController/getRecentContacters.action", getDefaultParam(), GET_RECENTLY);
    }

    @Override
    public void onCallBackFromThread(String s, int requestCode) {
        super.onCallBackFromThread(s, requestCode);
        Gson gson = new Gson();
        // Only GET_RECENTLY is handled; responses with any other request code are ignored.
        switch (requestCode) {
            case GET_RECENTLY:
                RecentContactVO recentContactVO = gson.fromJson(s, RecentContactVO.class);
                // Entries are appended, never replaced, so each response adds to what the list
                // already shows.
                adapter.addLast(recentContactVO.getRtData());
                break;
        }
    }
}
