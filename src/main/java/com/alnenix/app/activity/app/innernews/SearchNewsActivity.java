/*
 * Runs a one-shot keyword search for news and shows up to 100 results in a list, with no paging. A
 * search press clears the list and posts page 1 with 100 rows, and onCallBackFromThread appends
 * the parsed rows under GET_NEW_LIST. Tapping a row opens NewsDetailActivity with the row as JSON
 * and its sid, except for rows that are null or have showType 0.
 */
package com.alnenix.app.activity.app.innernews;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.NewsListVO;

import java.util.ArrayList;

public class SearchNewsActivity extends BaseActivity {
    /**
     * Request id that routes the search response back to onCallBackFromThread.
     */
    private static final int GET_NEW_LIST = 1000;
    private ListView lvContent;
    private NewsAdapter adapter;
    private EditText edtSearch;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_skydrive_search);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new NewsAdapter(this, lvContent, URL_BASE);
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
                Intent intent = new Intent(SearchNewsActivity.this, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                NewsListVO.RowsBean vo = (NewsListVO.RowsBean) adapter.getItem(i);
                // Null rows and rows with showType 0 open nothing.
                if (vo == null) return;
                if (vo.showType == 0) return;
                bundle.putString("sid", vo.getSid() + "");
                bundle.putString("vo", new Gson().toJson(vo, NewsListVO.RowsBean.class));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnSearch:
                // The list is cleared before the empty check, so a blank search both empties the
                // results and shows the prompt.
                adapter.clear();
                String keywords = edtSearch.getText().toString();
                if (TextUtils.isEmpty(keywords)) {
                    showToast("请输入内容");
                    return;
                }
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("state", -1));
                params.add(new RequestParam("keywords", keywords));
                params.add(new RequestParam("typeId", ""));
                // Asks only for page 1 of 100 rows; no later page is ever requested from this
                // screen.
                params.add(new RequestParam("page", 1));
                params.add(new RequestParam("rows", 100));
                startHttpRequest("POST", "/mobileNewsContoller/getListNews2.action", params, GET_NEW_LIST);
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String callBack, int requestId) {
        super.onCallBackFromThread(callBack, requestId);
        Gson gson = new Gson();
        switch (requestId) {
            case GET_NEW_LIST:
                NewsListVO vo = gson.fromJson(callBack, NewsListVO.class);
                // Rows are appended to the list that the search press cleared, so the answer shows
                // on its own.
                adapter.addLast(vo.getRows());
                break;
        }
    }
}
