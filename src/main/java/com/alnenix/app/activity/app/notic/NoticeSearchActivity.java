/*
 * Searches notices by keyword, pages through the results, and opens a tapped result in
 * NoticeDetailActivity. A search press stores the keyword, clears the list and requests page 1.
 * The scroll listener then requests later pages with that keyword, readType "-1" and an empty
 * typeId. Each request's task id is GET_LIST plus searchCount, and the callback accepts only
 * replies carrying the current id, so replies from an earlier search are ignored.
 */
package com.alnenix.app.activity.app.notic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.NoticeListVO;

import java.util.ArrayList;
import java.util.List;

public class NoticeSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final int GET_LIST = 1000;
    private Button btnSearch;
    private ListView lvContent;
    private EditText edtSearch;
    /**
     * page is 1-based and is reset by each search.
     */
    private int page = 1;
    private int rows = 20;

    private boolean isLoading=false;
    private int total =0;
    private String keywords = "";
    /**
     * Incremented on each search and added to GET_LIST to form the task id. Example: the first
     * search uses 1001 and the second 1002, so a late 1001 reply no longer matches and is dropped.
     */
    private int searchCount = 0;
    private NoticeListAdapter adapter;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_skydrive_search);
    }

    @Override
    public void initView() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new NoticeListAdapter(this,lvContent,URL_BASE);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        btnSearch.setOnClickListener(this);
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // This list has no header view, so the position is the adapter index directly.
                NoticeListVO.RowsBean data =(NoticeListVO.RowsBean) adapter.getItem(position);
                bundle.putString("vo",new Gson().toJson(data,NoticeListVO.RowsBean.class));
                Intent intent = new Intent(NoticeSearchActivity.this,NoticeDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if(adapter == null){
                    return;
                }
                // 获取日期的个数
                List<NoticeListVO.RowsBean> newDataList = new ArrayList<NoticeListVO.RowsBean>();
                newDataList.addAll(adapter.getDataList());
                // Items with showType 0 are not part of total, so they are added to it before the
                // comparison below.
                int dateCount = 0;
                for (NoticeListVO.RowsBean mapBean : newDataList) {
                    if (mapBean.showType == 0) {
                        dateCount++;
                    }
                }

                // Loads more when within two rows of the end and no page is pending; page is
                // incremented before requestList reads it.
                if (adapter.getCount() > 0&&firstVisibleItem + visibleItemCount >= totalItemCount - 2&&!isLoading){
                    // Stops once the adapter holds every row reported by total. This equality is
                    // the only test here that ends loading.
                    if (adapter.getCount() == total + dateCount) {
                        return;
                    }
                    isLoading=true;
                    page++;
                    requestList(false);
                }
            }
        });
    }
    private void requestList(boolean isRefresh){
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page",page));
        params.add(new RequestParam("rows",rows));
        params.add(new RequestParam("readType","-1"));
        // The keyword is the one from the last search, so editing the box without pressing search
        // does not change the later pages.
        params.add(new RequestParam("keywords",keywords));
        params.add(new RequestParam("typeId",""));
        // Uses the id of the current search, so its pages pass the id check in
        // onCallBackFromThread.
        startHttpRequest("POST","/mobileNotifyController/getListNotify.action",params,GET_LIST + searchCount);
    }

    @Override
    public void init() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId()==R.id.btnSearch){
            // An empty box shows a toast and sends nothing, so the earlier results stay.
            if(TextUtils.isEmpty(edtSearch.getText().toString())){
                Toast.makeText(this,"请输入内容",Toast.LENGTH_SHORT).show();
                return;
            }
            // Clearing the list, resetting page and incrementing searchCount before the request
            // makes the new search start from an empty list and retires the ids of earlier
            // requests.
            adapter.clear();
            page = 1;
            searchCount++;
            keywords = edtSearch.getText().toString();
            ArrayList<RequestParam> params = getDefaultParam();
            params.add(new RequestParam("page",page));
            params.add(new RequestParam("rows",rows));
            params.add(new RequestParam("readType","-1"));
            params.add(new RequestParam("keywords",keywords));
            params.add(new RequestParam("typeId",""));
            startHttpRequest("POST","/mobileNotifyController/getListNotify.action",params,GET_LIST + searchCount);
        }
    }

    @Override
    public void onCallBackFromThread(String result, int nTaskId) {
        super.onCallBackFromThread(result, nTaskId);
        Gson gson = new Gson();
        if(nTaskId==GET_LIST + searchCount){
            // Cleared on every reply to the current search so the next scroll can ask for a page.
            // total is replaced by each such reply.
            isLoading = false;
            NoticeListVO entity = gson.fromJson(result,NoticeListVO.class);
            total  =entity.getTotal();
            // Rows are appended as received, with no date headers inserted.
            adapter.addLast(entity.getRows());
        }
    }
}
