/*
 * Shows the user's pending workflow items in a swipeable list and loads them from the server one
 * page at a time. onResume resets to page 1, clears the adapter and requests the first page with
 * GET_LIST. The scroll listener requests each later page through getNewData with ADD_LIST. Every
 * response reaches onCallBackFromThread, which appends rows and stores the server total that
 * decides whether paging goes on. Tapping a row opens its form in a web view, and swiping deletes
 * it on the server and in the list.
 */
package com.alnenix.app.activity.app.work.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.adapter.ComingAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.ComingWorkVO;
import com.alnenix.app.widget.view.slideview.OnItemClickListener;
import com.alnenix.app.widget.view.slideview.RecyclerViewDivider;
import com.alnenix.app.widget.view.slideview.SlideRecyclerView;

import java.util.ArrayList;

public class ComingWorkFragment extends BaseFragment {

    /**
     * Request codes given to startHttpRequest; onCallBackFromThread switches on them to decide how
     * each response is handled.
     */
    private static final int GET_LIST = 1000;
    private static final int ADD_LIST = 1001;
    private static final int DELETE = 1002;

    private SlideRecyclerView comingSlideView;
    private LinearLayoutManager linearLayoutManager;
    private ComingAdapter adapter;
    /**
     * page is 1-based and reset to 1 in onResume, and rows is the page size sent with every list
     * request.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * total holds the server-reported row count from the last list response, and each delete
     * response lowers it by one.
     */
    private int total = 0;
    /**
     * isLoading stops a second page request from starting before the pending ADD_LIST response
     * arrives; onScrolled sets it and the ADD_LIST branch clears it.
     */
    private boolean isLoading = false;
    String TAG = "asdfasdfadsf";

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_coming_work, container, false);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        comingSlideView = (SlideRecyclerView) findViewById(R.id.comingSlideView);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        comingSlideView.setLayoutManager(linearLayoutManager);
        comingSlideView.addItemDecoration(new RecyclerViewDivider(getContext(), 0));
        adapter = new ComingAdapter(getActivity());
        comingSlideView.setAdapter(adapter);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initListener() {
        comingSlideView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebviewActivity.class);
                ComingWorkVO.RowsBean itemByPostion = adapter.getItemByPostion(position);
                // Builds the form URL from the server base address plus the row's runId, frpSid
                // and flowId, then starts the web view for a result with request code 0.
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()
                        + "/system/mobile/phone/workflow/prcs/form.jsp?" +
                        "runId=" + itemByPostion.getRunId() +
                        "&frpSid=" + itemByPostion.getFrpSid() +
                        "&flowId=" + itemByPostion.getFlowId());
                ComingWorkFragment.this.startActivityForResult(intent, 0);
            }

            @Override
            public void onItemDelete(int position) {
                ComingWorkVO.RowsBean itemByPostion = adapter.getItemByPostion(position);
                // A row whose doDelete is null or empty cannot be deleted; the toast says so and
                // no request is sent.
                if (TextUtils.isEmpty(itemByPostion.getDoDelete())) {
                    showToast("本条不允许删除");
                    return;
                }
                ArrayList<RequestParam> defaultParam = getDefaultParam();
                defaultParam.add(new RequestParam("runId", itemByPostion.getRunId()));
                startHttpRequest("POST", "/workflowManage/delRun.action", defaultParam, DELETE);
                // The row is removed from the list right after the request is sent, without
                // waiting for the DELETE response, which only lowers total.
                adapter.removeDateByPostion(position);
            }

            @Override
            public void onItemMove(int fromPosition, int toPosition) {

            }
        });

        comingSlideView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (adapter == null) {
                    return;
                }

                int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                int itemCount = linearLayoutManager.getItemCount();

                // Paging continues only while the server-reported total is greater than the number
                // of rows already loaded.
                if (total <= itemCount) {
                    return;
                }

                // Loads the next page when the last visible position is within three rows of the
                // end. With 20 items, position 17 gives 20 > 20, which is false, and position 18
                // gives 21 > 20, which is true. Only a downward scroll (dy > 0) triggers it, and
                // only while no load is pending.
                if (lastVisibleItemPosition + 3 > itemCount) {
                    if (!isLoading) {
                        if (dy > 0) {    //向下滚动
                            isLoading = true;
                            getNewData();
                        }
                    }
                }
            }
        });


    }


    private void getNewData() {
        // Callers must set isLoading to true first, or the method returns without advancing page.
        if (!isLoading) return;

        // page is raised before the request is sent, so the first call after onResume asks for
        // page 2.
        page++;
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("page", page));
        defaultParam.add(new RequestParam("rows", rows));
        showLoadingDialog();
        startHttpRequest("POST", "/mobileWorkflow/getMyWorkList.action", defaultParam, ADD_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);

        Gson gson = new Gson();

        // The dialog is dismissed for every response, including DELETE, which never showed one.
        dismissDialog();
        switch (requestCode) {
            case GET_LIST: {
                ComingWorkVO comingWorkVO = gson.fromJson(result, ComingWorkVO.class);
                // A null body or missing rows leaves both the list and total unchanged.
                if (comingWorkVO == null || comingWorkVO.getRows() == null) return;

                adapter.addLast((ArrayList) comingWorkVO.getRows());
                total = comingWorkVO.getTotal();
                break;
            }
            case ADD_LIST: {
                // isLoading is cleared before parsing, so even a null or rowless response lets the
                // next downward scroll request another page.
                isLoading = false;
                ComingWorkVO comingWorkVO = gson.fromJson(result, ComingWorkVO.class);
                if (comingWorkVO == null || comingWorkVO.getRows() == null) return;
                adapter.addLast((ArrayList) comingWorkVO.getRows());
                total = comingWorkVO.getTotal();
                break;
            }
            case DELETE: {
                // Keeps total matched to the row removed locally. For example, with 25 loaded of
                // 25, a delete leaves 24 and 24, so the total <= itemCount check still stops
                // paging.
                total--;
                break;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including a return from the form screen, so the list is rebuilt
        // from page 1 and shows any changes made there.
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        page = 1;
        adapter.cleanDate();
        defaultParam.add(new RequestParam("page", page));
        defaultParam.add(new RequestParam("rows", rows));
        showLoadingDialog();
        startHttpRequest("POST", "/mobileWorkflow/getMyWorkList.action", defaultParam, GET_LIST);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.e(TAG, "onAttach: " );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "onDetach: " );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e(TAG, "onDestroy: " );
    }

    class WorkRevokeBradcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initValue();
        }
    }
}
