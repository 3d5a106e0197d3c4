/*
 * Shows the reports of one category: init reads the catId extra, initValue posts it to the report
 * view endpoint, and the JSON reply is parsed into ReportVO rows and appended to the list adapter.
 * Tapping a row opens WebviewActivity on a report page URL built from the server base URL and that
 * row's uuid. catId must be read in init before initValue sends it, and the adapter must exist
 * before a reply arrives.
 */
package com.alnenix.app.activity.app.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.report.adapter.ReportAdapter;
import com.alnenix.app.activity.app.report.vo.ReportVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

public class ReportActivity extends BaseActivity {
    private static final int GET_LIST = 1000;
    private ListView lvContent;
    private ReportAdapter adapter;
    private String catId;

    @Override
    public void onCallBackFromThread(String json, int tag) {
        super.onCallBackFromThread(json, tag);
        Gson gson = new Gson();
        // Both loading dialogs are dismissed for every tag before the reply is parsed, so a parse
        // failure still leaves no dialog on screen.
        dismissDialog();
        dismissNewLoadingDialog();
        switch (tag) {
            case GET_LIST:
                ReportVO reportVO = gson.fromJson(json, ReportVO.class);
                adapter.addLast(reportVO.getRows());
                break;
            default:
                break;
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_with_list);
    }

    @Override
    public void init() {
        // getExtras returns null when the intent carried no extras, so this activity must be
        // launched with a catId extra, as ReportListActivity does.
        Bundle extras = getIntent().getExtras();
        catId = extras.getString("catId");

        setNavigationTitle("报表管理");
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new ReportAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ReportVO.RowsBean rowsBean = (ReportVO.RowsBean) adapter.getItem(position);
                Intent intent = new Intent();
                intent.setClass(ReportActivity.this, WebviewActivity.class);
                // For a row whose uuid is abc, the extra is the base URL followed by
                // /system/mobile/phone/report/show.jsp?reportId=abc; the uuid is appended without
                // URL encoding.
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()
                        + "/system/mobile/phone/report/show.jsp?reportId=" + rowsBean.getUuid());
                startActivityForResult(intent, 0);
            }
        });
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> param = getDefaultParam();
        param.add(new RequestParam("catId", catId));
        // Asks for up to 10000 rows in one response; nothing here requests further pages, so the
        // list holds only what this single reply returns.
        param.add(new RequestParam("rows", 10000));
        startHttpRequest("POST", "/seniorReport/datagridViews.action", param, GET_LIST);
    }
}
