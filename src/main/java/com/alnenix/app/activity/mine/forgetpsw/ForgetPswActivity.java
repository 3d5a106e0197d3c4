/*
 * Changes the signed-in user's password from three fields: old, new and repeated new. On btnOk,
 * onClick checks that the new and repeated values match, then posts the old and new values plus
 * the default parameters to the updatePassword action with request code 1000. onCallBackFromThread
 * takes that reply, parses it with Gson into the inner ResponseVO and either shows an error toast
 * or opens CompleteChangePswActivity. The loading dialog opened in onClick is closed on every
 * path, whether the passwords mismatch or a reply arrives.
 */
package com.alnenix.app.activity.mine.forgetpsw;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;

import java.util.ArrayList;

public class ForgetPswActivity extends BaseActivity {

    private EditText edtOldPsw, edtNewPsw, edtRePsw;
    private MyApp myApp = MyApp.getInstance();
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_forget_psw);
        setNavigationTitle("更改密码");
    }

    @Override
    public void initView() {
        edtOldPsw = (EditText) findViewById(R.id.edtOldPsw);
        edtNewPsw = (EditText) findViewById(R.id.edtNewPsw);
        edtRePsw = (EditText) findViewById(R.id.edtRePsw);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId())
        {
            case R.id.btnOk:
                // The dialog opens before validation, so the mismatch branch below has to dismiss
                // it itself before returning.
                showNewLoadingDialog();
                // Only equality is checked here: two empty fields count as a match and go on to
                // the request.
                if(!edtNewPsw.getText().toString().equals(edtRePsw.getText().toString()))
                {
                    dismissDialog();
                    dismissNewLoadingDialog();
                    showToast("两次输入密码不一致");
                    return;
                }
                // The old and new passwords are appended to the default parameter list as the raw
                // text of their fields.
                ArrayList<RequestParam> rps = getDefaultParam();
                rps.add(new RequestParam("oldPassword", edtOldPsw.getText().toString()));
                rps.add(new RequestParam("newPassword", edtNewPsw.getText().toString()));
                // 1000 is the request code that onCallBackFromThread compares against to recognise
                // this reply.
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/personManager/updatePassword.action", rps, 1000);

                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        // Replies that carry any other request code get only the superclass handling above.
        if(requestCode == 1000)
        {
            dismissDialog();
            dismissNewLoadingDialog();
            Gson gson = new Gson();
            ResponseVO vo;
            // Malformed JSON throws JsonParseException and becomes null here; Gson also returns
            // null for empty input, so both cases end in the generic failure toast.
            try {
                vo = gson.fromJson(result, ResponseVO.class);
            } catch (JsonParseException e) {
                vo = null;
            }
            if(vo == null)
            {
                showToast("修改密码失败，请重试");
                return;
            }
            // If rtState is absent from the reply it keeps its default of false, so that reply
            // counts as a failure and its rtMsg is shown.
            if(!vo.isRtState())
            {
                showToast(vo.getRtMsg());
            }else {
                // This screen is not finished here; the completion screen opens on top of it.
                startActivity(new Intent(ForgetPswActivity.this, CompleteChangePswActivity.class));
            }
        }
    }

    /**
     * Gson fills these fields by name from the reply; rtData is typed Object because only rtState
     * and rtMsg are read.
     */
    class ResponseVO{

        private String rtMsg;
        private Object rtData;
        private boolean rtState;

        public String getRtMsg() {
            return rtMsg;
        }

        public void setRtMsg(String rtMsg) {
            this.rtMsg = rtMsg;
        }

        public boolean isRtState() {
            return rtState;
        }

        public void setRtState(boolean rtState) {
            this.rtState = rtState;
        }

        public Object getRtData() {
            return rtData;
        }

        public void setRtData(Object rtData) {
            this.rtData = rtData;
        }
    }
}
