/*
 * Lists the document flows the user may draft from and opens DraftCreateActivity for the tapped
 * one. initValue requests the creatable flows, and the reply's rtData entries are appended to the
 * adapter. A tap passes that entry's sid on as the flow id.
 */
package com.alnenix.app.activity.app.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.adapter.DraftAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.vo.DraftListVO;

/**
 * 公文起草列表
 */
public class DraftListActivity extends BaseActivity {
    private static final int GET_DRAFT_LIST = 1000;
    private DraftAdapter adapter;
    private ListView lvContent;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_draft_list);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new DraftAdapter(this, lvContent);
        lvContent.setAdapter(adapter);

        // The title is set here rather than in init, which is left empty.
        setNavigationTitle("公文起草");
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DraftListVO.RtDataBean bean = (DraftListVO.RtDataBean) adapter.getItem(position);

                Bundle bundle = new Bundle();
                // sid is sent as a string extra; DraftCreateActivity reads it with getString and
                // posts it as both fType and flowId.
                bundle.putString("sid", "" + bean.getSid());
                Intent intent = new Intent(DraftListActivity.this, DraftCreateActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initValue() {
        startHttpRequest("POST", "/docFlowPriv/listCreatableFlow.action", getDefaultParam(), GET_DRAFT_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCodeId) {
        super.onCallBackFromThread(result, requestCodeId);

        Gson gson = new Gson();
        switch (requestCodeId) {
            case GET_DRAFT_LIST:
                DraftListVO vo = gson.fromJson(result, DraftListVO.class);
                // Rows are appended without clearing, so each reply adds to whatever the list
                // already holds.
                adapter.addLast(vo.getRtData());
                break;
        }

    }

    @Override
    public void init() {

    }
}
