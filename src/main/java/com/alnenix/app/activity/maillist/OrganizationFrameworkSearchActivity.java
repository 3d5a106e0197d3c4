/*
 * Searches people by keyword and pages through the results as the list scrolls. Each edit of the
 * search field resets to page 1 and sends a request tagged with a new flag; onCallBackFromThread
 * accepts only the flag of the latest search, so replies to earlier keywords are dropped. A
 * downward scroll to the last row requests the next page with LOAD_MORE_FLAG, and a non-empty
 * reply advances page and appends its rows. Both request paths share page, rows and the param
 * list, and each one rebuilds param before sending.
 */
package com.alnenix.app.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.adapter.OrganizationFrameworkContactSearchAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.OrganizationFrameworkSearchBean;
import com.alnenix.app.widget.view.ClearableEditText;

import java.util.ArrayList;
import java.util.List;

public class OrganizationFrameworkSearchActivity extends BaseActivity {

    /**
     * Each search adds its number to this flag, so a reply to an older keyword is told apart.
     */
    private static final int GET_USER_TREE = 100000;
    /**
     * Number of searches sent so far; the flag for the latest search is GET_USER_TREE +
     * searchCount, e.g. 100003 after the third edit.
     */
    private int searchCount = 0;
    /**
     * Fixed flag for next-page requests; unlike search flags it carries no search number.
     */
    private static final int LOAD_MORE_FLAG = 1010;

    private ImageView closeView;
    private ClearableEditText mClearEditText;
    private TextView toSearch;
    private RecyclerView listView;

    private List<OrganizationFrameworkSearchBean.RowsBean> dataList;
    private OrganizationFrameworkContactSearchAdapter adapter;

    private ArrayList<RequestParam> param;

    /**
     * Page that the next loadMore asks for; goSearch resets it to 1, and a non-empty first page
     * sets it to 2.
     */
    private int page = 1;
    private int rows = 10;

    private MyApp myApp;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_organization_framework_search);
    }

    @Override
    public void init() {
        myApp = MyApp.getInstance();
        param = getDefaultParam();

        // Starting values only; goSearch and loadMore clear and rebuild param before each request.
        param.add(new RequestParam("page", page));
        param.add(new RequestParam("rows", rows));

        dataList = new ArrayList<>();
        adapter = new OrganizationFrameworkContactSearchAdapter(this, dataList);
        // Opens the detail screen for the tapped person, looked up by position in dataList, the
        // list the adapter shows.
        adapter.setListener(position -> {
            Intent intent = new Intent(OrganizationFrameworkSearchActivity.this, MailDetailActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("sid", dataList.get(position).getUserId());
            mBundle.putInt("way", 1);
            intent.putExtras(mBundle);
            OrganizationFrameworkSearchActivity.this.startActivity(intent);
        });
    }

    @Override
    public void initView() {
        closeView = (ImageView) findViewById(R.id.closeView);
        mClearEditText = (ClearableEditText) findViewById(R.id.mClearEditText);
        toSearch = (TextView) findViewById(R.id.toSearch);
        // The search button is hidden, so searches are started by the text watcher below.
        toSearch.setVisibility(View.GONE);
        listView = (RecyclerView) findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        closeView.setOnClickListener(v -> finish());

        toSearch.setOnClickListener(v -> {
            //查询
            goSearch();
        });

        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            //用来标记是否正在向最后一个滑动，既是否向下滑动
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的item position
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // The next page is fetched when scrolling stops with the last item fully
                    // visible and the last movement was downward; an idle state after an upward
                    // scroll does not trigger it.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滑动到了最后一个item，并且是向下滑动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        loadMore();
                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dy大于0表示向下滑动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }

            }
        });

        mClearEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including clearing the field, starts a new search from page 1.
                goSearch();
            }
        });
    }

    private void goSearch() {
        //查询
        param.clear();
        // Back to page 1 so that paging continues from the start of the new keyword's results.
        page = 1;
        param.add(new RequestParam("page", page));
        param.add(new RequestParam("rows", rows));
        param.add(new RequestParam("keyWords", mClearEditText.getText().toString().trim()));
        showNewLoadingDialog();
        // The pre-increment gives each search its own flag, and the callback compares against this
        // incremented count.
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/queryPersons.action", param, GET_USER_TREE + (++searchCount));
    }

    private void loadMore() {
        param.clear();
        // Uses the current page and keyword without changing page; page moves on only when the
        // reply has rows.
        param.add(new RequestParam("page", page));
        param.add(new RequestParam("rows", rows));
        param.add(new RequestParam("keyWords", mClearEditText.getText().toString().trim()));
        showNewLoadingDialog();
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/queryPersons.action", param, LOAD_MORE_FLAG);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onCallBackFromThread(String result, int requestFlag) {
        super.onCallBackFromThread(result, requestFlag);
        dismissNewLoadingDialog();
        Gson gson = new Gson();
        // Only the reply to the newest search matches; replies to older searches fall through both
        // branches and are dropped. The old list is cleared even when the new result is empty.
        if (requestFlag == GET_USER_TREE + searchCount) {
            OrganizationFrameworkSearchBean object = gson.fromJson(result, OrganizationFrameworkSearchBean.class);
            dataList.clear();
            if (object != null &&
                    object.getTotal() > 0 &&
                    object.getRows() != null &&
                    object.getRows().size() > 0) {
                // Page 1 loaded, so page becomes 2 for the next loadMore. An empty or missing
                // result leaves the list empty and page unchanged.
                page = 2;
                dataList.addAll(object.getRows());
            }
            adapter.notifyDataSetChanged();
        } else if (requestFlag == LOAD_MORE_FLAG) {
            OrganizationFrameworkSearchBean object = gson.fromJson(result, OrganizationFrameworkSearchBean.class);
            if (object != null &&
                    object.getTotal() > 0 &&
                    object.getRows() != null &&
                    object.getRows().size() > 0) {
                // Advancing only on a non-empty page means an empty reply leaves page unchanged,
                // so the next scroll to the bottom asks for the same page again.
                page++;
                dataList.addAll(object.getRows());
                adapter.notifyDataSetChanged();
            }
        }
    }
}
