/*
 * Lists votes in a ListView backed by VoteListAdapter. The title comes from the "appName" extra,
 * with a default label when that is empty. One page of rows is requested from getVoteList using
 * the page and rows parameters. The reply is parsed into VoteListVO; its rows are appended to the
 * adapter and its total is stored.
 */
package com.alnenix.app.activity.app.vote;

import android.text.TextUtils;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.vote.adapter.VoteListAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.VoteListVO;

import java.util.ArrayList;

public class VoteListActivity extends BaseActivity {

    private static final int GET_LIST = 1000;
    private ListView lvContent;

    /**
     * Paging state sent with the request: the first page, with 20 rows per page.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Server-reported count of all votes, overwritten by each GET_LIST reply.
     */
    private int total = 0;
    private VoteListAdapter adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_vote_list);
    }

    @Override
    public void init() {
        String appName = getIntent().getExtras().getString("appName");
        if (!TextUtils.isEmpty(appName)){
            setNavigationTitle(appName);
        }else {
            setNavigationTitle("投票");
        }
    }

    @Override
    public void initView() {
        lvContent = (ListView)findViewById(R.id.lvContent);

        adapter = new VoteListAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));

        startHttpRequest("POST", "/mobileVoteController/getVoteList.action", params,
                GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        if (requestCode == GET_LIST){
            VoteListVO voteListVO = gson.fromJson(result, VoteListVO.class);
            total = voteListVO.getTotal();
            // Rows go to the adapter through addLast, while total is kept separately in this
            // activity.
            adapter.addLast(voteListVO.getRows());
        }

    }
}
