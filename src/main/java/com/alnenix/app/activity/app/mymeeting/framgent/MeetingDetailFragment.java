/*
 * Loads one meeting's details by its "sid" argument and fills a set of labels from the reply. init
 * reads sid, initView finds the labels in rootView, and initValue posts the getById request.
 * onCallBackFromThread parses the GET_DETAIL reply with Gson into MeetingDeatilVO and copies its
 * rtData fields into the labels. A null result or missing rtData leaves every label unchanged.
 */
package com.alnenix.app.activity.app.mymeeting.framgent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.MeetingDeatilVO;

import java.util.ArrayList;

public class MeetingDetailFragment extends BaseFragment {
    private TextView tvName;
    private TextView tvSubject;
    private TextView tvApplicant;
    private TextView tvTime;
    private TextView tvRoomName;
    private TextView tvAdmin;
    private TextView tvSummary;
    private TextView tvPersonListOut;
    private TextView tvPersonListIn;
    private TextView tvDevices;
    private TextView tvDesc;
    /**
     * Starts as an empty string and is replaced in init by the "sid" argument, which may be null
     * if that key is absent.
     */
    private String sid = "";
    private static final int GET_DETAIL = 1000;

    public MeetingDetailFragment() {
    }

    @Override
    public void init() {
        Bundle bun = getArguments();
        // With no arguments the host activity is finished and sid keeps its empty default.
        if (bun == null) {
            getActivity().finish();
            return;
        }
        sid = bun.getString("sid");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_meeting_detail, container, false);
    }

    @Override
    public void initView() {
        // Labels are looked up in rootView, which must already hold the inflated
        // fragment_meeting_detail layout.
        View v = rootView;
        tvName = (TextView) v.findViewById(R.id.tvName);
        tvSubject = (TextView) v.findViewById(R.id.tvSubject);
        tvApplicant = (TextView) v.findViewById(R.id.tvApplicant);
        tvTime = (TextView) v.findViewById(R.id.tvTime);
        tvRoomName = (TextView) v.findViewById(R.id.tvRoomName);
        tvAdmin = (TextView) v.findViewById(R.id.tvAdmin);
        tvSummary = (TextView) v.findViewById(R.id.tvSummary);
        tvPersonListOut = (TextView) v.findViewById(R.id.tvPersonListOut);
        tvPersonListIn = (TextView) v.findViewById(R.id.tvPersonListIn);
        tvDevices = (TextView) v.findViewById(R.id.tvDevices);
        tvDesc = (TextView) v.findViewById(R.id.tvDesc);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", sid));
        // The reply comes back through onCallBackFromThread with GET_DETAIL, the only code that
        // method acts on.
        startHttpRequest("POST", "/meetManage/getById.action", params, GET_DETAIL);
    }

    @Override
    public void onCallBackFromThread(String result, int requstCode) {
        super.onCallBackFromThread(result, requstCode);
        Gson gson = new Gson();
        if (requstCode == GET_DETAIL) {
            MeetingDeatilVO vo = gson.fromJson(result, MeetingDeatilVO.class);
            // Returns early when Gson yields null or the reply has no rtData, so the labels keep
            // whatever text they had.
            if (vo == null || vo.getRtData() == null) {
                return;
            }
            // Every label below reads from the same rtData bean, so a missing field only leaves
            // its own label with null text.
            tvName.setText(vo.getRtData().getMeetName());
            tvSubject.setText(vo.getRtData().getSubject());
            tvApplicant.setText(vo.getRtData().getUserName());
            // tvTime shows the bean's creation time string, not a start-to-end span as in the list
            // rows.
            tvTime.setText(vo.getRtData().getCreateTimeStr());
            tvRoomName.setText(vo.getRtData().getMeetRoomName());
            tvAdmin.setText(vo.getRtData().getManagerName());
            tvPersonListOut.setText(vo.getRtData().getAttendeeNotNames());
            tvPersonListIn.setText(vo.getRtData().getAttendeeOut());
            tvDevices.setText(vo.getRtData().getEquipmentNames());
        }
    }
}
