/*
 * Collects the name fields for a new workflow run, posts them to the server and then opens the
 * run's form in a web view. The runNamePriv extra is an integer code that decides which of the
 * name, prefix and suffix rows stay visible in initValue and which of their texts onClick adds to
 * the request. fType is sent as the flow type. When the reply carries rtData, the form URL is
 * built from its runId and frpSid plus fType. This screen and the two earlier selection screens
 * are then closed through their static instance fields.
 */
package com.alnenix.app.activity.app.work;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.fragment.CreateByTypeActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.WorkCreateCommitVO;

import java.util.ArrayList;

public class CreateNewWorkActivity extends BaseActivity {

    private LinearLayout llPrefix;
    private LinearLayout llSuffix;
    private LinearLayout llWorkName;

    private EditText edtWorkName;
    private EditText edtSuffix;
    private EditText edtPrefix;


    /**
     * Integer code kept as text and parsed with Integer.parseInt in both initValue and onClick, so
     * a null or non-numeric extra throws NumberFormatException there.
     */
    private String runNamePriv;
    private String fType;

    /**
     * Request code passed to startHttpRequest and matched in onCallBackFromThread to route the
     * create reply.
     */
    private static final int COMMIT = 1000;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_create_new_work);
    }

    @Override
    public void init() {
        setNavigationTitle("新建工作");
        setNavigationRrightButtom(R.string.ok, R.color.white);

        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
        }

        runNamePriv = bundle.getString("runNamePriv");
        fType = bundle.getString("fType");
    }

    @Override
    public void initView() {
        llPrefix = (LinearLayout) findViewById(R.id.llPrefix);
        llSuffix = (LinearLayout) findViewById(R.id.llSuffix);
        llWorkName = (LinearLayout) findViewById(R.id.llWorkName);


        edtPrefix = (EditText) findViewById(R.id.edtPrefix);
        edtSuffix = (EditText) findViewById(R.id.edtSuffix);
        edtWorkName = (EditText) findViewById(R.id.edtWorkName);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

        // Code 0 hides all three rows, 1 keeps only the name, 2 keeps name and suffix, and 3 keeps
        // name and prefix. Any other code, such as 4, leaves all three visible.
        switch (Integer.parseInt(runNamePriv)) {
            case 0:
                llWorkName.setVisibility(View.GONE);
                llPrefix.setVisibility(View.GONE);
                llSuffix.setVisibility(View.GONE);
                break;
            case 1:
                llPrefix.setVisibility(View.GONE);
                llSuffix.setVisibility(View.GONE);
                break;
            case 2:
                llPrefix.setVisibility(View.GONE);
                break;
            case 3:
                llSuffix.setVisibility(View.GONE);
                break;
        }

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.navigation_right_btn:
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("fType", fType));
                int runPriv = Integer.parseInt(runNamePriv);
                // Sent fields mirror the visibility rules: runName for codes 1 to 4, preName for 3
                // and 4, sufName for 2 and 4. For example, code 3 sends runName and preName, and
                // code 0 sends only fType with the defaults.
                if (runPriv == 1 || runPriv == 2 || runPriv == 3 || runPriv == 4) {
                    params.add(new RequestParam("runName", edtWorkName.getText().toString()));
                }
                if (runPriv == 3 || runPriv == 4) {
                    params.add(new RequestParam("preName", edtPrefix.getText().toString()));
                }
                if (runPriv == 2 || runPriv == 4) {
                    params.add(new RequestParam("sufName", edtSuffix.getText().toString()));
                }

                startHttpRequest("POST", "/flowRun/createNewWork.action", params, COMMIT);
                break;
        }

    }

    @Override
    public void onCallBackFromThread(String response, int requestCode) {
        super.onCallBackFromThread(response, requestCode);

        Gson gson = new Gson();


        switch (requestCode) {
            case COMMIT:
                WorkCreateCommitVO workCreateCommitVO = gson.fromJson(response, WorkCreateCommitVO.class);
                // A reply that parses to null or lacks rtData leaves this screen open with nothing
                // opened.
                if (workCreateCommitVO == null || workCreateCommitVO.getRtData() == null) {
                    break;
                }
                Intent intent=new Intent();
                intent.setClass(this,WebviewActivity.class);
                // The form URL uses fType as flowId, while the logged URL on the next line takes
                // flowId from the reply.
                intent.putExtra("url", MyApp.getInstance().getHttpConnectUrl()+"/system/mobile/phone/workflow/prcs/form.jsp?runId="+workCreateCommitVO.getRtData().getRunId()+"&frpSid="+workCreateCommitVO.getRtData().getFrpSid()+"&flowId="+fType);
               LogUtil.logE(MyApp.getInstance().getHttpConnectUrl()+"/system/mobile/phone/workflow/prcs/form.jsp?runId="+workCreateCommitVO.getRtData().getRunId()+"&frpSid="+workCreateCommitVO.getRtData().getFrpSid()+"&flowId="+workCreateCommitVO.getRtData().getFlowId());
                startActivityForResult(intent, 0);
                // Finishing both earlier screens through their static instance fields makes Back
                // skip the type selection steps; both fields must be non-null here.
                CreateByTypeActivity.instance.finish();
                CreateTypeActivity.instance.finish();
                finish();
                break;
        }
    }
}
