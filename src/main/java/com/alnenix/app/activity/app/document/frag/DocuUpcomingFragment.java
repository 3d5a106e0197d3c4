/*
 * Shows a paged list of received workflow items from /doc/getReceivedWorks.action and opens a
 * tapped item's processing form in WebviewActivity. onResume clears the adapter, resets page to 1
 * and issues a GET_LIST request that sets total. Scrolling near the end raises page and fires
 * requestList under ADD_LIST, guarded by isLoading until that reply arrives. Every request shows a
 * loading dialog, and onCallBackFromThread dismisses it before parsing the reply.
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
import com.alnenix.app.activity.app.document.adapter.MineUpcomingAdapter;
import com.alnenix.app.activity.app.document.vo.DocuUpcomingVO;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

public class DocuUpcomingFragment extends BaseFragment {

    private ListView lvContent;
    private MineUpcomingAdapter adapter;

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
        adapter = new MineUpcomingAdapter(getActivity(), lvContent);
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
                // The row must be a DocuUpcomingVO.RowsBean. Its runId, frpSid and flowId, plus
                // the fixed isNew=1, form the query of the form URL.
                DocuUpcomingVO.RowsBean item = (DocuUpcomingVO.RowsBean) adapter.getItem(i);
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                String url = MyApp.getInstance().getHttpConnectUrl();
                url += "/system/mobile/phone/workflow/prcs/form.jsp?" +
                        "runId=" + item.getRunId() + "&frpSid=" + item.getFrpSid() +
                        "&flowId=" + item.getFlowId() + "&isNew=1";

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

                // When the adapter count equals the server total, no page is left. With total
                // still 0 an empty adapter stops here too.
                if (adapter.getCount() == total) {
                    return;
                }

                // Example with 20 rows: first visible 12 and 6 visible gives 18 > 17, so page 2 is
                // fetched. page is raised before requestList reads it.
                if (adapter.getCount() > 0 && !isLoading && i + i1 > i2 - 3) {
                    page++;
                    isLoading = true;
                    requestList();
                }
            }
        });
    }

    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;

    private int page = 1;
    private int rows = 20;
    /**
     * Set only from the GET_LIST reply. The scroll guard compares the adapter count against it.
     */
    private int total = 0;

    /**
     * Set in onScroll and cleared only in the ADD_LIST callback.
     */
    private boolean isLoading = false;

    private void requestList() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        showLoadingDialog();
        startHttpRequest("POST", "/doc/getReceivedWorks.action", params, ADD_LIST);
    }

    /**
     * Called again after WebviewActivity returns, so the list reloads from page 1 and reflects any
     * changes made in the form.
     */
    @Override
    public void onResume() {
        super.onResume();

        adapter.clear();
        ArrayList<RequestParam> params = getDefaultParam();
        page = 1;
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        showLoadingDialog();
        startHttpRequest("POST", "/doc/getReceivedWorks.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String call, int flag) {
        super.onCallBackFromThread(call, flag);
        Gson gson = new Gson();
        DocuUpcomingVO vo;

        // The dialog is dismissed for every flag, covering both request paths that showed it.
        dismissDialog();

        // GET_LIST keeps total and fills the emptied adapter. ADD_LIST clears isLoading and
        // appends the next page.
        switch (flag) {
            case GET_LIST:
                vo = gson.fromJson(call, DocuUpcomingVO.class);
                total = vo.getTotal();
                adapter.addLast(vo.getRows());
                break;
            case ADD_LIST:
                vo = gson.fromJson(call, DocuUpcomingVO.class);
                isLoading = false;
                adapter.addLast(vo.getRows());
                break;
        }
    }
}
