/*
 * Shows workflow search results in pages of 20. initValue requests the first page with the
 * DO_SEARCH code. When scrolling comes within two items of the end, the page number is raised and
 * requestList asks for the next page with ADD_SEARCH. Both replies append rows and store the
 * server's total. isLoading blocks a second page request until the ADD_SEARCH reply arrives, and
 * paging stops once the adapter count equals total. Tapping a row opens that run's view page in a
 * web view.
 */
package com.alnenix.app.activity.app.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.adapter.WorkSearchAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.WorkSearchVO;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 工作流查询结果列表
 */
public class WorkSearchListActivity extends BaseActivity {


    /**
     * Both codes hit the same endpoint with the same fields; they differ only in that ADD_SEARCH
     * clears isLoading.
     */
    private static final int DO_SEARCH = 1000;
    private static final int ADD_SEARCH = 1001;

    private ListView lvContent;
    private WorkSearchAdapter adapter;

    private HashMap<String, String> param;

    /**
     * page is 1-based and is raised before each extra request; rows is the page size, and total is
     * the row count last reported by the server.
     */
    private int page = 1;
    private int rows = 20;
    private int total = 0;
    private boolean isLoading = false;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_work_search_list);
    }

    @Override
    public void init() {

        param = new HashMap<>();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Filters copied from the search screen. Without extras the map stays empty, and only
            // the page fields and runNameOper are sent.
            param.putAll((HashMap) bundle.getSerializable("param"));
        }

    }

    @Override
    public void initView() {

        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new WorkSearchAdapter(this, lvContent);
        lvContent.setAdapter(adapter);

        setNavigationTitle("搜索工作流");
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                WorkSearchVO.RowsBean rowsBean = (WorkSearchVO.RowsBean) adapter.getItem(i);

                Intent intent=new Intent();
                intent.setClass(WorkSearchListActivity.this,WebviewActivity.class);
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()+"/system/mobile/phone/workflow/flow_run_view.jsp?runId="+rowsBean.getRunId());
                startActivityForResult(intent, 0);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                if (adapter == null)
                    return;

                // Loads the next page when the last visible position is within two items of the
                // end. For example, with 20 items, firstVisibleItem 12 and 6 visible give 18 >=
                // 18, so page 2 is requested.
                if (adapter.getCount() > 0 &&
                        firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !isLoading) {

                    // A count equal to the server total means every row is already loaded.
                    if (adapter.getCount() == total)
                        return;

                    // Set before the request so that the many onScroll calls during one load do
                    // not request the same page twice.
                    isLoading = true;

                    page++;

                    requestList(false);
                }
            }
        });
    }

    private void requestList(boolean clean) {

        ArrayList<RequestParam> params = getDefaultParam();

        // Only these six filter keys are forwarded, the same ones the search screen can fill.
        String[] listKey = {"runId", "runName", "type", "status", "start1", "start2"};

        for (String key : listKey) {
            if (param.containsKey(key))
                params.add(new RequestParam(key, param.get(key)));
        }

        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        // The "like2" operator is sent with every query, for the first page and for later pages
        // alike.
        params.add(new RequestParam("runNameOper", "like2"));

        startHttpRequest("POST", "/workQuery/query.action", params, ADD_SEARCH);
        showLoadingDialog();
    }

    @Override
    public void initValue() {

        ArrayList<RequestParam> params = getDefaultParam();

        String[] listKey = {"runId", "runName", "type", "status", "start1", "start2"};

        for (String key : listKey) {
            if (param.containsKey(key))
                params.add(new RequestParam(key, param.get(key)));
        }

        showLoadingDialog();

        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("runNameOper", "like2"));
        startHttpRequest("POST", "/workQuery/query.action", params, DO_SEARCH);
    }


    @Override
    public void onCallBackFromThread(String response, int requestCode) {
        super.onCallBackFromThread(response, requestCode);

        Gson gson = new Gson();

        // The loading dialog shown by either request is dismissed before parsing.
        dismissDialog();
        switch (requestCode) {
            case DO_SEARCH:
                WorkSearchVO workSearchVO = gson.fromJson(response, WorkSearchVO.class);
                // The first page is appended as well; nothing clears the adapter before it.
                adapter.addLast(workSearchVO.getRows());
                total = workSearchVO.getTotal();
                break;
            case ADD_SEARCH:
                // Clearing the flag lets the next scroll near the end request the following page.
                isLoading = false;
                WorkSearchVO workSearchVO2 = gson.fromJson(response, WorkSearchVO.class);
                adapter.addLast(workSearchVO2.getRows());
                total = workSearchVO2.getTotal();
                break;
        }
    }
}
