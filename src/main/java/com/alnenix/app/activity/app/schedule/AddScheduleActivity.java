/*
 * Creates a schedule entry, or edits one whose details arrive as JSON under the extra "vo", and
 * posts it to calendarManage/addOrUpdate.action. init parses the record and picks the title.
 * initValue then reads that record to prefill the type radio, the level label, both time labels
 * and the content. The user picks times from two picker dialogs that share onDateSet and a level
 * from a five-option dialog, and these set the calType and calLevel fields. Save validates the
 * visible texts, sends them with those fields, and the activity finishes on the request callback.
 */
package com.alnenix.app.activity.app.schedule;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.ScheduleDetailVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AddScheduleActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {
    /**
     * Request code passed to startHttpRequest for the save call.
     */
    private static final int ADD_UPDATE = 1000;

    private ScheduleDetailVO vo = null;
    private RadioGroup radioGroup;
    private TextView tvStartTime, tvEndTime, tvCallLevel;
    private EditText edtContent;

    private TimePickerDialog startTimePicker, endTimePicker;

    private String calType = "0";// 日程安排类型0工作，1个人，
    private String calLevel = "0";// 未指定0，重要/紧急1，重要/不紧急2，不重要/紧急3，不重要/不紧急4

    private String strStartTime, strEndTime;
    /**
     * Picked times in milliseconds, kept only so onDateSet can compare end against start. The
     * values sent to the server are the label texts.
     */
    private long startTime, endTime;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_schedule);
    }

    @Override
    public void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // When extras are present, the activity is in edit mode. The JSON is expected under
            // "vo" and parsed into the record that initValue and the save step read.
            vo = new Gson().fromJson(bundle.getString("vo"), ScheduleDetailVO.class);

            // The record's numeric type becomes the string form that is sent as calType, "0" or
            // "1".
            calType = vo.getRtData().getCalType() + "";

        }

        if (vo == null)
            setNavigationTitle("新建日程");
        else
            setNavigationTitle("日程编辑");

        // The save action is handled in onClick under navigation_right_btn.
        setNavigationRrightButtom(R.string.save, R.color.white);

    }

    @Override
    public void initView() {
        radioGroup = findViewById(R.id.radioGroup);
        tvStartTime = findViewById(R.id.tvStartTime);
        tvEndTime = findViewById(R.id.tvEndTime);
        edtContent = findViewById(R.id.edtContent);
        tvCallLevel = findViewById(R.id.tvCallLevel);

        // Both pickers report to this activity's onDateSet, which tells them apart by the tag each
        // is shown with in onClick.
        startTimePicker = new TimePickerDialog.Builder().setCallBack(this).setType(Type.ALL).setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg)).build();

        endTimePicker = new TimePickerDialog.Builder().setCallBack(this).setType(Type.ALL).setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color)).setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg)).setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg)).build();
    }

    @Override
    public void initListener() {
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);

        tvCallLevel.setOnClickListener(this);
        // The radio buttons map to calType, "1" for personal and "0" for work. Any later
        // radioGroup.check call also updates calType through this listener.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbSchedulePerson:
                        calType = "1";
                        break;
                    case R.id.rbScheduleWork:
                        calType = "0";
                        break;
                }
            }
        });
    }

    @Override
    public void initValue() {
        // Personal is the default for a new entry. In edit mode, a stored type of 0 or 1 overrides
        // it, and any other value leaves personal checked.
        radioGroup.check(R.id.rbSchedulePerson);
        if (vo != null) {
            ScheduleDetailVO.RtDataBean data = vo.getRtData();
            switch (data.getCalType()) {
                case 0:
                    radioGroup.check(R.id.rbScheduleWork);
                    break;
                case 1:
                    radioGroup.check(R.id.rbSchedulePerson);
                    break;
            }

            // The stored level is copied so a save without opening the level dialog resends it.
            // The label shows one of the five known codes, and any other code leaves the layout's
            // text.
            calLevel = data.getCalLevel();
            if (data.getCalLevel().equals("0")) {
                tvCallLevel.setText("未指定");
            } else if (data.getCalLevel().equals("1")) {
                tvCallLevel.setText("重要/紧急");
            } else if (data.getCalLevel().equals("2")) {
                tvCallLevel.setText("重要/不紧急");
            } else if (data.getCalLevel().equals("3")) {
                tvCallLevel.setText("不重要紧急");
            } else if (data.getCalLevel().equals("4")) {
                tvCallLevel.setText("不重要不紧急");
            }

            // The prefilled texts are what save submits, so unchanged times are resent as they
            // were stored.
            tvStartTime.setText(data.getStartTimeStr());
            tvEndTime.setText(data.getEndTimeStr());
            edtContent.setText(data.getContent());
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tvCallLevel:
                // A new dialog is built on each tap. Each of its five options sets calLevel and
                // the label to the same code and text pair, then dismisses the dialog.
                final Dialog dialog = new Dialog(this, R.style.dialogStyle);
                dialog.setContentView(R.layout.dialog_picke_call_level);

                dialog.findViewById(R.id.tvCallLevel_0).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calLevel = "0";// 未指定0，重要/紧急1，重要/不紧急2，不重要/紧急3，不重要/不紧急4
                        tvCallLevel.setText("未指定");
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.tvCallLevel_1).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calLevel = "1";
                        tvCallLevel.setText("重要/紧急");
                        dialog.dismiss();
                    }
                });

                dialog.findViewById(R.id.tvCallLevel_2).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calLevel = "2";
                        tvCallLevel.setText("重要/不紧急");
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.tvCallLevel_3).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calLevel = "3";
                        tvCallLevel.setText("不重要/紧急");
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.tvCallLevel_4).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        calLevel = "4";
                        tvCallLevel.setText("不重要/不紧急");
                        dialog.dismiss();
                    }
                });

                dialog.show();

                break;
            case R.id.tvStartTime:

                startTimePicker.show(getSupportFragmentManager(), "startTime");
                break;
            case R.id.tvEndTime:

                endTimePicker.show(getSupportFragmentManager(), "endTime");
                break;
            case R.id.navigation_right_btn:

                // Starts from the base activity's default parameters. sid is added only when
                // editing, so a new entry is sent without it.
                ArrayList<RequestParam> params = getDefaultParam();
                if (vo != null)
                    params.add(new RequestParam("sid", vo.getRtData().getSid() + ""));
                params.add(new RequestParam("calType", calType));
                params.add(new RequestParam("calLevel", calLevel));

                // Checks run in the order start time, end time, content. The first empty field
                // shows a toast and returns, so no request is sent.
                if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
                    Toast.makeText(this, "请输入起始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("startDate", tvStartTime.getText().toString()));
                }


                if (TextUtils.isEmpty(tvEndTime.getText().toString())) {
                    Toast.makeText(this, "请输入起始时间", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("endDate", tvEndTime.getText().toString()));
                }


                if (TextUtils.isEmpty(edtContent.getText().toString())) {
                    Toast.makeText(this, "内容", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    params.add(new RequestParam("content", edtContent.getText().toString()));
                }

                // The reply arrives in onCallBackFromThread with ADD_UPDATE as its method.
                startHttpRequest("POST", URL_BASE + "/calendarManage/addOrUpdate.action", params, ADD_UPDATE);
                break;
        }
    }

    @Override
    public synchronized void onCallBackFromThread(String data, int method) {
        super.onCallBackFromThread(data, method);
        // The activity closes after any callback, without looking at the method or the response
        // data.
        finish();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The tag is the one passed to show(), "startTime" or "endTime", which routes the picked
        // value to the matching label.
        if (timePickerView.getTag().equals("startTime")) {

            this.startTime = millseconds;

            // The label gets minute precision, "yyyy-MM-dd HH:mm", and that text is what save
            // sends as startDate.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            tvStartTime.setText(sdf.format(new Date(millseconds)));
        }
        if (timePickerView.getTag().equals("endTime")) {
            this.endTime = millseconds;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
            tvEndTime.setText(sdf.format(new Date(millseconds)));

            // The end time must not precede the start time. For example, with startTime 5000 and
            // an end pick of 3000, the end label is cleared, so save stops at the empty-end check
            // until a later end is picked.
            if (startTime > endTime) {
                tvEndTime.setText("");
                showToast("起始时间不能大于结束时间");
            }
        }
    }
}
