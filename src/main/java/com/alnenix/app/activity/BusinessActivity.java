package com.alnenix.app.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.adapter.BusinessTodoAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.vo.BusinessTodoArrayData;
import com.alnenix.app.vo.BusinessTodoData;
import com.alnenix.app.vo.ResultVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BusinessActivity extends BaseActivity implements BusinessTodoAdapter.BusinessTodoClickListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Request codes for the group list (888) and the single mark-read call (881); page requests
     * instead use 10009 + groupIndex * 1000, which stays above both so the callback can decode the
     * group index.
     */
    private static final int groupMark = 888;
    private static final int readOneTodo = 881;
    private MyApp myApp;

    private List<BusinessTodoData> todoData = new ArrayList<>();
    /**
     * Index of the group whose item was last tapped, read when the mark-read reply arrives to
     * refresh that group; static, so it is shared by every instance of this activity.
     */
    private static int pos = -1;

    private BusinessTodoAdapter adapter;
    private RecyclerView todoList;
    private TextView readAllBtn;

    private SwipeRefreshLayout refreshLayout;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_business);
    }

    @Override
    public void init() {
        myApp = MyApp.getInstance();
        // The adapter is given this same list, and the callbacks below change it in place and then
        // notify the adapter rather than handing it a new list.
        todoData = new ArrayList<>();
        adapter = new BusinessTodoAdapter(context, todoData);
        adapter.setListener(this);
    }

    private boolean isClickReadAll = false;

    @Override
    public void initView() {
        todoList = (RecyclerView) findViewById(R.id.todoList);
        readAllBtn = (TextView) findViewById(R.id.readAllBtn);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.title_blue);
        refreshLayout.setOnRefreshListener(this);

        todoList.setLayoutManager(new LinearLayoutManager(context));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            todoList.setTranslationZ(10);
        }
    }

    @Override
    public void initListener() {
        // The broadcast with "2" goes out at once, but local rows are flagged read only after
        // ReadAllTask gets a successful server reply.
        readAllBtn.setOnClickListener(view -> {
            isClickReadAll = true;
            upDataTodoCount("2");
            readAllTodo();
        });
    }

    @Override
    public void initValue() {
        todoList.setAdapter(adapter);
        getTodoGroup();
    }

    /**
     * Fetches the next page of group pos, using the page counter that the previous response
     * advanced.
     */
    @Override
    public void onLoadMore(int pos) {
        Log.e(TAG, "开始加载第 " + pos + " 项的第 " + todoData.get(pos).getPage() + " 页数据");
        getItemTodo(pos);
    }

    @Override
    public void onTodoItemOnClick(int groupPos, int childPos) {
        // A non-empty smsSid sends a mark-read request; its reply later refreshes group pos.
        if (!TextUtils.isEmpty(todoData.get(groupPos).getItemData().getRows().get(childPos).getSmsSid())) {
            setReadMsg(todoData.get(groupPos).getItemData().getRows().get(childPos).getSmsSid());
        }
        pos = groupPos;
        if (!todoData.get(groupPos).getItemData().getRows().get(childPos).isRead()) {
            Integer count = todoData.get(groupPos).getCount();
            // The count drops only for an unread item and never below zero: a count of 1 becomes
            // 0, and a count of 0 stays 0.
            if (count >= 1) {
                todoData.get(groupPos).setCount(--count);
            }
        }
        String remindUrl1 = todoData.get(groupPos).getItemData().getRows().get(childPos).getRemindUrl1();
        // Items without remindUrl1 open nothing and send no broadcast, although the mark-read
        // request and the count change above still happen.
        if (!TextUtils.isEmpty(remindUrl1)) {
            upDataTodoCount("1");
            Intent intent = new Intent();
            intent.setClass(context, WebviewActivity.class);
            intent.putExtra("url", myApp.getHttpConnectUrl() + remindUrl1);
            startActivity(intent);
        }
    }

    private void getTodoGroup() {
        showNewLoadingDialog();
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/sms/getUnreadSmsGroup4Mobile.action", defaultParam, groupMark);
    }

    private void getItemTodo() {
        for (int i = 0; i < todoData.size(); i++) {
            getItemTodo(i);
        }
    }

    /**
     * Requests one page of 8 rows for group i, using that group's id as moduleNo and its current
     * page number.
     */
    private void getItemTodo(int i) {
        showNewLoadingDialog();
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("moduleNo", todoData.get(i).getId()));
        defaultParam.add(new RequestParam("page", todoData.get(i).getPage()));
        defaultParam.add(new RequestParam("rows", 8));
        // Flagging the group as loading before sending keeps isDisMissLoadDialog false until this
        // group's reply arrives.
        todoData.get(i).setLoading(true);
        Log.e(TAG, "开始发射数据");
        // For example, group 2 gets code 10009 + 2000 = 12009.
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/sms/getSmsBoxDatas.action", defaultParam, 10009 + i * 1000);
    }

    private void refreshItemTodo(int pos) {
        // An index past the end of the list does nothing.
        if (pos >= todoData.size()) return;
        // Resetting to page 1 and clearing the rows makes the reply rebuild the group from scratch
        // instead of appending to stale rows.
        todoData.get(pos).setPage(1);
        todoData.get(pos).getItemData().getRows().clear();
        todoData.get(pos).getItemData().setTotal(0);
        showNewLoadingDialog();
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("moduleNo", todoData.get(pos).getId()));
        defaultParam.add(new RequestParam("page", todoData.get(pos).getPage()));
        defaultParam.add(new RequestParam("rows", 8));
        todoData.get(pos).setLoading(true);
        Log.e(TAG, "开始发射数据");
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/sms/getSmsBoxDatas.action", defaultParam, 10009 + pos * 1000);
    }

    @Override
    public void onCallBackFromThread(String result, int i) {
        super.onCallBackFromThread(result, i);
        Gson gson = new Gson();
        if (i == groupMark) {
            dismissNewLoadingDialog();
            BusinessTodoArrayData data1 = gson.fromJson(result, BusinessTodoArrayData.class);
            if (data1.isRtState()) {
                if (data1.getRtData() != null && data1.getRtData().size() > 0) {
                    Log.e(TAG, "开始加载具体数据");
                    todoData.addAll(data1.getRtData());
                    getItemTodo();
                }
                // Notified even when the server returns no groups, so an empty result still
                // redraws the list.
                adapter.notifyDataSetChanged();
            } else {
                Toast.makeText(context, "请求代办事项失败", Toast.LENGTH_SHORT).show();
            }
        } else if (i == readOneTodo) {
            Log.e(TAG, "单独事务标记已读成功 ");
            refreshItemTodo(pos);
        } else if (i > 10008) {
            // Decodes the group index from the request code: 12009 gives (12009 - 10009) / 1000 =
            // 2.
            int i1 = (i - 10009) / 1000;
            Log.e(TAG, "加载代办第" + i1 + "项");
            todoData.get(i1).setLoading(false);
            BusinessTodoData.BusinessTodoItemData data = gson.fromJson(result, BusinessTodoData.BusinessTodoItemData.class);
            // An empty page leaves the loaded rows unchanged; the first non-empty page becomes the
            // group's item data and later ones are appended.
            if (data.getRows() != null && data.getRows().size() > 0) {
                if (todoData.get(i1).getItemData() == null) {
                    todoData.get(i1).setItemData(data);
                } else {
                    todoData.get(i1).getItemData().getRows().addAll(data.getRows());
                }
            }
            if (todoData.get(i1).getItemData() != null) {
                // For example, with count 20 and 8 rows loaded after page 1, hasMore is true and
                // the page counter moves to 2.
                if (todoData.get(i1).getItemData().getRows().size() < todoData.get(i1).getCount()) {
                    todoData.get(i1).setHasMore(true);
                } else {
                    todoData.get(i1).setHasMore(false);
                }
                // The page counter advances only when the group has item data.
                todoData.get(i1).setPage(todoData.get(i1).getPage() + 1);
            }
            adapter.notifyItemChanged(i1);
            adapter.notifyDataSetChanged();
            // With several page requests in flight, the shared loading dialog closes only after
            // the last one replies.
            if (isDisMissLoadDialog()) {
                dismissNewLoadingDialog();
            }
        }
    }

    /**
     * True only when no group is still waiting for a page; an empty list also gives true.
     */
    private boolean isDisMissLoadDialog() {
        for (BusinessTodoData datum : todoData) {
            if (datum.isLoading()) return false;
        }
        return true;
    }


    private void setReadMsg(String ids) {
        Log.e(TAG, "标记单独代办： " + ids);
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("ids", ids));
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/sms/updateReadFlag.action", defaultParam, readOneTodo);
    }

    private void upDataTodoCount(String notify) {
        Intent intent = new Intent("todoCount");
        Bundle bundle = new Bundle();
        bundle.putString("todoItemOnClick", notify);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
        Log.e(TAG, "发送减少待办数量的广播: ");
    }

    private void readAllTodo() {
        ReadAllTask readAllTask = new ReadAllTask(context);
        readAllTask.execute();
    }

    protected class ReadAllTask extends AsyncTask<Void, Void, String> {
        private Context context;

        ReadAllTask(Context context) {
            this.context = context;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The request carries an empty parameter map.
            HashMap<String, String> dataMap = new HashMap<>();
            String path = myApp.getHttpConnectUrl() + "/sms/viewAll.action";
            return HttpClientUtil.request(context, dataMap, path);
        }

        @Override
        protected void onPostExecute(String Message) {
            // On failure, loaded rows keep their read state and only a toast appears.
            if (isReadAllFailed(Message)) {
                Toast.makeText(context, "设置全部已阅失败", Toast.LENGTH_SHORT).show();
                super.onPostExecute(Message);
                return;
            }
            for (int i = 0; i < todoData.size(); i++) {
                // groups whose rows have not been loaded yet have no item data
                if (todoData.get(i).getItemData() == null) {
                    continue;
                }
                for (int j = 0; j < todoData.get(i).getItemData().getRows().size(); j++) {
                    todoData.get(i).getItemData().getRows().get(j).setRead(true);
                }
            }
            adapter.notifyDataSetChanged();
            Toast.makeText(context, "已设置全部已阅", Toast.LENGTH_SHORT).show();
            super.onPostExecute(Message);
        }

        /**
         * A null result, a false rtState or JSON that Gson cannot parse all count as failure.
         */
        private boolean isReadAllFailed(String result) {
            try {
                ResultVO resultVO = new Gson().fromJson(result, ResultVO.class);
                return resultVO == null || !resultVO.isRtState();
            } catch (JsonSyntaxException e) {
                return true;
            }
        }
    }

    @Override
    public void onRefresh() {
        // Clearing first stops the group reply from being appended to the groups already shown.
        todoData.clear();
        adapter.notifyDataSetChanged();
        isClickReadAll = false;
        getTodoGroup();
        //延迟 2000毫秒结束刷新
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
            }
        }, 2000);
    }
}
