/*
 * Lists the meeting applications for one approval tab and opens ApplyDetailActivity for a tapped
 * row. The tab index from the arguments serves both as the status filter of the list request and
 * as the position extra for the detail screen. Each onResume empties the adapter and posts a
 * request for page 1 with 20 rows. onCallBackFromThread parses the reply and appends its rows to
 * the adapter.
 */
package com.alnenix.app.activity.app.meetingapply;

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
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingListAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.MeetingListVO;

import java.util.ArrayList;

public class MeetingApplyListFragment extends BaseFragment {
    private static final int GET_LIST = 1000;
    private ListView lvContent;
    private MeetingListAdapter adapter;
    /**
     * page and rows are sent as the paging parameters. page is reset to 1 on every resume and is
     * not advanced anywhere here.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Tab index from MeetingApplyListActivity, from 0 to 4, which is sent to the server as status.
     */
    private int position;

    @Override
    public void init() {
        Bundle bundle = getArguments();
        if (bundle == null) getActivity().finish();
        position = bundle.getInt("position", 0);
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_apply_list, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new MeetingListAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), ApplyDetailActivity.class);
                MeetingListVO.RowsBean item = (MeetingListVO.RowsBean) adapter.getItem(position);
                Bundle bundle = new Bundle();
                // sid is turned into a String because ApplyDetailActivity reads it with getString.
                // The tab index goes along so the detail screen knows whether to offer approval.
                bundle.putString("sid", "" + item.getSid());
                bundle.putInt("position", MeetingApplyListFragment.this.position);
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

            }
        });
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is cleared and then fetched again on every resume, including when the user
        // comes back from the detail screen, so rows from an earlier load are not shown twice.
        page = 1;
        adapter.clear();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        // For example, the third tab, with index 2, asks for status 2.
        params.add(new RequestParam("status", position));
        startHttpRequest("POST", MyApp.getInstance().getHttpConnectUrl() + "/meetManage/getLeaderMeetByStatusEasyui.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestId) {
        super.onCallBackFromThread(result, requestId);
        Gson gson = new Gson();
        MeetingListVO vo;
        switch (requestId) {
            case GET_LIST:
                vo = gson.fromJson(result, MeetingListVO.class);
                // A reply that parses to null or has no rows returns early, so the adapter stays
                // empty after the clear in onResume.
                if (vo == null || vo.getRows() == null || vo.getRows().size() == 0) return;
                adapter.addLast(vo.getRows());
                break;
        }
    }
}
