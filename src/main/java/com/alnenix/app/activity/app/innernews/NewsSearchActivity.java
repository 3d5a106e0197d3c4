/*
 * Searches notices by keyword and lists the results page by page, fetching the next page as the
 * user nears the end of the list. The search button clears the list and sends page 1. onScroll
 * increments page and calls requestList. Both post to the same endpoint under GET_LIST, so
 * onCallBackFromThread handles first and later pages alike: it stores the server total, appends
 * the rows and clears isLoading. Tapping a row opens NewsDetailActivity with the row as JSON and
 * its sid.
 */
package com.alnenix.app.activity.app.innernews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.NewsListVO;
import com.alnenix.app.vo.NoticeListVO;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchActivity extends BaseActivity implements View.OnClickListener {

    private ListView lvContent;
    private NewsAdapter adapter;
    private EditText edtSearch;
    /**
     * One-based page index sent to the server; the search button resets it to 1 and each
     * scroll-triggered load increments it before the request is built.
     */
    private int page = 1;
    /**
     * Page size sent as rows with every request.
     */
    private int rows = 20;
    private Button btnSearch;

    /**
     * Set when a next-page request goes out and cleared in the callback, so the many onScroll
     * calls during one scroll send only one request.
     */
    private boolean isLoading = false;

    /**
     * Row count reported by the latest response; stays 0 until the first response arrives.
     */
    private int total = 0;
    /**
     * Request id that routes list responses to the GET_LIST branch of onCallBackFromThread.
     */
    private static final int GET_LIST = 1000;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_skydrive_search);
    }

    @Override
    public void initView() {
        edtSearch = findViewById(R.id.edtSearch);
        btnSearch = findViewById(R.id.btnSearch);
        lvContent = findViewById(R.id.lvContent);
        adapter = new NewsAdapter(this, lvContent, URL_BASE);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        btnSearch.setOnClickListener(this);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Bundle bundle = new Bundle();
                NewsListVO.RowsBean vo = (NewsListVO.RowsBean) adapter.getItem(i);
                bundle.putString("vo", new Gson().toJson(vo, NewsListVO.RowsBean.class));
                bundle.putString("sid", "" + vo.getSid());
                Intent intent = new Intent(NewsSearchActivity.this, NewsDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter == null) {
                    return;
                }
                // Counts rows with showType 0, which the stop check below adds on top of total.
                List<NewsListVO.RowsBean> dataList = new ArrayList<>();
                dataList.addAll(adapter.getDataList());
                int showTypeCount = 0;
                for (NewsListVO.RowsBean vo : dataList) {
                    if (vo.showType == 0) showTypeCount++;
                }
                // True within two rows of the end: with 21 items, first visible 15 and 4 visible
                // give 19 >= 19, so a load starts.
                if (adapter.getCount() > 0 && (firstVisibleItem + visibleItemCount >= totalItemCount - 2)) {
                    if (!isLoading) {
                        // All pages are in once the adapter holds total plus the showType 0 rows;
                        // e.g. total 45 with 3 such rows stops at 48 items.
                        if (adapter.getCount() == total + showTypeCount) {
                            return;
                        }
                        isLoading = true;
                        // The page is advanced before requestList reads it, so the request asks
                        // for the next page.
                        page++;
                        requestList(false);
                    }
                }
            }
        });

    }

    private void requestList(boolean isRefresh) {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("readType", "-1"));
        params.add(new RequestParam("keywords", "" + edtSearch.getText().toString()));
        params.add(new RequestParam("typeId", ""));
        startHttpRequest("POST", "/mobileNotifyController/getListNotify.action", params, GET_LIST);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnSearch:
                // The empty check comes before clear, so a blank search leaves the current results
                // and page untouched.
                if (TextUtils.isEmpty(edtSearch.getText().toString())) {
                    Toast.makeText(NewsSearchActivity.this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new search starts over from page 1 with an empty list, so its rows are not
                // appended to the old results.
                adapter.clear();
                page = 1;
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("page", page));
                params.add(new RequestParam("rows", rows));
                params.add(new RequestParam("readType", "-1"));
                params.add(new RequestParam("keywords", "" + edtSearch.getText().toString()));
                params.add(new RequestParam("typeId", ""));
                startHttpRequest("POST", "/mobileNotifyController/getListNotify.action", params, GET_LIST);

                break;
        }
    }

    @Override
    public void onCallBackFromThread(String callBack, int requestId) {
        super.onCallBackFromThread(callBack, requestId);
        Gson gson = new Gson();
        switch (requestId) {
            case GET_LIST:
                NoticeListVO noticeListVO = gson.fromJson(callBack, NoticeListVO.class);
                // Total is refreshed on every response, so the stop check in onScroll uses the
                // latest count.
                total = noticeListVO.getTotal();
                adapter.addLast(noticeListVO.getRows());
                // Releases the guard so the next scroll near the end can request another page.
                isLoading = false;
                break;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void initValue() {

    }
}
