/*
 * Edits a group's name (type 1) or announcement (type 2) on the IM server. init reads the type and
 * group id from the intent, the right navigation button posts the entered text with the matching
 * cmd, and a response under request code 1000 shows a success toast and closes the screen.
 */
package com.alnenix.app.activity.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

public class ModifyGroupActivity extends BaseActivity {
    /**
     * 1 edits the group name and 2 the announcement; the title and request fields follow it.
     */
    private int type = 1;
    private MyApp myApp;
    private String gid = "";
    private EditText edtContent;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_modify_group);
    }

    @Override
    public void init() {
        myApp = MyApp.getInstance();
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type");
        gid = bundle.getString("gid");
        // The right navigation button shows the OK text and acts as the submit button handled in
        // onClick.
        setNavigationRrightButtom(R.string.ok, R.color.white);
    }

    @Override
    public void initView() {
        edtContent = (EditText) findViewById(R.id.edtContent);
        if (type == 1) {
            setNavigationTitle("修改群名称");
        } else {
            setNavigationTitle("修改群公告");
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.navigation_right_btn:
                String contents = edtContent.getText().toString();
                // Empty input stops here with a toast, before any request is built.
                if (TextUtils.isEmpty(contents)) {
                    showToast("输入内容为空");
                    return;
                }
                ArrayList<RequestParam> requestParams = getDefaultParam();
                requestParams.add(new RequestParam("gid", gid));
                // For any other type only gid and the default params are sent, with no cmd.
                switch (type) {
                    case 1:
                        requestParams.add(new RequestParam("name", contents));
                        requestParams.add(new RequestParam("cmd", "updateroomname"));
                        break;
                    case 2:
                        requestParams.add(new RequestParam("subject", contents));
                        requestParams.add(new RequestParam("cmd", "updateroomsubject"));
                        break;
                }
                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", requestParams, 1000);
                break;
        }
    }
    @Override
    public void onCallBackFromThread(String str, int requestCode) {
        super.onCallBackFromThread(str, requestCode);
        // Any callback under code 1000 counts as success; the response body is not read.
        if (requestCode == 1000) {
            showToast("设置成功");
            finish();
        }
    }
}
