/*
 * Lets the user name a new document draft for a flow and then opens its form. The flow's sid
 * arrives as an extra, and the right navigation button posts it with the typed name to create the
 * work item. The CREATE_DRAFT reply supplies the run ids used to open the form page in
 * WebviewActivity.
 */
package com.alnenix.app.activity.app.document;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.DraftCreateVO;

import java.util.ArrayList;

/**
 * 公文起草
 */
public class DraftCreateActivity extends BaseActivity {
    private static final int CREATE_DRAFT = 1000;
    private EditText edtContent;
    private String sid;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_draft_create);
    }

    @Override
    public void init() {
        setNavigationTitle("公文起草");
        setNavigationRrightButtom(R.string.ok, R.color.white);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getString("sid");
        } else {
            // Without extras the screen is closed, and sid stays null.
            finish();
        }

    }

    @Override
    public void initView() {
        edtContent = (EditText) findViewById(R.id.edtContent);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("validation", 0));
                params.add(new RequestParam("fType", sid));
                // The text is sent exactly as entered; an empty name is not blocked here.
                params.add(new RequestParam("runName", edtContent.getText().toString()));
                startHttpRequest("POST", "/flowRun/createNewWork.action", params, CREATE_DRAFT);
                break;
        }
    }


    @Override
    public void onCallBackFromThread(String result, int requestCodeId) {
        super.onCallBackFromThread(result, requestCodeId);

        Gson gson = new Gson();
        switch (requestCodeId) {
            case CREATE_DRAFT:
                // The reply must contain rtData, because its fields are read without a null check.
                DraftCreateVO vo = gson.fromJson(result, DraftCreateVO.class);
                Intent intent = new Intent();
                intent.setClass(this, WebviewActivity.class);
                // The form URL combines the server base URL with runId and frpSid from the reply,
                // the same sid as flowId, and isNew=1.
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/workflow/prcs/form.jsp?runId=" + vo.getRtData().getRunId() + "&frpSid=" + vo.getRtData().getFrpSid() + "&flowId=" + sid + "&isNew=1");
                startActivityForResult(intent, 0);
                break;
        }
    }
}
