/*
 * Shows a paged news list with read-state tabs and a type picker, and puts a date header row
 * before each run of items that share a date. Every list fetch posts state, keywords, typeId, page
 * and rows to one action. The request code then decides whether the reply appends rows
 * (GET_NEWS_LIST, ADD_NEW_LIST) or replaces them (GET_NEW_NEWS_LIST). page, total and isLoading
 * are shared between the scroll listener, which asks for the next page, and onCallBackFromThread,
 * which records the server total and clears the loading flag. onResume restarts the list at page
 * 1, and initValue asks whether the add button may be shown.
 */
package com.alnenix.app.activity.app.innernews;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.WindowUtil;
import com.alnenix.app.vo.NewsListVO;
import com.alnenix.app.vo.NewsTypeVO;

import java.util.ArrayList;
import java.util.List;

public class NewsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes, matched in onCallBackFromThread.
     */
    private static final int GET_NEWS_LIST = 1002;
    private static final int GET_NEW_NEWS_LIST = 1003;
    private static final int GET_NEWS_TYPE = 1004;
    private static final int ADD_NEW_LIST = 1005;
    private static final int GET_PERMISSION = 1006;
    /**
     * 1-based page number sent with each list request; rows is the page size.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * Set while a next-page request is pending, so the scroll listener does not send a second one.
     */
    private boolean isLoading = false;
    /**
     * Server-side item count from the last list reply; it does not include date header rows.
     */
    private int total = 0;
    /**
     * "-1" is the all tab, "0" the read tab and "1" the unread tab.
     */
    private String state = "-1";
    private TextView tvAll, tvUnread, tvRead;
    private TextView tvIndicatorAll, tvIndicatorUnread, tvIndicatorRead;
    private String keywords = "";
    private String typeId = "";
    private NewsAdapter adapter;
    private ListView lvContent, lvType;
    private Dialog dialog_pickerType;
    private ArrayList<NewsTypeVO.RtDataBean> typeList = new ArrayList<>();
    private NewsTypeAdapter typeAdapter;
    private Button btnAddNew;
    private TextView topBarText;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_news_list);
    }

    @Override
    public void initView() {
        btnAddNew = (Button) findViewById(R.id.btnAddNew);
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new NewsAdapter(this, lvContent, URL_BASE);
        View view = getLayoutInflater().inflate(R.layout.head_news_list, null);
        tvAll = (TextView) view.findViewById(R.id.tvAll);
        tvUnread = (TextView) view.findViewById(R.id.tvUnread);
        tvRead = (TextView) view.findViewById(R.id.tvRead);
        tvIndicatorAll = (TextView) view.findViewById(R.id.tvIndicatorAll);
        tvIndicatorUnread = (TextView) view.findViewById(R.id.tvIndicatorUnread);
        tvIndicatorRead = (TextView) view.findViewById(R.id.tvIndicatorRead);
        topBarText=(TextView) findViewById(R.id.topBarText);
        // The launching intent must carry extras; an empty or missing appName falls back to "公告".
        String appName=getIntent().getExtras().getString("appName");
        if(!TextUtils.isEmpty(appName)){
            topBarText.setText(appName);
        }else{
            topBarText.setText("公告");
        }
        // The tab header takes list position 0, so adapter positions are one less than list
        // positions.
        lvContent.addHeaderView(view);
        lvContent.setAdapter(adapter);
        dialog_pickerType = new Dialog(this, R.style.dialogStyle);
        dialog_pickerType.setContentView(R.layout.dialog_news_type);
        dialog_pickerType.setCanceledOnTouchOutside(true);
        lvType = (ListView) dialog_pickerType.findViewById(R.id.lvContent);
        typeAdapter = new NewsTypeAdapter(this, lvType);
        lvType.setAdapter(typeAdapter);
        // The type picker opens at the top of the window, offset 118dp across and 35dp down.
        WindowManager.LayoutParams wl = dialog_pickerType.getWindow().getAttributes();
        wl.gravity = Gravity.TOP;
        wl.x = WindowUtil.dip2px(this, 118);
        wl.y = WindowUtil.dip2px(this, 35);
        dialog_pickerType.getWindow().setAttributes(wl);
        // Highlights the starting tab, which is state "-1".
        refrashIndicator(state);
    }

    @Override
    public void initListener() {
        tvAll.setOnClickListener(this);
        tvUnread.setOnClickListener(this);
        tvRead.setOnClickListener(this);
        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (adapter == null) {
                    return;
                }
                // Date header rows (showType 0) sit in the adapter beside the server rows, so they
                // are counted and added to total before the comparison below.
                List<NewsListVO.RowsBean> list = new ArrayList<>();
                list.addAll(adapter.getDataList());
                int offset = 0;
                for (NewsListVO.RowsBean bean : list) {
                    if (bean.showType == 0) {
                        ++offset;
                    }
                }
                // Loads the next page when the last visible item is within two of the end.
                // Example: total is 25 and page 1 gave 20 rows plus 3 headers, so the count is 23,
                // not 25 + 3, and page 2 is requested. Once all 25 rows are in, the count equals
                // total plus headers and nothing more is fetched.
                if (adapter.getCount() > 0
                        && (firstVisibleItem + visibleItemCount) >= (totalItemCount - 2) && !isLoading) {
                    if (adapter.getCount() == total + offset) {
                        return;
                    }
                    // Cleared in onCallBackFromThread on any reply.
                    isLoading = true;
                    ++page;
                    requestList(false);
                }

            }
        });
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsTypeVO.RtDataBean bean = (NewsTypeVO.RtDataBean) typeAdapter.getItem(position);
                // Picking a type restarts the list at page 1. The "全部" entry sets typeId back to
                // empty.
                typeId = bean.getCodeNo();
                page = 1;
                adapter.clear();
                // The loading dialog is shown only if it is not already up.
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("state", state));
                params.add(new RequestParam("keywords", keywords));
                params.add(new RequestParam("typeId", typeId));
                params.add(new RequestParam("page", page));
                params.add(new RequestParam("rows", rows));
                // Same request as requestList, but under GET_NEW_NEWS_LIST, so the reply replaces
                // the list instead of appending to it; the picker closes after sending.
                startHttpRequest("POST", URL_BASE + "/mobileNewsContoller/getListNews2.action", params, GET_NEW_NEWS_LIST);
                if (dialog_pickerType.isShowing()) {
                    dialog_pickerType.dismiss();
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(NewsListActivity.this, NewsDetailActivity.class);
                Bundle bundle = new Bundle();
                // position - 1 skips the header view; date header rows open nothing.
                NewsListVO.RowsBean bean = (NewsListVO.RowsBean) adapter.getItem(position - 1);
                if (bean == null) {
                    return;
                }
                if (bean.showType == 0) {
                    return;
                }
                bundle.putString("sid", bean.getSid() + "");
                // The row is passed as JSON, which NewsDetailActivity decodes with Gson.
                bundle.putString("vo", new Gson().toJson(bean, NewsListVO.RowsBean.class));
                intent.putExtras(bundle);

                startActivity(intent);
            }
        });
    }

    /**
     * Requests whatever page is currently in page, as an append; the refresh argument is not read.
     */
    private void requestList(boolean refresh) {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("state", state));
        params.add(new RequestParam("keywords", keywords));
        params.add(new RequestParam("typeId", typeId));
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        startHttpRequest("POST", URL_BASE + "/mobileNewsContoller/getListNews2.action", params, ADD_NEW_LIST);
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void init() {

    }

    /**
     * Clears the list and asks whether the user may add news; only a true rtData in the
     * GET_PERMISSION reply makes btnAddNew visible.
     */
    public void initValue() {
        adapter.clear();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", 2));
        startHttpRequest("POST", "/mobileModule/checkManagePriv.action", params, GET_PERMISSION);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen: the list restarts at page 1 with the current state,
        // and the type list is fetched again.
        page = 1;
        adapter.clear();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("state", state));
        params.add(new RequestParam("keywords", keywords));
        params.add(new RequestParam("typeId", typeId));
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        startHttpRequest("POST", URL_BASE + "/mobileNewsContoller/getListNews2.action", params, GET_NEWS_LIST);
        // The types are fetched again on each resume.
        startHttpRequest("POST", URL_BASE + "/sysCode/getSysCodeByParentCodeNo.action?codeNo=NEWS_TYPE", getDefaultParam(), GET_NEWS_TYPE);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        // Every reply, whatever its code, ends the pending load and closes the loading dialog.
        isLoading = false;
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        NewsListVO vo;
        switch (requestCode) {
            case GET_NEWS_LIST:
                vo = gson.fromJson(result, NewsListVO.class);
                // total is kept from each list reply so the scroll listener knows when all rows
                // are in.
                total = vo.getTotal();
                adapter.addLast(addDateOnList(vo.getRows()));
                break;
            case GET_NEW_NEWS_LIST:
                vo = gson.fromJson(result, NewsListVO.class);
                total = vo.getTotal();
                // Clearing again drops anything added to the adapter since the request was sent.
                adapter.clear();
                adapter.addLast(addDateOnList(vo.getRows()));
                break;
            case ADD_NEW_LIST:
                // page is back at 1 when the list was restarted while this page was pending.
                if (page == 1) {
                    break;
                }
                vo = gson.fromJson(result, NewsListVO.class);
                total = vo.getTotal();
                adapter.addLast(addDateOnList(vo.getRows()));
                break;
            case GET_NEWS_TYPE:
                NewsTypeVO typevo = gson.fromJson(result, NewsTypeVO.class);
                typeList.clear();
                typeList.addAll(typevo.getRtData());
                typeAdapter.clear();
                // A "全部" entry with an empty code is put first, so choosing it resets typeId to
                // empty.
                NewsTypeVO.RtDataBean bean = new NewsTypeVO.RtDataBean();
                bean.setCodeName("全部");
                bean.setCodeNo("");
                typeList.add(0, bean);
                typeAdapter.addLast(typeList, false);
                break;
            case GET_PERMISSION:
                PermissionVO permissionVO = gson.fromJson(result, PermissionVO.class);
                if (permissionVO.isRtData()) {
                    btnAddNew.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnAddNew:
                startActivity(new Intent(this, NewsAddActivity.class));
                break;
            case R.id.btnBack:
                finish();
                break;
            case R.id.tvSearch:
                startActivity(new Intent(this, SearchNewsActivity.class));
                break;
            case R.id.btnMore:
                // Item clicks in the picker are handled by the lvType listener set in
                // initListener.
                dialog_pickerType.show();
                break;
            case R.id.tvAll:
                // Tapping the current tab does nothing. Otherwise the tab's value becomes state,
                // page resets to 1 inside the params call, and the reply replaces the list.
                if ("-1".equals(state)) {
                    return;
                }
                state = "-1";
                refrashIndicator(state);
                adapter.clear();
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("state", state));
                params.add(new RequestParam("keywords", keywords));
                params.add(new RequestParam("typeId", typeId));
                params.add(new RequestParam("page", page = 1));
                params.add(new RequestParam("rows", rows));
                startHttpRequest("POST", URL_BASE + "/mobileNewsContoller/getListNews2.action", params, GET_NEW_NEWS_LIST);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case R.id.tvRead:
                // Same steps as the all tab, with state "0".
                if ("0".equals(state)) {
                    return;
                }
                state = "0";
                refrashIndicator(state);
                adapter.clear();
                params = getDefaultParam();
                params.add(new RequestParam("state", state));
                params.add(new RequestParam("keywords", keywords));
                params.add(new RequestParam("typeId", typeId));
                params.add(new RequestParam("page", page = 1));
                params.add(new RequestParam("rows", rows));
                startHttpRequest("POST", URL_BASE + "/mobileNewsContoller/getListNews2.action", params, GET_NEW_NEWS_LIST);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
            case R.id.tvUnread:
                // Same steps as the all tab, with state "1".
                if ("1".equals(state)) {
                    return;
                }
                state = "1";
                refrashIndicator(state);
                adapter.clear();
                params = getDefaultParam();
                params.add(new RequestParam("state", state));
                params.add(new RequestParam("keywords", keywords));
                params.add(new RequestParam("typeId", typeId));
                params.add(new RequestParam("page", page = 1));
                params.add(new RequestParam("rows", rows));
                startHttpRequest("POST", URL_BASE + "/mobileNewsContoller/getListNews2.action", params, GET_NEW_NEWS_LIST);
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
                break;
        }
    }

    /**
     * Resets all three tabs to the plain colours, then highlights the one matching state; an
     * unknown state leaves none highlighted.
     */
    private void refrashIndicator(String state) {
        tvRead.setTextColor(getResources().getColor(R.color.text_indicator));
        tvUnread.setTextColor(getResources().getColor(R.color.text_indicator));
        tvAll.setTextColor(getResources().getColor(R.color.text_indicator));
        tvIndicatorRead.setBackgroundColor(getResources().getColor(R.color.gray_space));
        tvIndicatorUnread.setBackgroundColor(getResources().getColor(R.color.gray_space));
        tvIndicatorAll.setBackgroundColor(getResources().getColor(R.color.gray_space));
        if ("-1".equals(state)) {
            tvAll.setTextColor(getResources().getColor(R.color.title_blue));
            tvIndicatorAll.setBackgroundColor(getResources().getColor(R.color.title_blue));
        }
        if ("0".equals(state)) {
            tvRead.setTextColor(getResources().getColor(R.color.title_blue));
            tvIndicatorRead.setBackgroundColor(getResources().getColor(R.color.title_blue));
        }
        if ("1".equals(state)) {
            tvUnread.setTextColor(getResources().getColor(R.color.title_blue));
            tvIndicatorUnread.setBackgroundColor(getResources().getColor(R.color.title_blue));
        }
    }

    /**
     * Returns a new list with a header row (showType 0, date only) before each run of equal
     * newsTimeStr, and leaves srcList unchanged. The loop walks from the end, so inserting at i +
     * 1 leaves every index at or below i unchanged. Example: with dates A, A, B, at i = 1 A
     * differs from B, so a B header goes in at index 2. At i = 0 an A header goes first, giving
     * hA, A, A, hB, B.
     */
    public List<NewsListVO.RowsBean> addDateOnList(List<NewsListVO.RowsBean> srcList) {
        List<NewsListVO.RowsBean> newList = new ArrayList<>();
        newList.addAll(srcList);
        // An empty page gives an empty list with no headers.
        if (srcList.size() == 0) {
            return newList;
        }
        String lastDate = srcList.get(srcList.size() - 1).getNewsTimeStr();
        for (int i = srcList.size() - 1; i >= 0; --i) {
            NewsListVO.RowsBean vo = srcList.get(i);
            if (!lastDate.equals(vo.getNewsTimeStr())) {
                NewsListVO.RowsBean bean = new NewsListVO.RowsBean();
                bean.showType = 0;
                bean.setNewsTimeStr(lastDate);
                newList.add(i + 1, bean);
                lastDate = vo.getNewsTimeStr();
            }
            if (i == 0) {
                NewsListVO.RowsBean bean = new NewsListVO.RowsBean();
                bean.showType = 0;
                bean.setNewsTimeStr(lastDate);
                newList.add(i, bean);
            }
        }
        return newList;
    }
}
