/*
 * Loads the workflow categories the user may create from, all in one request of up to 10000 rows,
 * and lists them. Tapping a row opens CreateByTypeActivity with that row's sortId. initLayout
 * stores this activity in a static field so that a later step of the creation flow can finish it.
 */
package com.alnenix.app.activity.app.work;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.adapter.TypeAdapter;
import com.alnenix.app.activity.app.work.fragment.CreateByTypeActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.WorkCreateTypeVO;

import java.util.ArrayList;

/**
 * 工作流类型选择
 */

public class CreateTypeActivity extends BaseActivity {

    private ListView lvContent;
    private TypeAdapter adapter;

    private static final int GET_LIST = 1000;

    /**
     * Set in initLayout and never cleared here; CreateNewWorkActivity calls finish on it once a
     * run has been created.
     */
    public static CreateTypeActivity instance = null;

    @Override
    public void initLayout() {
        instance = this;
        setContentView(R.layout.activity_create_type);
    }

    @Override
    public void init() {
        setNavigationTitle("新建工作");
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);

        adapter = new TypeAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Rows with no data item are ignored, so no screen opens for them.
                if (adapter.getItem(i) == null) {
                    return;
                }

                WorkCreateTypeVO.RowsBean data = (WorkCreateTypeVO.RowsBean) adapter.getItem(i);
                Intent intent = new Intent(CreateTypeActivity.this, CreateByTypeActivity.class);
                intent.putExtra("sortId", data.getSortId());
                startActivity(intent);
            }
        });

    }

    @Override
    public void initValue() {

        ArrayList<RequestParam> params = getDefaultParam();
        // A single page of up to 10000 rows is requested, and this screen does no paging.
        params.add(new RequestParam("rows", 10000));
        startHttpRequest("POST", "/mobileWorkflow/getFlowSortByPriv.action", params, GET_LIST);
        showLoadingDialog();
    }

    @Override
    public void onCallBackFromThread(String response, int requestCode) {
        super.onCallBackFromThread(response, requestCode);

        Gson gson = new Gson();

        // The loading dialog is dismissed before parsing, whatever the request code.
        dismissDialog();
        switch (requestCode) {
            case GET_LIST:
                WorkCreateTypeVO workCreateTypeVO = gson.fromJson(response, WorkCreateTypeVO.class);
                // The list is appended to and refreshed only when at least one row came back; an
                // empty or absent row list leaves it unchanged.
                if (workCreateTypeVO.getRows() != null && workCreateTypeVO.getRows().size() > 0) {
                    adapter.addLast(workCreateTypeVO.getRows());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }
}
