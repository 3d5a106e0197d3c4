/*
 * Lists report categories and opens the reports of the tapped one. initValue and pull-to-refresh
 * send the same POST to the category endpoint and differ only in tag: a GET_LIST reply is appended
 * to the adapter, while a REFRESH_LIST reply first clears it, so a refresh replaces the rows
 * instead of duplicating them. Tapping a row starts ReportActivity with that row's sid as its
 * catId extra.
 */
package com.alnenix.app.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.report.adapter.ReportListAdapter;
import com.alnenix.app.activity.app.report.vo.ReportListVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

public class ReportListActivity extends BaseActivity {
    private SwipeRefreshLayout swipeRefresh;
    private static final int GET_LIST = 1000;
    private static final int REFRESH_LIST = 1001;
    private ListView lvContent;
    private ReportListAdapter adapter;

    @Override
    public void onCallBackFromThread(String json, int tag) {
        super.onCallBackFromThread(json, tag);
        Gson gson = new Gson();
        dismissNewLoadingDialog();
        dismissDialog();
        // Stops the swipe spinner for every reply, including the first load, which relies on
        // initView having set swipeRefresh before any callback arrives.
        swipeRefresh.setRefreshing(false);
        switch (tag) {
            case GET_LIST:
                ReportListVO reportListVO = gson.fromJson(json, ReportListVO.class);
                adapter.addLast(reportListVO.getRows());
                break;
            case REFRESH_LIST:
                // Cleared before parsing, so if the JSON fails to parse, the list stays empty
                // rather than showing the old rows.
                adapter.clear();
                reportListVO = gson.fromJson(json, ReportListVO.class);
                adapter.addLast(reportListVO.getRows());
                break;
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_with_list);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new ReportListAdapter(this, lvContent);
        lvContent.setAdapter(adapter);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // The title is read here because init is left empty; a null or empty appName falls back to
        // the fixed title, while a launch with no extras at all makes extras null.
        Bundle extras = getIntent().getExtras();
        String title = extras.getString("appName");
        if (title != null && !TextUtils.isEmpty(title)) {
            setNavigationTitle(title);
        } else {
            setNavigationTitle("报表");
        }
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportListVO.RowsBean rowsBean = (ReportListVO.RowsBean) adapter.getItem(position);
                Intent intent = new Intent(ReportListActivity.this, ReportActivity.class);
                Bundle bundle = new Bundle();
                // Concatenating with an empty string turns the int sid into text, so sid 7 becomes
                // "7", which ReportActivity reads back with getString.
                bundle.putString("catId", rowsBean.getSid() + "");
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("rows", 10000));
                startHttpRequest("POST", "/seniorReportCat/datagrid.action", params, REFRESH_LIST);
                // Shown after the request is started; onCallBackFromThread dismisses it for either
                // tag.
                showNewLoadingDialog();
            }
        });
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("rows", 10000));
        startHttpRequest("POST", "/seniorReportCat/datagrid.action", params, GET_LIST);
        showNewLoadingDialog();
    }
}
