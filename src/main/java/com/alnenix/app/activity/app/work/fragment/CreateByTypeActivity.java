/*
 * Lists the workflow types in one sort, given by the sortId extra, and starts a new work item of
 * the chosen type. initValue requests every type of that sort in one large page. A click either
 * creates the work on the server at once, when the type's runNamePriv is 0, or passes the flow id
 * and runNamePriv to CreateNewWorkActivity so a title can be entered. The creation response opens
 * the new item's form in a web view and finishes both this screen and CreateTypeActivity.instance.
 */
package com.alnenix.app.activity.app.work.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.CreateNewWorkActivity;
import com.alnenix.app.activity.app.work.CreateTypeActivity;
import com.alnenix.app.activity.app.work.adapter.TypeTypeAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.WorkCreateByTypeVO;
import com.alnenix.app.vo.WorkCreateCommitVO;

import java.util.ArrayList;

public class CreateByTypeActivity extends BaseActivity {


    private static final int GET_LIST = 1000;
    private static final int CREATE_NEW_WORK_WITH_NO_PARAMS = 10001;
    private ListView lvContent;
    private TypeTypeAdapter adapter;
    private String fType;
    private String sortId;
    /**
     * Static handle set in init so that other screens can finish this activity; it holds the most
     * recently created instance.
     */
    public static CreateByTypeActivity instance = null;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_create_by_type);
    }

    @Override
    public void init() {
        instance = this;
        // The int extra is turned into a string, and a missing extra gives -1, which makes the
        // activity finish.
        sortId = "" + getIntent().getIntExtra("sortId", -1);
        if (sortId.equals("-1")) {
            finish();
        }
        setNavigationTitle("新建工作");

    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new TypeTypeAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("sortId", sortId));
        // A rows value of 10000 asks for all types of the sort in one page, so this screen does no
        // paging.
        defaultParam.add(new RequestParam("rows", 10000));
        startHttpRequest("POST", "/mobileWorkflow/getFlowTypeBySortAndPriv.action", defaultParam, GET_LIST);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                WorkCreateByTypeVO.RowsBean item = (WorkCreateByTypeVO.RowsBean) adapter.getItem(position);
                if (item.getRunNamePriv() == 0) {//无title word
                    ArrayList<RequestParam> defaultParam = getDefaultParam();
                    // fType is kept in a field because the creation response handler reuses it as
                    // flowId in the form URL.
                    fType = String.valueOf(item.getFlowId());
                    defaultParam.add(new RequestParam("fType", fType));
                    startHttpRequest("POST", "/flowRun/createNewWork.action", defaultParam, CREATE_NEW_WORK_WITH_NO_PARAMS);


                } else {//可以填title
                    Bundle bundle = new Bundle();
                    // Both values are passed as strings in the bundle for CreateNewWorkActivity to
                    // read.
                    bundle.putString("runNamePriv", "" + item.getRunNamePriv());
                    bundle.putString("fType", "" + item.getFlowId());
                    Intent intent = new Intent(CreateByTypeActivity.this, CreateNewWorkActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });


    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);

        Gson gson = new Gson();

        switch (requestCode) {
            case GET_LIST:
                WorkCreateByTypeVO workCreateByTypeVO = gson.fromJson(result, WorkCreateByTypeVO.class);
                // The type rows from the response are appended to the adapter in the order
                // received.
                adapter.addLast(workCreateByTypeVO.getRows());
                break;
            case CREATE_NEW_WORK_WITH_NO_PARAMS:
                WorkCreateCommitVO workCreateCommitVO = gson.fromJson(result, WorkCreateCommitVO.class);
                // A null response or missing rtData leaves this screen open and opens no form.
                if (workCreateCommitVO == null || workCreateCommitVO.getRtData() == null) {
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(CreateByTypeActivity.this, WebviewActivity.class);
                // The form URL takes flowId from the saved fType, while the logged URL below takes
                // it from the response's rtData.
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()
                        + "/system/mobile/phone/workflow/prcs/form.jsp?" +
                        "runId=" + workCreateCommitVO.getRtData().getRunId() +
                        "&frpSid=" + workCreateCommitVO.getRtData().getFrpSid() +
                        "&flowId=" + fType);
                LogUtil.logE(MyApp.getInstance().getHttpConnectUrl()
                        + "/system/mobile/phone/workflow/prcs/form.jsp?" +
                        "runId=" + workCreateCommitVO.getRtData().getRunId() +
                        "&frpSid=" + workCreateCommitVO.getRtData().getFrpSid() +
                        "&flowId=" + workCreateCommitVO.getRtData().getFlowId());

                CreateByTypeActivity.this.startActivityForResult(intent, 0);
                // After the form starts, the type-picker screen held in
                // CreateTypeActivity.instance and this screen are both finished, so going back
                // from the form skips them.
                CreateTypeActivity.instance.finish();
                CreateByTypeActivity.this.finish();
                break;
        }

    }
}
