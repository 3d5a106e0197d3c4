/*
 * Shows one vehicle-use request, identified by the "sid" extra, and lets the user approve or
 * reject it. init reads the id from the intent extras, initView binds the ten MsgTextView rows,
 * and initValue posts the id to the detail endpoint. The JSON reply arrives in
 * onCallBackFromThread, where Gson parses it and each field fills its row. The navigation bar's
 * right button opens a bottom dialog, each choice posts an approval request, and the reply to that
 * request closes the activity.
 */
package com.alnenix.app.activity.app.car;

import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.MyCarDetailVO;
import com.alnenix.app.widget.view.msgtextview.MsgTextView;

import java.util.ArrayList;

public class MyCarDetailActivity extends BaseActivity {

    /**
     * These request codes are passed to startHttpRequest and returned with each reply.
     * onCallBackFromThread switches on them to decide how to handle the result.
     */
    private static final int GET_CAR_DETAIL = 1000;

    private static final int APPLY_CAR = 1001;

    private MsgTextView msgtvDriver;

    private MsgTextView msgtvUser;

    private MsgTextView msgtvStartTime;

    private MsgTextView msgtvEndTime;

    private MsgTextView msgtvTarget;

    private MsgTextView msgtvMileage;

    private MsgTextView msgtvChoiceCar;

    private MsgTextView msgtvDispatcher;

    private MsgTextView msgtvReason;

    private MsgTextView msgtvRemarks;

    /**
     * Set in init from the extras, then sent as the "sid" parameter in both the detail request and
     * the approval request.
     */
    private String sid;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_car_detail);
    }

    @Override
    public void init() {

        Bundle bundle = getIntent().getExtras();

        // Without extras there is no sid to load, so the activity finishes. The return also skips
        // setting the title, the right button and sid.
        if (bundle == null) { //没有传递数据

            finish();

            return;

        }

        setNavigationTitle("申请车辆详情");
        setNavigationRrightButtom(R.string.reply, R.color.white);
        sid = bundle.getString("sid");

    }

    @Override
    public void initView() {

        msgtvDriver = (MsgTextView) findViewById(R.id.msgtvDriver);
        msgtvUser = (MsgTextView) findViewById(R.id.msgtvUser);
        msgtvStartTime = (MsgTextView) findViewById(R.id.msgtvStartTime);
        msgtvEndTime = (MsgTextView) findViewById(R.id.msgtvEndTime);
        msgtvTarget = (MsgTextView) findViewById(R.id.msgtvTarget);
        msgtvMileage = (MsgTextView) findViewById(R.id.msgtvMileage);
        msgtvChoiceCar = (MsgTextView) findViewById(R.id.msgtvChoiceCar);
        msgtvDispatcher = (MsgTextView) findViewById(R.id.msgtvDispatcher);
        msgtvReason = (MsgTextView) findViewById(R.id.msgtvReason);
        msgtvRemarks = (MsgTextView) findViewById(R.id.msgtvRemarks);

    }

    @Override
    public void initValue() {

        ArrayList<RequestParam> params = getDefaultParam();

        params.add(new RequestParam("sid", sid));

        // The reply to this request comes back with GET_CAR_DETAIL, which routes it to the branch
        // that fills the rows.
        startHttpRequest("POST", "/vehicleUsageManage/getInfoById.action", params, GET_CAR_DETAIL);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);

        Gson gson = new Gson();

        switch (requestCode) {
            case GET_CAR_DETAIL:
                // The whole reply is parsed as MyCarDetailVO, and the displayed fields are read
                // from its rtData bean.
                MyCarDetailVO vo = gson.fromJson(result, MyCarDetailVO.class);

                MyCarDetailVO.RtDataBean bean = vo.getRtData();

                msgtvDriver.setRightText(bean.getVuDriver());
                msgtvUser.setRightText(bean.getVuUserName());
                msgtvStartTime.setRightText(bean.getVuStartStr());
                msgtvEndTime.setRightText(bean.getVuEndStr());
                msgtvTarget.setRightText(bean.getVuDestination());
                // Mileage is joined with an empty string so that whatever value the getter returns
                // becomes text for setRightText.
                msgtvMileage.setRightText(bean.getVuMileage() + "");
                msgtvChoiceCar.setRightText(bean.getVehicleName());
                msgtvDispatcher.setRightText(bean.getVuOperatorName());
                msgtvReason.setRightText(bean.getVuReason());
                msgtvRemarks.setRightText(bean.getVuRemark());

                break;

            // An approval reply is not parsed; receiving it simply closes the detail screen.
            case APPLY_CAR:

                finish();

                break;
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // super.onClick runs for every click, but only the navigation bar's right button opens the
        // action dialog.
        if (v.getId() == R.id.navigation_right_btn) {

            final ArrayList<String> strings = new ArrayList<>();

            strings.add("批准");
            strings.add("不批准");
            strings.add("删除");
            //status：1=批准，3=不批准

            DialogUtil.showBottomDialog(MyCarDetailActivity.this, strings, new DialogUtil.OnCallBackListener() {
                @Override
                public void onCallBack(int position, Object data) {

                    // Each choice builds its parameters from the default list plus sid, and the
                    // chosen case then appends the status value.
                    ArrayList<RequestParam> params2 = getDefaultParam();

                    params2.add(new RequestParam("sid", sid));

                    // The dialog position sets the status sent: position 0 sends status 1 (批准) and
                    // position 1 sends status 3 (不批准). Both choices post to the same approval
                    // endpoint with APPLY_CAR, so the reply finishes the activity.
                    switch (position) {

                        case 0:
                            params2.add(new RequestParam("status", 1));

                            startHttpRequest("POST", "/vehicleUsageManage/approval.action", params2, APPLY_CAR);

                            break;
                        case 1:
                            params2.add(new RequestParam("status", 3));

                            startHttpRequest("POST", "/vehicleUsageManage/approval.action", params2, APPLY_CAR);

                            break;
                    }

                }
            });

        }
    }
}
