/*
 * Lists the user's sent documents a page at a time and opens the feedback detail for a tapped row.
 * needRefresh reloads from page 1 under GET_LIST, and scrolling near the end fetches the next page
 * under ADD_LIST; both replies are appended to the adapter. The server's total, the page counter
 * and isLoading tie the scroll listener to the reply handler.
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
 * 发文反馈
 */
public class FeedBackListActivity extends BaseActivity {
    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private ListView lvContent;
    private FeedBackListAdapter adapter;
    /**
     * page is 1-based and goes up by one per scroll-triggered load; rows is the page size sent
     * with every list request.
     */
    private int page = 1, rows = 20;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_feed_back_list);
    }

    @Override
    public void init() {
        setNavigationTitle("发文反馈");
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new FeedBackListAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(FeedBackListActivity.this, FeedBackDetailActivity.class);
                Bundle bundle = new Bundle();
                // The adapter holds FeedBackVO.RowsBean items, so the uuid of the tapped row is
                // what the detail screen receives.
                bundle.putString("uuid", ((FeedBackVO.RowsBean) adapter.getItem(i)).getUuid());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (adapter == null) {
                    return;
                }
                // The three ints are first visible position, visible count and total item count.
                // With 20 items, first 15 and 4 visible gives 19 > 18, so the next page is
                // requested; first 14 gives 18 > 18, so nothing loads. Loading also stops once the
                // adapter holds the server's total, and while total is still 0.
                if (!isLoading && i + i1 > i2 - 2 && total != adapter.getCount() && total != 0) {
                    page++;
                    requestList();
                    // Set after the request starts and cleared only by the ADD_LIST reply, so
                    // further scroll events cannot start another page meanwhile.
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
        startHttpRequest("POST", "/doc/myDocSend.action", params, ADD_LIST);
    }

    @Override
    public void initValue() {

    }

    /**
     * Row count reported by the server; comparing it with the adapter size tells whether more
     * pages remain, and 0 means not yet known or empty.
     */
    private int total = 0;
    private boolean isLoading = false;

    //加载数据
    @Override
    public void needRefresh() {
        super.needRefresh();
        ArrayList<RequestParam> params = getDefaultParam();
        adapter.clear();
        // Resetting total and page makes the scroll listener wait for the new first page before
        // paging again.
        total = 0;
        page = 1;
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        showNewLoadingDialog();
        startHttpRequest("POST", "/doc/myDocSend.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        FeedBackVO vo;
        Gson gson = new Gson();
        dismissDialog();
        dismissNewLoadingDialog();
        switch (requestCode) {
            case GET_LIST:
                vo = gson.fromJson(result, FeedBackVO.class);
                total = vo.getTotal();
                adapter.addLast(vo.getRows());
                break;
            case ADD_LIST:
                isLoading = false;
                vo = gson.fromJson(result, FeedBackVO.class);
                total = vo.getTotal();
                adapter.addLast(vo.getRows());
                break;
        }
    }

}
