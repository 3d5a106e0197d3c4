/*
 * Shows one meeting application's details and lets the user approve or reject it. The sid and
 * position extras sent by the list fragment choose the record and whether the approval action
 * appears. initValue posts sid to the detail endpoint, and onCallBackFromThread routes each reply
 * by its request id: a GET_DETAIL reply fills the text views, and a DO_APPLY reply closes the
 * screen. Choosing an option in the bottom dialog posts sid with a status code to the approve
 * endpoint.
 */
package com.alnenix.app.activity.app.meetingapply;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.MeetingDeatilVO;

import java.util.ArrayList;

public class ApplyDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request ids are passed to startHttpRequest and matched again in onCallBackFromThread, which
     * is how the detail reply is told apart from the approval reply.
     */
    private static final int GET_DETAIL = 1000;
    private static final int DO_APPLY = 1001;
    private TextView tvName, tvSubject, tvApplicant, tvTime, tvRoomName, tvAdmin, tvSummary, tvPersonListOut, tvPersonListIn, tvDevices, tvDesc;
    private String sid = "";

    /**
     * Tab index of the list this screen was opened from. It defaults to 1 when the extra is
     * missing, which keeps the right-hand button hidden.
     */
    private int position = 1;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_apply_detail);
    }

    @Override
    public void init() {
        position = getIntent().getExtras().getInt("position", 1);
        // Only a screen opened from the first tab, with position 0, gets the right navigation
        // button that leads to the approve or reject dialog.
        if (position == 0) {
            setNavigationRrightButtom(R.string.control, R.color.white);
        }
        sid = getIntent().getExtras().getString("sid");
        // An empty or missing sid leaves no record to load, so an error toast is shown and the
        // activity is asked to finish.
        if (TextUtils.isEmpty(sid)) {
            showToast("参数错误");
            finish();
        }
        setNavigationTitle("审批详情");
    }

    @Override
    public void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        tvSubject = (TextView) findViewById(R.id.tvSubject);
        tvApplicant = (TextView) findViewById(R.id.tvApplicant);
        tvTime = (TextView) findViewById(R.id.tvTime);
        tvRoomName = (TextView) findViewById(R.id.tvRoomName);
        tvAdmin = (TextView) findViewById(R.id.tvAdmin);
        tvSummary = (TextView) findViewById(R.id.tvSummary);
        tvPersonListOut = (TextView) findViewById(R.id.tvPersonListOut);
        tvPersonListIn = (TextView) findViewById(R.id.tvPersonListIn);
        tvDevices = (TextView) findViewById(R.id.tvDevices);
        tvDesc = (TextView) findViewById(R.id.tvDesc);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", sid));
        startHttpRequest("POST", "/meetManage/getById.action", params, GET_DETAIL);
    }

    @Override
    public void onCallBackFromThread(String result, int requestId) {
        super.onCallBackFromThread(result, requestId);
        Gson gson = new Gson();
        MeetingDeatilVO vo;
        switch (requestId) {
            case GET_DETAIL:
                vo = gson.fromJson(result, MeetingDeatilVO.class);
                MeetingDeatilVO.RtDataBean bean = vo.getRtData();
                // A reply without rtData returns early and leaves the views as they were.
                if (bean == null) return;
                tvName.setText(bean.getMeetName());
                tvSubject.setText(bean.getSubject());
                tvAdmin.setText(bean.getUserName());
                tvSummary.setText(bean.getRecorderName());
                break;

            case DO_APPLY:
                // The screen closes once the approve call answers. When the list comes back to the
                // front, its onResume fetches the tab again.
                finish();
                break;
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.navigation_right_btn) {
            // The two labels, approve and then reject, are copied into a list in this order. The
            // dialog reports the tapped index, and the switch below maps that index to a status.
            String[] btns = new String[]{"批准", "不批准"};
            ArrayList<String> data = new ArrayList<>();
            for (String btn : btns) {
                data.add(btn);
            }

            DialogUtil.showBottomDialog(this, data, new DialogUtil.OnCallBackListener() {
                @Override
                public void onCallBack(int position, Object data) {
                    ArrayList<RequestParam> params = getDefaultParam();
                    params.add(new RequestParam("sid", sid));
                    // Tapping option 0 sends status 1, and option 1 sends status 3. Any other
                    // index adds no status and still posts the request.
                    switch (position) {
                        case 0://通过
                            params.add(new RequestParam("status", 1));
                            break;
                        case 1://不通过
                            params.add(new RequestParam("status", 3));
                            break;
                    }

                    startHttpRequest("POST", "/meetManage/approve.action", params, DO_APPLY);
                }
            });
        }
    }
}
