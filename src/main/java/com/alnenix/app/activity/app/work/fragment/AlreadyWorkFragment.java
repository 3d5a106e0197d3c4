/*
 * Shows the user's handled workflow items, paged from the server into a swipeable list. Each
 * onResume clears the adapter and requests page 1 under GET_LIST. Scrolling near the end requests
 * the next page under ADD_LIST, while isLoading keeps a second request from starting before the
 * first returns. onCallBackFromThread parses each reply with Gson, appends its rows and updates
 * total, which the scroll check compares against the loaded count. Swiping a row posts a take-back
 * for its frpSid, and a REVOKE reply broadcasts "revoke.workflow"; tapping a row opens the run's
 * view page in WebviewActivity.
 */
package com.alnenix.app.activity.app.work.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.adapter.AlreadyAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.AlreadyWorkVO;
import com.alnenix.app.widget.view.slideview.OnItemClickListener;
import com.alnenix.app.widget.view.slideview.RecyclerViewDivider;
import com.alnenix.app.widget.view.slideview.SlideRecyclerView;

import java.util.ArrayList;

public class AlreadyWorkFragment extends BaseFragment {
    /**
     * Request codes passed to startHttpRequest and matched in onCallBackFromThread to choose how
     * each reply is handled.
     */
    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private static final int REVOKE = 1002;
    private LinearLayoutManager linearLayoutManager;
    private AlreadyAdapter adapter;
    private SlideRecyclerView alreadySlideView;

    private ArrayList<AlreadyWorkVO.RowsBean> dataList = new ArrayList<>();
    
    /**
     * One-based page number. It is reset to 1 on resume and incremented before each further page
     * is requested.
     */
    private int page = 1;
    private int rows = 20;
    private int total = 0;
    /**
     * Set by the scroll listener before getNewData runs and cleared only when an ADD_LIST reply
     * arrives.
     */
    private boolean isLoading = false;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_already_work, container, false);
        return rootView;
    }

    @Override
    public void init() {
    }

    @Override
    public void initView() {
        alreadySlideView = (SlideRecyclerView) findViewById(R.id.alreadySlideView);

        linearLayoutManager = new LinearLayoutManager(getActivity());
        alreadySlideView.setLayoutManager(linearLayoutManager);
        RecyclerViewDivider recyclerViewDivider = new RecyclerViewDivider(getContext(), LinearLayoutManager.HORIZONTAL);
        alreadySlideView.addItemDecoration(recyclerViewDivider);

        adapter = new AlreadyAdapter(getActivity());
        alreadySlideView.setAdapter(adapter);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initListener() {
        alreadySlideView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(adapter == null){return;}

                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int totalItemCount = linearLayoutManager.getItemCount();
                // Paging continues only while the server's total exceeds the loaded count.
                // Example: total 45, 40 loaded.
                if(total > totalItemCount){
                    // The request fires when the last visible position plus 3 exceeds the item
                    // count while scrolling down. For example, with 40 items, position 38 gives 41
                    // > 40 and loads, but position 37 gives 40, which does not.
                    if(lastVisibleItemPosition + 3 > totalItemCount && !isLoading && dy > 0){
                        // Must be set before the call, because getNewData does nothing unless
                        // isLoading is already true.
                        isLoading = true;
                        getNewData();
                    }
                }
            }
        });
        alreadySlideView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemMove(int fromPosition, int toPosition) {

            }

            @Override
            public void onItemDelete(int position) {
                AlreadyWorkVO.RowsBean rowsBean = adapter.getItemByPostion(position);
                ArrayList<RequestParam> paramList = getDefaultParam();
                paramList.add(new RequestParam("frpSid", rowsBean.getFrpSid()));
                // The take-back request is only queued here; its reply arrives later under REVOKE.
                startHttpRequest("POST", "/workflowManage/takebackWorks.action", paramList, REVOKE);

                // The row is removed at once, without waiting for the server's reply.
                adapter.removeDateByPostion(position);
            }

            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);

                AlreadyWorkVO.RowsBean rowsBean = adapter.getItemByPostion(position);
                // The page URL is the app's server base plus a fixed path with the row's runId as
                // a query parameter.
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/workflow/flow_run_view.jsp?runId=" + rowsBean.getRunId());
                startActivityForResult(intent, 0);
            }
        });
    }

    private void getNewData() {
        if(isLoading){
            // The page number advances before the request is built, so the request asks for the
            // page after the last one loaded.
            page++;
            ArrayList<RequestParam> paramList = getDefaultParam();
            paramList.add(new RequestParam("page", page));
            paramList.add(new RequestParam("rows", rows));

            showLoadingDialog();
            startHttpRequest("POST", "/mobileWorkflow/getMyWorkHandledList.action", paramList, ADD_LIST);
        }
    }

    @Override
    public void onCallBackFromThread(String result, int msgFlag) {
        super.onCallBackFromThread(result, msgFlag);
        Gson gson = new Gson();
        // The dialog is dismissed for every reply, including REVOKE, which never showed one.
        dismissDialog();

        switch (msgFlag){
            case GET_LIST:
                AlreadyWorkVO alreadyWorkVO = gson.fromJson(result, AlreadyWorkVO.class);
                if(alreadyWorkVO.getRows() != null && alreadyWorkVO.getRows().size() > 0){
                    // Gson fills a List field with an ArrayList by default, which is what lets
                    // this cast succeed.
                    adapter.addLast((ArrayList<AlreadyWorkVO.RowsBean>) alreadyWorkVO.getRows());
                }

                // total is replaced by each reply's value and read by the scroll listener to
                // decide whether more pages remain.
                total = alreadyWorkVO.getTotal();
                break;
            case ADD_LIST:
                AlreadyWorkVO alreadyWorkVO2 = gson.fromJson(result, AlreadyWorkVO.class);
                if(alreadyWorkVO2.getRows() != null && alreadyWorkVO2.getRows().size() > 0){
                    adapter.addLast((ArrayList<AlreadyWorkVO.RowsBean>) alreadyWorkVO2.getRows());
                }

                total = alreadyWorkVO2.getTotal();

                // Only a next-page reply reopens paging; GET_LIST leaves isLoading unchanged.
                isLoading = false;
                break;
            case REVOKE:
                // Other screens can listen for this action to react to the take-back; this
                // fragment only sends it.
                Intent intent = new Intent("revoke.workflow");
                getActivity().sendBroadcast(intent);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from WebviewActivity, so the list is always
        // rebuilt from the server.
        adapter.cleanDate();

        // the list was cleared, so reload from the first page
        page = 1;
        ArrayList<RequestParam> paramList = getDefaultParam();
        paramList.add(new RequestParam("page", page));
        paramList.add(new RequestParam("rows", rows));

        showLoadingDialog();
        startHttpRequest("POST", "/mobileWorkflow/getMyWorkHandledList.action", paramList, GET_LIST);
    }
}
