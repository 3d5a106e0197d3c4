/*
 * Loads a paged list of emails from the server into a ListView, with pull-to-refresh and automatic
 * loading when the list is scrolled to the end. changeList clears the adapter, resets to page 1
 * and picks the endpoint by type; onLoadMore asks the same Address for the next page. Both
 * requests return through onCallBackFromThread, keyed by request code, which appends rows and
 * records the total. isLoading blocks overlapping loads, and totals stops paging once the adapter
 * count matches it. Tapping a row opens EmailDetailActivity with an id whose source depends on
 * type.
 */
package com.alnenix.app.activity.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.EmailDetailActivity;
import com.alnenix.app.activity.app.adapter.EmailListAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.EmailListVO;

import java.util.ArrayList;

public class EmailListFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout swipeRefresh;
    private ListView lvContent;
    private EmailListAdapter adapter;


    ArrayList<EmailListVO.RowsBean> listData = new ArrayList<>();
    /**
     * Request codes that route responses in onCallBackFromThread: GET_LIST fills a freshly cleared
     * adapter, and GET_MORE appends a further page.
     */
    private static final int GET_LIST = 1000;
    private static final int GET_MORE = 1001;
    /**
     * Endpoint of the list being shown. init sets it to getList and changeList may replace it;
     * onResume and onLoadMore reuse it, so every page comes from the current list.
     */
    private String Address;
    private MyApp myApp = MyApp.getInstance();

    private int rows = 20;
    /**
     * One-based page number, reset to 1 by changeList and onResume and raised by onLoadMore.
     */
    private int page = 1;
    /**
     * Server-reported total, or the adapter count once an empty page arrives; the scroll listener
     * only loads more while it differs from the count.
     */
    private int totals;
    /**
     * 0 or 1; selects the endpoint in changeList and which id field a tapped row passes on.
     */
    private int type = 0;
    private boolean isLoading = false;
    /**
     * Lets the first onResume pass without a request, so only later resumes reload page 1.
     */
    private boolean isFirst = true;

    @Override
    public void init() {
        Address = myApp.getHttpConnectUrl() + "/mobileEmailController/getList.action";
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_email_list, null);
    }

    @Override
    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        lvContent = (ListView) findViewById(R.id.can_content_view);
        adapter = new EmailListAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EmailListVO.RowsBean rowsBean = (EmailListVO.RowsBean) adapter.getItem(position);
                Intent intent;
                intent = new Intent(getActivity(), EmailDetailActivity.class);
                Bundle bundle = new Bundle();
                // Type 0 rows are opened by sid and other types by mailBodySid, sent as a string
                // together with type.
                if (type == 0) {
                    bundle.putString("sid", "" + rowsBean.getSid());
                } else {
                    bundle.putString("sid", "" + rowsBean.getMailBodySid());
                }
                bundle.putInt("type", type);
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
            }

        });

        //滑到底自动加载
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(final AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(final AbsListView view, final int firstVisibleItem, int visibleItemCount, final int totalItemCount) {

                // With nothing loaded there is nothing to page from, so the first page must come
                // from changeList, onRefresh or onResume.
                if (adapter == null || adapter.getCount() == 0) {
                    return;
                }

                // 滚动到底部
                if (!isLoading && firstVisibleItem + visibleItemCount > totalItemCount - 2
                        && (totals != adapter.getCount())) {
                    onLoadMore();
                    isLoading = true;
                    showLoadingDialog();
                }

            }
        });
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirst) {
            isFirst = false;
        } else {
            // Reloads from page 1 into a cleared adapter using the current Address, so a list
            // changed in another screen is shown afresh.
            page = 1;
            swipeRefresh.setRefreshing(true);
            adapter.clear();
            isLoading = true;
            ArrayList<RequestParam> params = getDefaultParam();
            params.add(new RequestParam("page", page));
            params.add(new RequestParam("rows", rows));
            params.add(new RequestParam("state", "-1"));
            startHttpRequest(
                    "POST",
                    Address,
                    params, GET_LIST);
        }
    }

    @Override
    public void onCallBackFromThread(final String data, int RequestCode) {
        super.onCallBackFromThread(data, RequestCode);
        Gson gson = new Gson();
        // Closes the loading dialog that onScroll opens before a page request.
        dismissDialog();
        switch (RequestCode) {
            case GET_LIST:
                swipeRefresh.setRefreshing(false);
                EmailListVO emailListVO = gson.fromJson(data, EmailListVO.class);

                // The adapter was cleared before the GET_LIST request, so this is the full first
                // page.
                adapter.addLast(emailListVO.getRows());
                totals = emailListVO.getTotal();
                isLoading = false;
                break;
            case GET_MORE:
                swipeRefresh.setRefreshing(false);
                isLoading = false;
                EmailListVO emailListVO1 = gson.fromJson(data, EmailListVO.class);
                // An empty page ends paging: totals becomes the current count so the scroll check
                // fails. Example: server total 45, 40 rows loaded, page 3 empty gives totals 40.
                if (emailListVO1.getRows().size() == 0) {
                    totals = adapter.getCount();
                }
                adapter.addLast(emailListVO1.getRows());
                break;
        }
    }

    /**
     * Clears the list and requests page 1 of the list for this type. A type other than 0 or 1 is
     * stored and clears the list, but sends no request.
     */
    public void changeList(int type) {
        adapter.clear();
        page = 1;
        this.type = type;
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("state", "-1"));
        switch (type) {
            case 0:
                Address = myApp.getHttpConnectUrl() + "/mobileEmailController/getList.action";
                startHttpRequest("POST", Address, params, GET_LIST);
                break;
            case 1:
                Address = myApp.getHttpConnectUrl() + "/mobileEmailController/getSendEmailList.action";
                startHttpRequest("POST", Address, params, GET_LIST);
                break;

        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current list from page 1.
        isLoading = true;
        changeList(type);
    }

    public void onLoadMore() {
        // The page is advanced before the request, so with page 1 shown, page 2 is requested from
        // the same Address as the list already loaded.
        page++;
        isLoading = true;
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("rows", "" + rows));
        params.add(new RequestParam("page", "" + page));
        params.add(new RequestParam("state", "-1"));
        startHttpRequest("POST", Address, params, GET_MORE);
    }
}
