/*
 * Shows the user's own journal entries in a list that loads more pages as the end comes into view.
 * Each onResume sends page 1 under GET_LIST, and the callback replaces the list and stores the
 * total. Scrolling within the last two rows sends the next page under GET_MORE, and its rows are
 * appended while a loading dialog and isLoading block further requests. Tapping an entry opens
 * JournalDetailActivity with its sid and Attribution 1.
 */
package com.alnenix.app.activity.app.journal;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.JournalDetailActivity;
import com.alnenix.app.activity.app.adapter.JournalAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.JournalVO;

import java.util.ArrayList;

public class JournalMyFragment extends BaseFragment{
    private ListView lvContent;
    private JournalAdapter adapter;
    /**
     * Page size sent with each request.
     */
    private int rows = 20;
    /**
     * Current page; reset to 1 on each resume and advanced by onLoadMore.
     */
    private int page = 1;
    private int type = 0;
    /**
     * Total entry count from the latest response; load-more stops once the adapter holds exactly
     * this many rows.
     */
    private int totals;

    /**
     * True from a load-more request until its response, so only one more-page request is in flight
     * at a time.
     */
    private boolean isLoading = false;

    /**
     * GET_LIST answers replace the list; GET_MORE answers are appended to it.
     */
    private static final int GET_LIST = 1000;
    private static final int GET_MORE = 1001;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_journal_my, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new JournalAdapter(getActivity(),lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // No load-more happens before the first page has arrived.
                if (adapter == null || adapter.getCount() == 0) {
                    return;
                }
                if (!isLoading) {
                    // True once the second-to-last row is visible: with 20 rows, first visible 15
                    // and 4 visible give 19 > 18.
                    boolean isReachBottom = (firstVisibleItem + visibleItemCount) > (totalItemCount - 2);
                    if (isReachBottom && totals!=adapter.getCount()) {
                        onLoadMore();
                        isLoading = true;
                        // The dialog stays up until the GET_MORE branch of the callback dismisses
                        // it.
                        showLoadingDialog();
                    }
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                JournalVO.RowsBean vo = (JournalVO.RowsBean) adapter.getItem(i);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("sid",vo.getSid());
                bundle.putInt("Attribution",1);
                intent.putExtras(bundle);
                intent.setClass(getActivity(), JournalDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    private void onLoadMore() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("rows",rows));
        // Advanced before it is added, so the request asks for the page after the last one loaded.
        page++;
        params.add(new RequestParam("page",page));
        params.add(new RequestParam("state","-1"));
        startHttpRequest("POST",URL_BASE+"/mobileDiaryController/getListDiary.action",params,GET_MORE);
    }

    @Override
    public void init() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Starting from page 1 on every resume means that coming back from the detail screen
        // reloads the first page and drops any later pages.
        page = 1;
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("rows",rows));
        params.add(new RequestParam("page",page));
        params.add(new RequestParam("state","-1"));
        startHttpRequest("POST",URL_BASE+"/mobileDiaryController/getListDiary.action",params,GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String callBack, int requestId) {
        super.onCallBackFromThread(callBack, requestId);
        Gson gson = new Gson();
        JournalVO vo;
        switch (requestId){
            case GET_LIST:
                vo = gson.fromJson(callBack,JournalVO.class);
                // The list is cleared here rather than in onResume, so the old rows stay shown
                // until the new first page arrives.
                adapter.clear();
                // The total arrives as a string; Integer.parseInt throws NumberFormatException if
                // it is not numeric.
                totals = Integer.parseInt(vo.getTotal());
                adapter.addLast(vo.getRows());
                break;
            case GET_MORE:
                vo = gson.fromJson(callBack,JournalVO.class);
                adapter.addLast(vo.getRows());
                // The total is refreshed on later pages too, so the stop check follows the
                // server's latest count.
                totals = Integer.parseInt(vo.getTotal());
                // Ends the load started in onScroll by hiding the dialog and letting the next
                // request go.
                dismissNewLoadingDialog();
                isLoading = false;
                break;
        }
    }
}
