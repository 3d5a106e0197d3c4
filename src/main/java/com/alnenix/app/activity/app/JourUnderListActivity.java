/*
 * Lists the journal entries of one subordinate, whose id arrives in the intent extras. initValue
 * posts a single page request, and the callback replaces the adapter contents with the returned
 * rows. Tapping a row opens JournalDetailActivity for that entry.
 */
package com.alnenix.app.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.adapter.JournalAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.JournalVO;

import java.util.ArrayList;

/**
 * 下属日志
 */
public class JourUnderListActivity extends BaseActivity {

    /**
     * Request code that routes the list response to the right case in onCallBackFromThread.
     */
    private static final int GET_UNDERLINE = 1000;
    /**
     * Sent as the page number; nothing in this class changes it, so only the first 20 rows are
     * ever requested.
     */
    private int page = 1;
    private int rows = 20;
    private int total = 0;
    private String sid;
    private JournalAdapter adapter;
    private boolean isLoading = false;
    private ListView lvContent;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_with_list);
    }

    @Override
    public void init() {
        // A missing "sid" falls back to an empty string, which is still sent as userSid.
        sid = getIntent().getExtras().getString("sid", "");
        setNavigationTitle("下属日志");
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new JournalAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                JournalVO.RowsBean item = (JournalVO.RowsBean) adapter.getItem(position);
                Intent intent = new Intent(JourUnderListActivity.this, JournalDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", item.getSid());
                // Put as a string, but JournalDetailActivity reads it with getInt, and a Bundle
                // then returns the default 0, so the modify button stays hidden.
                bundle.putString("Attribution", "0");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("userSid", sid));
        defaultParam.add(new RequestParam("type", 2));
        defaultParam.add(new RequestParam("page", page));
        defaultParam.add(new RequestParam("rows", rows));
        // Only the path is passed here, without URL_BASE.
        startHttpRequest("POST", "/mobileDiaryController/getUnderlingDiarys.action", defaultParam, GET_UNDERLINE);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_UNDERLINE:
                JournalVO vo = gson.fromJson(result, JournalVO.class);

                // Clearing first means a repeated response replaces the rows instead of appending
                // to them.
                adapter.clear();
                // An empty result sets a "not found" image as the list background.
                if (vo.getRows().size() == 0) {
                    lvContent.setBackgroundResource(R.drawable.icon_data_not_found);
                }
                adapter.addLast(vo.getRows());
                break;
        }
    }
}
