/*
 * Shows a paged notice list with three read-state tabs and a type picker, and opens the detail,
 * search or add screens. Every list request posts readType, typeId, page and rows to the same
 * notify endpoint. Replies come back through onCallBackFromThread keyed by task id:
 * GET_NOTICE_LIST and GET_NEW_TYPE_NOTICE fill a list cleared just before, and GET_ADD_NOTICE_LIST
 * appends the next page. addDateOnList inserts date header rows into each batch before it reaches
 * the adapter, and the scroll listener counts those headers to tell when all rows reported by
 * total are loaded. page, total, isLoading and isEndding are shared by the scroll listener, the
 * request code and the callback.
 */
package com.alnenix.app.activity.app.notic;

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

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.innernews.NewsTypeAdapter;
import com.alnenix.app.activity.app.innernews.PermissionVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.WindowUtil;
import com.alnenix.app.vo.NewsTypeVO;
import com.alnenix.app.vo.NoticeListVO;

import java.util.ArrayList;
import java.util.List;

public class NoticeListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Task ids passed to startHttpRequest and matched in onCallBackFromThread; the type list and
     * the publish permission each have their own id.
     */
    private static final int GET_NOTICE_TYPE = 1003;
    private static final int GET_PERMISSION = 1004;

    /**
     * GET_NOTICE_LIST and GET_NEW_TYPE_NOTICE load page 1 into a list cleared just before the
     * request. GET_ADD_NOTICE_LIST appends a later page requested by the scroll listener.
     */
    private static final int GET_NOTICE_LIST = 1000;
    private static final int GET_NEW_TYPE_NOTICE = 1001;
    private static final int GET_ADD_NOTICE_LIST = 1002;
    private TextView topBarText;
    private ListView lvContent;
    private NoticeListAdapter adapter;
    /**
     * The three tab labels and the indicator bar under each; refrashIndicator colours the pair
     * that matches readType.
     */
    private TextView tvRead, tvUnread, tvAll, tvIndicatorAll, tvIndicatorRead, tvIndicatorUnread;
    private MyApp myApp;
    private Button btnAddNew;

    /**
     * Type picker dialog; choosing a row in lvType sets typeId and reloads page 1.
     */
    private Dialog dialog_pickerType;
    private ListView lvType;
    private NewsTypeAdapter typeAdapter;

    /**
     * 未阅读 阅读标记
     */
    private String readType = "-1";
    /**
     * 公告类型 标记
     */
    private String typeId = "";
    /**
     * page is 1-based: onResume and every filter change reset it to 1, and only the scroll
     * listener increments it. rows is the page size sent with every list request.
     */
    private int page = 1;
    private int rows = 20;
    /**
     * total is the server's row count from the last page-1 reply and does not include the inserted
     * date headers.
     */
    private int total = 0;
    /**
     * isLoading blocks a second scroll-triggered request until the GET_ADD_NOTICE_LIST reply
     * arrives. isEndding is set by any list reply with no rows and makes the scroll listener stop
     * loading.
     */
    private boolean isLoading = false;
    private boolean isEndding = false;//全部加载完成

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_notice_list);
    }

    @Override
    public void init() {
        myApp = MyApp.getInstance();
    }

    @Override
    public void initView() {
        btnAddNew = (Button) findViewById(R.id.btnAddNew);
        lvContent = (ListView) findViewById(R.id.lvContent);
        // The header becomes list position 0, so list positions are one ahead of adapter indices
        // in the item click listener.
        View head = getLayoutInflater().inflate(R.layout.head_news_list, null);
        lvContent.addHeaderView(head);
        tvRead = (TextView) head.findViewById(R.id.tvRead);
        tvAll = (TextView) head.findViewById(R.id.tvAll);
        tvUnread = (TextView) head.findViewById(R.id.tvUnread);

        tvIndicatorAll = (TextView) head.findViewById(R.id.tvIndicatorAll);
        tvIndicatorRead = (TextView) head.findViewById(R.id.tvIndicatorRead);
        tvIndicatorUnread = (TextView) head.findViewById(R.id.tvIndicatorUnread);

        topBarText = (TextView) this.findViewById(R.id.topBarText);
        //从上个页面获取传过来的应用名称
        String appName = getIntent().getExtras().getString("appName");
        if (!TextUtils.isEmpty(appName)) {
            topBarText.setText(appName);
        } else {
            topBarText.setText("公告");
        }

        dialog_pickerType = new Dialog(this, R.style.dialogStyle);
        dialog_pickerType.setContentView(R.layout.dialog_news_type);
        dialog_pickerType.setCanceledOnTouchOutside(true);

        lvType = (ListView) dialog_pickerType.findViewById(R.id.lvContent);
        typeAdapter = new NewsTypeAdapter(this, lvType);
        lvType.setAdapter(typeAdapter);

        // Places the picker at the top of the window, offset by 118dp horizontally and 35dp
        // vertically after conversion to pixels.
        WindowManager.LayoutParams lp = dialog_pickerType.getWindow().getAttributes();
        lp.gravity = Gravity.TOP;
        lp.x = WindowUtil.dip2px(this, 118);
        lp.y = WindowUtil.dip2px(this, 35);
        dialog_pickerType.getWindow().setAttributes(lp);
    }

    @Override
    public void initListener() {
        tvRead.setOnClickListener(this);
        tvUnread.setOnClickListener(this);
        tvAll.setOnClickListener(this);
        // The adapter is created here, so onResume's adapter.clear() and the scroll listener need
        // initListener to have run first.
        adapter = new NoticeListAdapter(this, lvContent, URL_BASE);
        lvContent.setAdapter(adapter);

        lvContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // After a reply with no rows, nothing more is requested until a page-1 reload
                // returns rows and clears isEndding.
                if (adapter == null || isEndding) {
                    return;
                }

                // 获取日期的个数
                List<NoticeListVO.RowsBean> newDataList = new ArrayList<NoticeListVO.RowsBean>();
                newDataList.addAll(adapter.getDataList());
                // Date headers are in the adapter's list but not in total, so they are counted and
                // added to total before the two are compared.
                int dateCount = 0;
                for (NoticeListVO.RowsBean mapBean : newDataList) {
                    if (mapBean.showType == 0) {
                        dateCount++;
                    }
                }

                // Loads more when the last visible row is within two of the end and no page
                // request is pending. totalItemCount includes the header view.
                if (adapter.getCount() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 2 && !isLoading) {
                    // Example: total 25, and page 1 gave 20 rows plus 3 headers, so getCount() is
                    // 23 against 25 + 3 = 28 and page 2 is requested. Page 2 adds 5 rows and 2
                    // headers, giving 30 against 25 + 5 = 30, and loading stops.
                    if (adapter.getCount() == total + dateCount) {
                        return;
                    }
                    // Set before the request so scroll events in the meantime do nothing; it is
                    // cleared in the GET_ADD_NOTICE_LIST branch of onCallBackFromThread.
                    isLoading = true;
                    page++;
                    requestList(false);
                }
            }
        });
        lvType.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsTypeVO.RtDataBean data = (NewsTypeVO.RtDataBean) typeAdapter.getItem(position);
                // The new type is combined with the current readType tab. The "全部" entry prepended
                // in the GET_NOTICE_TYPE reply has an empty code, the same as the initial
                // unfiltered typeId.
                typeId = data.getCodeNo(); // 设置类型
                page = 1;// 重置为第一页
                // The GET_NOTICE_LIST reply appends to whatever the adapter holds, so the old rows
                // are removed first.
                adapter.clear();// 清空
                showLoadingDialog();
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("readType", readType));
                params.add(new RequestParam("typeId", typeId));
                params.add(new RequestParam("page", page));
                params.add(new RequestParam("rows", rows));

                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileNotifyController/getListNotify.action",
                        params, GET_NOTICE_LIST);

            }
        });
        /**
         * 查看详情
         */
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Headview的编号也在内部，所以从1开始
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position 0 is the header view, which has no adapter item.
                if (position < 1) {
                    return;
                }
                // Subtracting one skips the header and gives the adapter index.
                NoticeListVO.RowsBean data = (NoticeListVO.RowsBean) adapter.getItem(position - 1);
                // Date header rows are not notices and open nothing.
                if (data.showType == 0) {
                    return;
                }
                Bundle bundle = new Bundle();
                Intent intent = new Intent(NoticeListActivity.this, NoticeDetailActivity.class);
                // The whole row is handed to NoticeDetailActivity as JSON under the key "vo".
                bundle.putString("vo", new Gson().toJson(data, NoticeListVO.RowsBean.class));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

    }

    /**
     * Requests the page that the scroll listener has just advanced to, using the current readType
     * and typeId; the reply is appended.
     */
    private void requestList(boolean isRefresh) {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("readType", readType));
        params.add(new RequestParam("typeId", typeId));
        showLoadingDialog();
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileNotifyController/getListNotify.action",
                params, GET_ADD_NOTICE_LIST);
    }

    @Override
    public void initValue() {
        /**
         * 检查是否有发布权限，没有发布权限则不显示新增按钮
         */
        ArrayList<RequestParam> params = getDefaultParam();
        // Asks whether the user may publish. A true rtData in the GET_PERMISSION reply makes
        // btnAddNew visible.
        params.add(new RequestParam("sid", 1));
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileModule/checkManagePriv.action", params, GET_PERMISSION);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // On every resume, including the first, the list is rebuilt from page 1 with the current
        // readType and typeId.
        refrashIndicator(readType);

        page = 1;
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("readType", readType));
        params.add(new RequestParam("page", page));
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("typeId", typeId));

        showLoadingDialog();

        adapter.clear();
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileNotifyController/getListNotify.action",
                params, GET_NOTICE_LIST);

        // The type list is fetched again on each resume, and its reply replaces the picker's
        // entries.
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/sysCode/getSysCodeByParentCodeNo.action?codeNo=NOTIFY_TYPE", getDefaultParam(), GET_NOTICE_TYPE);
    }

    @Override
    public void onCallBackFromThread(String result, int nTaskId) {
        super.onCallBackFromThread(result, nTaskId);
        // Any reply, for any task, closes the loading dialog first.
        dismissDialog();
        Gson gson = new Gson();
        switch (nTaskId) {
            case GET_NOTICE_LIST:
                NoticeListVO vo = gson.fromJson(result, NoticeListVO.class);

                if (vo == null) {
                    return;
                }
                // total is read only from page-1 replies, and later pages keep that value.
                total = vo.getTotal();
                // An empty page 1 sets isEndding, so scrolling an empty list requests nothing.
                if (vo.getRows().size() == 0) {
                    isEndding = true;
                } else {
                    isEndding = false;
                }
                // Each batch gets its own date headers before it is appended.
                adapter.addLast(addDateOnList(vo.getRows()));

                break;
            case GET_NEW_TYPE_NOTICE:
                vo = gson.fromJson(result, NoticeListVO.class);
                if (vo == null) {
                    return;
                }
                total = vo.getTotal();
                if (vo.getRows().size() == 0) {
                    isEndding = true;
                } else {
                    isEndding = false;
                }
                adapter.addLast(addDateOnList(vo.getRows()));
                break;
            case GET_ADD_NOTICE_LIST:
                vo = gson.fromJson(result, NoticeListVO.class);
                // Cleared even when the reply is dropped, so scrolling can request again.
                isLoading = false;
                // page is back at 1 when the list was restarted while this page was pending.
                if (vo == null || page == 1) {
                    return;
                }
                // An empty later page means every row has been loaded.
                if (vo.getRows().size() == 0) {
                    isEndding = true;
                } else {
                    isEndding = false;
                }
                adapter.addLast(addDateOnList(vo.getRows()));
                break;
            case GET_NOTICE_TYPE:
                NewsTypeVO newsTypeVO = gson.fromJson(result, NewsTypeVO.class);
                if (newsTypeVO == null) {
                    return;
                }
                List<NewsTypeVO.RtDataBean> infos = newsTypeVO.getRtData();
                NewsTypeVO.RtDataBean data = new NewsTypeVO.RtDataBean();
                data.setCodeNo("");
                data.setCodeName("全部");
                // A "全部" entry with an empty code goes first so the user can return to no type
                // filter.
                infos.add(0, data);
                typeAdapter.clear();
                typeAdapter.addLast(infos);
                break;
            case GET_PERMISSION:
                PermissionVO permission = gson.fromJson(result, PermissionVO.class);
                if (permission == null) {
                    return;
                }
                if (permission.isRtData()) {
                    btnAddNew.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        ArrayList<RequestParam> params = getDefaultParam();
        switch (v.getId()) {
            case R.id.tvRead://已阅读
                // Tapping the tab that is already selected does nothing. Otherwise the list
                // restarts from page 1 with readType "0" and the current typeId.
                if ("0".equals(readType)) {
                    return;
                }
                page = 1;
                readType = "0";
                refrashIndicator(readType);

                params.add(new RequestParam("page", page));
                params.add(new RequestParam("rows", rows));
                params.add(new RequestParam("readType", readType));
                params.add(new RequestParam("typeId", typeId));
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileNotifyController/getListNotify.action",
                        params, GET_NEW_TYPE_NOTICE);
                adapter.clear();
                showLoadingDialog();
                break;
            case R.id.tvUnread://未阅读
                // Same as the tab above, with readType "1".
                if ("1".equals(readType)) {
                    return;
                }
                page = 1;
                readType = "1";
                refrashIndicator(readType);

                params.add(new RequestParam("page", page));
                params.add(new RequestParam("rows", rows));
                params.add(new RequestParam("readType", readType));
                params.add(new RequestParam("typeId", typeId));
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileNotifyController/getListNotify.action",
                        params, GET_NEW_TYPE_NOTICE);
                adapter.clear();
                showLoadingDialog();
                break;
            case R.id.tvAll:
                // The all tab uses readType "-1", which is also the starting value.
                if ("-1".equals(readType)) {
                    return;
                }
                page = 1;
                readType = "-1";
                refrashIndicator(readType);

                params.add(new RequestParam("page", page));
                params.add(new RequestParam("rows", rows));
                params.add(new RequestParam("readType", readType));
                params.add(new RequestParam("typeId", typeId));
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileNotifyController/getListNotify.action",
                        params, GET_NEW_TYPE_NOTICE);
                adapter.clear();
                showLoadingDialog();
                break;

            case R.id.btnAddNew://新建公告
                startActivity(new Intent(this, NoticeAddActivity.class));
                break;
            case R.id.btnMore:
                dialog_pickerType.show();
                break;
            case R.id.tvSearch:
                startActivity(new Intent(this, NoticeSearchActivity.class));
                break;
        }
    }

    /**
     * Greys all three labels and bars, then colours the pair matching readType; any other value
     * leaves none of them highlighted.
     */
    private void refrashIndicator(String readType) {
        tvRead.setTextColor(getResources().getColor(R.color.text_indicator));
        tvUnread.setTextColor(getResources().getColor(R.color.text_indicator));
        tvAll.setTextColor(getResources().getColor(R.color.text_indicator));
        tvIndicatorRead.setBackgroundColor(getResources().getColor(R.color.gray_space));
        tvIndicatorUnread.setBackgroundColor(getResources().getColor(R.color.gray_space));
        tvIndicatorAll.setBackgroundColor(getResources().getColor(R.color.gray_space));

        if ("-1".equals(readType)) {
            tvAll.setTextColor(getResources().getColor(R.color.title_blue));
            tvIndicatorAll.setBackgroundColor(getResources().getColor(R.color.title_blue));
        }
        if ("0".equals(readType)) {
            tvRead.setTextColor(getResources().getColor(R.color.title_blue));
            tvIndicatorRead.setBackgroundColor(getResources().getColor(R.color.title_blue));
        }
        if ("1".equals(readType)) {
            tvUnread.setTextColor(getResources().getColor(R.color.title_blue));
            tvIndicatorUnread.setBackgroundColor(getResources().getColor(R.color.title_blue));
        }
    }

    /**
     * 添加时间头过滤处理,返回新的dataList
     *
     * @param dataList 原dataList
     */
    public List<NoticeListVO.RowsBean> addDateOnList(List<NoticeListVO.RowsBean> dataList) {
        // Walks the rows from last to first and inserts a header (showType 0, only sendTimeDesc
        // set) wherever the date changes, plus one at index 0. Each insertion lands after the rows
        // still to be visited, so lower indices in newDataList still match dataList. Example:
        // A(d1), B(d1), C(d2) gives H(d1), A, B, H(d2), C. A date that comes back after a
        // different one gets a second header.
        List<NoticeListVO.RowsBean> newDataList = new ArrayList<>();
        newDataList.addAll(dataList);
        // An empty page returns an empty list with no headers.
        if (dataList.size() == 0) {
            return newDataList;
        }
        //时间标记
        String date = dataList.get(dataList.size() - 1).getSendTimeDesc();

        //时间戳不一样，插入一组日期对象
        for (int i = dataList.size() - 1; i >= 0; i--) {
            NoticeListVO.RowsBean item = dataList.get(i);

            // When the date changes, the header for the run just passed goes right after item i,
            // in front of that run.
            if (!date.equals(item.getSendTimeDesc())) {
                NoticeListVO.RowsBean newMap = new NoticeListVO.RowsBean();
                newMap.showType = 0;
                newMap.setSendTimeDesc(date);
                date = item.getSendTimeDesc();
                newDataList.add(i + 1, newMap);
            }
            // Row 0 always starts the first run, so its date header goes at the very front. This
            // can follow a header inserted at index 1 in the same step.
            if (i == 0) {//添加第一个的日期
                NoticeListVO.RowsBean newMap = new NoticeListVO.RowsBean();
                newMap.showType = 0;
                newMap.setSendTimeDesc(date);
                newDataList.add(i, newMap);
            }
        }

        return newDataList;
    }
}
