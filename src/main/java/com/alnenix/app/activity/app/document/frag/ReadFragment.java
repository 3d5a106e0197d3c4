/*
 * Lists documents to read from /doc/DaiYue.action for the "type" argument and opens a tapped one
 * in WebviewActivity. When type is 0, a tap also posts the item's uuid to
 * /doc/updateViewFlag.action before the page opens. onResume sets isLoading, loads page 1 and
 * leaves paging blocked until the reply clears the flag. requestList posts its pages with the
 * GET_LIST flag, so every list reply goes through the branch that appends rows, updates total and
 * clears isLoading.
 */
package com.alnenix.app.activity.app.document.frag;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.adapter.CollectionAdapter;
import com.alnenix.app.activity.app.document.vo.CollectionVO;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

public class ReadFragment extends BaseFragment {

    private ListView lvContent;
    private CollectionAdapter adapter;

    @Override
    public void init() {
        // getArguments() must contain "type", which is sent with every list request and chooses
        // whether a tap posts the view flag.
        type = getArguments().getInt("type");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_list, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new CollectionAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                CollectionVO.RowsBean item = (CollectionVO.RowsBean) adapter.getItem(i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);

                String url = MyApp.getInstance().getHttpConnectUrl();
                url += "/system/mobile/phone/document/doc_view_detail.jsp?" + "uuid=" + item.getUuid();

                intent.putExtra("url", url);
                // The view-flag request uses SEND_FLAG, which matches no case in
                // onCallBackFromThread, so its reply only reaches the superclass handler and
                // dismissDialog.
                if (type == 0) {
                    ArrayList<RequestParam> params = getDefaultParam();
                    params.add(new RequestParam("uuid", item.getUuid()));
                    startHttpRequest("POST", "/doc/updateViewFlag.action", params, SEND_FLAG);
                }
                startActivityForResult(intent, 0);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            // Per AbsListView, i is the first visible position, i1 the visible count and i2 the
            // total item count.
            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                if (adapter == null) {
                    return;
                }

                // Returns once all rows are loaded. total starts at 0, so an empty adapter returns
                // here before the first reply.
                if (total == adapter.getCount()) {
                    return;
                }

                // Example with 20 rows: first visible 13 and 7 visible gives 20 > 18, so page 2 is
                // requested and isLoading blocks repeats.
                if (!isLoading && i + i1 > i2 - 2) {
                    page++;
                    isLoading = true;
                    requestList();
                }
            }
        });
    }


    private void requestList() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("type", type));
        showLoadingDialog();
        // The GET_LIST flag routes this page through the branch that clears isLoading. That branch
        // does not clear the adapter, so rows are still appended.
        startHttpRequest("POST", "/doc/DaiYue.action", params, GET_LIST);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        page = 1;
        // Setting isLoading here blocks onScroll from adding page requests while page 1 is
        // pending. The GET_LIST reply clears it.
        isLoading = true;
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("type", type));
        showLoadingDialog();
        startHttpRequest("POST", "/doc/DaiYue.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String call, int flag) {
        super.onCallBackFromThread(call, flag);
        Gson gson = new Gson();
        CollectionVO vo;

        // Runs for every flag, including SEND_FLAG replies, which show no dialog of their own.
        dismissDialog();

        // Both branches append rows and refresh total, but only GET_LIST clears isLoading, which
        // both list requests use.
        switch (flag) {
            case GET_LIST:
                vo = gson.fromJson(call, CollectionVO.class);
                adapter.addLast(vo.getRows());
                total = vo.getTotal();
                isLoading = false;
                break;
            case ADD_LIST:
                vo = gson.fromJson(call, CollectionVO.class);
                adapter.addLast(vo.getRows());
                total = vo.getTotal();
                break;
        }
    }

    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private static final int SEND_FLAG = 1002;

    private int page = 1;
    private int rows = 20;
    private int total;
    private int type;       // 0:未阅

    private boolean isLoading = false;

}
