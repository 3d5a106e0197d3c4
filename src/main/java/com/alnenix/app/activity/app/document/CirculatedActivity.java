/*
 * Lists circulated-document feedback with endless scrolling and opens an entry's details on tap.
 * needRefresh resets paging and fetches page 1 under GET_LIST. The scroll listener fetches further
 * pages under ADD_LIST as the user nears the end, and onCallBackFromThread appends each page and
 * records the server's total. The fields page, total and isLoading are shared between the scroll
 * listener and the callback, and together they decide whether another page may be requested.
 */
package com.alnenix.app.activity.app.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.adapter.FeedBackListAdapter;
import com.alnenix.app.activity.app.document.vo.FeedBackVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

/**
 * 传阅
 */
public class CirculatedActivity extends BaseActivity {
    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private ListView lvContent;
    private FeedBackListAdapter adapter;
    private int page = 1;
    private int rows = 20;
    /**
     * Server-side row count from the latest reply; 0 means no reply has arrived since the last
     * refresh, which blocks scroll loading.
     */
    private int total = 0;

    /**
     * Set when a next-page request is issued and cleared by the ADD_LIST reply, so one burst of
     * scroll events triggers only one request.
     */
    private boolean isLoading = false;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_circulated);
    }

    @Override
    public void init() {
        setNavigationTitle("传阅反馈");
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new FeedBackListAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CirculatedActivity.this, CirculatedDetailActivity.class);
                Bundle bundle=new Bundle();
                FeedBackVO.RowsBean bean=(FeedBackVO.RowsBean)adapter.getItem(position);
                // The row's uuid is the key CirculatedDetailActivity sends with its own request.
                bundle.putString("uuid",bean.getUuid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter == null) {
                    return;
                }
                //有更多且未加载
                if (!isLoading && firstVisibleItem + visibleItemCount > totalItemCount - 2 && total != adapter.getCount() && total != 0) {
                    // page is advanced before requestList reads it, so the request asks for the
                    // next page not yet shown.
                    page++;
                    requestList();
                    isLoading = true;
                }
            }
        });
    }

    private void requestList() {
        showLoadingDialog();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        startHttpRequest("POST", "/doc/myDocView.action", params, ADD_LIST);
    }

    @Override
    public void needRefresh() {
        super.needRefresh();

        ArrayList<RequestParam> params = getDefaultParam();
        // Clearing the rows and zeroing total before the request keeps the scroll listener idle
        // until the fresh first page and its total arrive.
        adapter.clear();
        total = 0;
        page = 1;
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        showNewLoadingDialog();
        startHttpRequest("POST", "/doc/myDocView.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCodeId) {
        super.onCallBackFromThread(result, requestCodeId);

        Gson gson = new Gson();
        dismissDialog();
        dismissNewLoadingDialog();
        switch (requestCodeId) {
            //刷新
            case GET_LIST:
                FeedBackVO vo = gson.fromJson(result, FeedBackVO.class);
                total = vo.getTotal();
                adapter.addLast(vo.getRows());
                break;

            case ADD_LIST:
                isLoading = false;
                FeedBackVO listVO = gson.fromJson(result, FeedBackVO.class);
                total = listVO.getTotal();
                adapter.addLast(listVO.getRows());
                break;
        }
    }
}
