/*
 * Shows a paged list of handled workflow items from /doc/getHandledWorks.action and opens a tapped
 * item's run view in WebviewActivity. onResume clears the adapter and requests page 1 under
 * GET_LIST, and that reply sets total. The scroll listener then raises page and calls requestList
 * under ADD_LIST as the user nears the end of the list. isLoading is set before each ADD_LIST
 * request and cleared in its callback, so only one extra page is in flight, and loading stops once
 * the adapter holds total rows.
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
import com.alnenix.app.activity.app.document.adapter.MineBereadAdapter;
import com.alnenix.app.activity.app.document.vo.DocuBereadVO;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;
import java.util.List;

public class DocuBereadFragment extends BaseFragment {

    private ListView lvContent;
    private MineBereadAdapter adapter;

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_list, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new MineBereadAdapter(getContext(), lvContent);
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
                // The adapter row at position i is cast to DocuBereadVO.RowsBean, so the adapter
                // must hold only that type; its runId is appended to the configured server base to
                // build the view URL.
                DocuBereadVO.RowsBean item = (DocuBereadVO.RowsBean) adapter.getItem(i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);

                String url = MyApp.getInstance().getHttpConnectUrl();
                url += "/system/mobile/phone/workflow/flow_run_view.jsp?" +
                        "runId=" + item.getRunId();

                intent.putExtra("url", url);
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

                // Equal counts mean every server row is loaded. Before the first reply, total is
                // still 0, so an empty adapter also returns here.
                if (adapter.getCount() == total) {
                    return;
                }

                // Example: 20 rows loaded, first visible 10 and 8 visible gives 18 > 17, so page 2
                // is requested. The getCount() > 0 check stops an empty list from starting a
                // request.
                if (adapter.getCount() > 0 && !isLoading && i + i1 > i2 - 3) {
                    page++;
                    isLoading = true;
                    requestList();
                }
            }
        });
    }

    /**
     * Runs each time the fragment comes back, including after WebviewActivity closes, so the list
     * is rebuilt from page 1 and page is reset before it is sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        adapter.clear();
        ArrayList<RequestParam> params = getDefaultParam();
        page = 1;
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        startHttpRequest("POST", "/doc/getHandledWorks.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String call, int flag) {
        super.onCallBackFromThread(call, flag);
        Gson gson = new Gson();
        DocuBereadVO vo;

        // GET_LIST records total for the scroll guard. ADD_LIST appends rows and clears isLoading
        // so the next page can be requested. Any other flag is ignored.
        switch (flag) {
            case GET_LIST:
                vo = gson.fromJson(call, DocuBereadVO.class);
                total = vo.getTotal();
                List<DocuBereadVO.RowsBean> rows = vo.getRows();
                adapter.addLast(rows);
                break;
            case ADD_LIST:
                vo = gson.fromJson(call, DocuBereadVO.class);
                adapter.addLast(vo.getRows());
                isLoading = false;
                break;
        }
    }

    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;

    /**
     * page is the last requested page number and rows the page size sent with every request.
     */
    private int page = 1;
    private int rows = 20;
    private int total;
    /**
     * True while an ADD_LIST request is pending, which blocks further page requests from onScroll.
     */
    private boolean isLoading = false;

    private void requestList() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        showLoadingDialog();
        startHttpRequest("POST", "/doc/getHandledWorks.action", params, ADD_LIST);
    }
}
