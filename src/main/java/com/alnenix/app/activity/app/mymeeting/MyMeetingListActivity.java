/*
 * Lists the user's meetings under five status tabs and loads them page by page from the server.
 * status selects the tab and the endpoint: 0 to 3 filter by state, and 5 (the default) means all
 * meetings. initValue loads page 1. Scrolling near the end fetches the next page, and a tab click
 * clears the list and reloads page 1. Every reply comes back through onCallBackFromThread, where
 * the step code decides how the parsed MeetingListVO rows are appended. Tapping a row opens
 * MeetingDetailActivity with that meeting's sid and the current status.
 */
package com.alnenix.app.activity.app.mymeeting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingListAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.MeetingListVO;

import java.util.ArrayList;

/**
 * 我的会议
 */
public class MyMeetingListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Step codes are passed with each request and read back in onCallBackFromThread to tell the
     * first load, a tab reload and a next page apart.
     */
    private static final int INIT_MY_MEETING = 1000;
    private static final int GET_NEW_LIST = 1001;
    private static final int ADD_LIST = 1002;
    private ListView lvContent;
    /**
     * One-based page number sent to the server; it is reset to 1 on each tab switch.
     */
    private int page = 1;
    private MeetingListAdapter adapter;
    private TextView tvApproval_wait;
    private TextView tvApproval_all;
    private TextView tvApproval_not;
    private TextView tvApproval_already;
    private TextView tvApproval_work;
    /**
     * Tab labels and underline views are kept in lists only so clickBar can reset all of them.
     * Their order differs from the tab order and does not matter.
     */
    private ArrayList<TextView> tvApprovalList = new ArrayList<>();
    private ArrayList<TextView> tvIndicatorList = new ArrayList<>();
    /**
     * Page size sent with every list request.
     */
    private static final int rows = 20;
    /**
     * Current tab: 0 waiting review, 1 reviewed, 2 held, 3 cancelled, 5 all. For 5, the initial
     * load and next-page requests leave out the status parameter.
     */
    private int status = 5;
    /**
     * Total row count reported by the server. Paging stops once the adapter holds exactly this
     * many rows.
     */
    private int total = 0;
    /**
     * True from the moment a next page is requested until its ADD_LIST reply arrives. This keeps
     * repeated scroll events from sending duplicate page requests.
     */
    private boolean isLoading = false;
    /**
     * Set when the tab changes while a next-page request is pending, so its late page is dropped.
     */
    private boolean dropPendingPage = false;
    private TextView tvIndicator_not;
    private TextView tvIndicator_work;
    private TextView tvIndicator_already;
    private TextView tvIndicator_wait;
    private TextView tvIndicator_all;

    /**
     * Highlights the default tab and asks for page 1. The reply is handled as INIT_MY_MEETING,
     * which also records total and sets the empty-list background.
     */
    @Override
    public void initValue() {
        clickBar(status);
        showLoadingDialog();
        ArrayList<RequestParam> list = getDefaultParam();
        list.add(new RequestParam("page", page));
        list.add(new RequestParam("rows", this.rows));
        if (status != 5) {
            list.add(new RequestParam("status", status));
        }
        startHttpRequest("POST", getUrlByType(status), list, INIT_MY_MEETING);
    }

    @Override
    public void init() {
        setNavigationTitle("我的会议");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_meeting_list);
    }

    @Override
    public void initView() {
        //初始化Bar
        initBar();

        //初始化ListView
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new MeetingListAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        //ListView滑动监听
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll can fire before initView has created the adapter.
                if (adapter == null) {
                    return;
                }
                // Fires when the last visible row is within two of the end. For example, with 20
                // rows, 8 of them visible from index 10: 10 + 8 = 18 >= 20 - 2, so the next page
                // loads. The count check keeps an empty list from triggering a load.
                if (adapter.getCount() > 0 && ((firstVisibleItem + visibleItemCount) >= totalItemCount - 2)) {
                    if (!isLoading) {
                        // All rows the server reported are already shown, so there is nothing more
                        // to fetch.
                        if (adapter.getCount() == total) return;
                        isLoading = true;
                        // page is advanced before the request, so the first scroll load asks for
                        // page 2.
                        page++;
                        requestList(false);
                    }
                }
            }
        });

        //点击列表条目
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MyMeetingListActivity.this, MeetingDetailActivity.class);
                Bundle bundle = new Bundle();
                // The row's sid is turned into a string because MeetingDetailActivity reads it
                // with getString.
                bundle.putString("sid", "" + (((MeetingListVO.RowsBean) adapter.getItem(position)).getSid()));
                bundle.putInt("status", status);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        //点击Bar监听
        for (int i = 0; i < tvApprovalList.size(); i++) {
            // All five tabs share this activity's onClick, which tells them apart by view id.
            tvApprovalList.get(i).setOnClickListener(this);
        }
    }


    /**
     * 加载更多
     */
    private void requestList(boolean isNew) {
        // Always sends the current page and tab under step ADD_LIST, so the reply is appended
        // without updating total.
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        showLoadingDialog();
        defaultParam.add(new RequestParam("page", page));
        defaultParam.add(new RequestParam("rows", this.rows));
        if (status != 5) {
            defaultParam.add(new RequestParam("status", status));
        }
        int url = ADD_LIST;
        startHttpRequest("POST", getUrlByType(status), defaultParam, url);
    }

    /**
     * 各回调
     */
    @Override
    public void onCallBackFromThread(String result, int step) {
        // The loading dialog is dismissed before any case runs, so it closes for every step,
        // including unknown ones.
        super.onCallBackFromThread(result, step);
        Gson gson = new Gson();
        dismissDialog();
        MeetingListVO vo;
        switch (step) {
            case INIT_MY_MEETING:
                // The first load sets total and shows a "no data" background when the server
                // returns no rows.
                vo = gson.fromJson(result, MeetingListVO.class);
                adapter.addLast(vo.getRows());
                total = vo.getTotal();
                if (vo.getRows().size() == 0) {
                    lvContent.setBackgroundResource(R.drawable.icon_data_not_found);
                } else {
                    lvContent.setBackgroundColor(getResources().getColor(R.color.transparent));
                }
                break;
            case ADD_LIST:
                // isLoading is cleared even when the page is then dropped, so scrolling can
                // request pages again after a tab switch.
                isLoading = false;
                // The page was requested for the tab that was shown before the switch. Appending
                // it would mix its rows into the newly cleared list.
                if (dropPendingPage) {
                    dropPendingPage = false;
                    break;
                }
                vo = gson.fromJson(result, MeetingListVO.class);
                adapter.addLast(vo.getRows());
                break;
            case GET_NEW_LIST:
                // A tab reload appends to the list cleared in onClick and replaces total for the
                // new tab.
                vo = gson.fromJson(result, MeetingListVO.class);
                adapter.addLast(vo.getRows());
                total = vo.getTotal();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Runs the base click handling first; the new-meeting button and the tabs are then handled
        // here by view id.
        super.onClick(v);
        int id = v.getId();
        boolean isNeedHttp = false;
        switch (id) {
//        新建会议
            case R.id.navigation_right_btn:
                startActivity(new Intent(this, NewMeetingActivity.class));
                break;
//        待审核
            case R.id.tvApproval_wait:
                // Clicking the tab that is already selected returns early, so the list is not
                // cleared or reloaded.
                if (status == 0) return;
                status = 0;
                clickBar(status);
                isNeedHttp = true;
                page = 1;
                break;
            //已审核
            case R.id.tvApproval_already:
                if (status == 1) return;
                status = 1;
                clickBar(status);
                isNeedHttp = true;
                page = 1;
                break;
            //已召开
            case R.id.tvApproval_work:
                if (status == 2) return;
                status = 2;
                clickBar(status);
                isNeedHttp = true;
                page = 1;
                break;
            //已取消
            case R.id.tvApproval_not:
                if (status == 3) return;
                status = 3;
                clickBar(status);
                isNeedHttp = true;
                page = 1;
                break;
            //全部
            case R.id.tvApproval_all:
                if (status == 5) return;
                status = 5;
                clickBar(status);
                isNeedHttp = true;
                page = 1;
                break;
        }
//        切换条目
        if (isNeedHttp) {
            // The old tab's rows are removed before the request, so replies for the new tab start
            // from an empty list. A page request still in flight is marked to be discarded when it
            // returns.
            adapter.clear();
            if (isLoading) {
                dropPendingPage = true;
            }
            showLoadingDialog();
            ArrayList<RequestParam> list = getDefaultParam();
            // This reload sends status for every tab, including 5.
            list.add(new RequestParam("status", status));
            list.add(new RequestParam("page", page));
            list.add(new RequestParam("rows", rows));
            startHttpRequest("POST", getUrlByType(status), list, GET_NEW_LIST);
        }
    }

    /**
     * 点击Bar展示
     */
    private void clickBar(int index) {
//        隐藏元素
        for (int i = 0; i < tvIndicatorList.size(); i++) {
            // Every label and underline is reset first, so exactly one tab ends up highlighted
            // however the lists are ordered.
            tvIndicatorList.get(i).setBackgroundColor(getResources().getColor(R.color.transparent));
        }
        for (int i = 0; i < tvApprovalList.size(); i++) {
            tvApprovalList.get(i).setTextColor(getResources().getColor(R.color.text_indicator));
        }
        //显示选中元素
        switch (index) {
            //待审核
            case 0:
                tvApproval_wait.setTextColor(getResources().getColor(R.color.title_blue));
                tvIndicator_wait.setBackgroundColor(getResources().getColor(R.color.title_blue));
                break;
            //已审核
            case 1:
                tvApproval_already.setTextColor(getResources().getColor(R.color.title_blue));
                tvIndicator_already.setBackgroundColor(getResources().getColor(R.color.title_blue));
                break;
            //已召开
            case 2:
                tvApproval_work.setTextColor(getResources().getColor(R.color.title_blue));
                tvIndicator_work.setBackgroundColor(getResources().getColor(R.color.title_blue));
                break;
            //已取消
            case 3:
                tvApproval_not.setTextColor(getResources().getColor(R.color.title_blue));
                tvIndicator_not.setBackgroundColor(getResources().getColor(R.color.title_blue));
                break;
            //预告会议
            case 4:
                // Status 4 has no tab of its own and highlights the "all" tab, the same as 5.
                tvApproval_all.setTextColor(getResources().getColor(R.color.title_blue));
                tvIndicator_all.setBackgroundColor(getResources().getColor(R.color.title_blue));
                break;
            //全部
            case 5:
                tvApproval_all.setTextColor(getResources().getColor(R.color.title_blue));
                tvIndicator_all.setBackgroundColor(getResources().getColor(R.color.title_blue));
                break;
        }
    }

    /**
     * 初始化Bar
     */
    private void initBar() {
        // Looks up each tab label and underline by id; clickBar and onClick need these fields to
        // be set.
        tvApproval_wait = (TextView) findViewById(R.id.tvApproval_wait);
        tvApproval_all = (TextView) findViewById(R.id.tvApproval_all);
        tvApproval_not = (TextView) findViewById(R.id.tvApproval_not);
        tvApproval_already = (TextView) findViewById(R.id.tvApproval_already);
        tvApproval_work = (TextView) findViewById(R.id.tvApproval_work);

        tvIndicator_work = (TextView) findViewById(R.id.tvIndicator_work);
        tvIndicator_not = (TextView) findViewById(R.id.tvIndicator_not);
        tvIndicator_already = (TextView) findViewById(R.id.tvIndicator_already);
        tvIndicator_wait = (TextView) findViewById(R.id.tvIndicator_wait);
        tvIndicator_all = (TextView) findViewById(R.id.tvIndicator_all);

        tvIndicatorList.add(tvIndicator_work);
        tvIndicatorList.add(tvIndicator_not);
        tvIndicatorList.add(tvIndicator_already);
        tvIndicatorList.add(tvIndicator_wait);
        tvIndicatorList.add(tvIndicator_all);

        tvApprovalList.add(tvApproval_not);
        tvApprovalList.add(tvApproval_work);
        tvApprovalList.add(tvApproval_already);
        tvApprovalList.add(tvApproval_all);
        tvApprovalList.add(tvApproval_wait);
    }

    /**
     * 根据不同的状态返回不同的url
     */
    public String getUrlByType(int status) {
        String url = "";
        switch (status) {
            case 0:
                url = "/meetManage/getPersonalMeetByStatusEasyui.action";
                break;
            case 1:
                url = "/mobileMeetingManage/getMyMeetByStatus.action";
                break;
            case 2:
                url = "/mobileMeetingManage/getMyMeetByStatus.action";
                break;
            case 3:
                url = "/meetManage/getPersonalMeetByStatusEasyui.action";
                break;
            case 4:
                url = "/mobileMeetingManage/getMyMeetByStatus.action";
                break;
            case 5:
                url = "/meetManage/getMyMeeting.action";
                break;
        }
        return url;
    }
}
