/*
 * Gathers workflow search criteria: run id, run name, range, status, and start and end dates. Only
 * the criteria actually filled in are passed on, as a HashMap in the "param" extra, to
 * WorkSearchListActivity. Range and status are picked from list dialogs and stored as the picked
 * position, with -1 meaning no pick. Both date pickers report to this activity, and onDateSet
 * tells them apart by the fragment tag given when each is shown.
 */
package com.alnenix.app.activity.app.work;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.DialogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 工作流搜索
 */

public class WorkSearchActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    //工作范围
    private TextView tvRange;
    private TextView tvStatus;
    private TextView tvStartTime;
    private TextView tvEndTime;

    private EditText edtRunID;
    private EditText edtRunName;

    private TimePickerDialog startTimePicker;
    private TimePickerDialog endTimerPicker;

    /**
     * -1 means not chosen. After a pick, each field holds the index in its dialog list. For
     * example, picking the third range entry stores 2, which is later sent as type "2".
     */
    private int iRange = -1;
    private int iStatus = -1;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_work_search);
    }

    @Override
    public void init() {
        setNavigationTitle("工作查询");
    }

    @Override
    public void initView() {

        tvRange = (TextView) findViewById(R.id.tvRange);
        tvStatus = (TextView) findViewById(R.id.tvStatus);
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);

        edtRunID = (EditText) findViewById(R.id.edtRunId);
        edtRunName = (EditText) findViewById(R.id.edtRunName);

        // Both pickers are day-precision and share this activity as callback; the tag passed to
        // show, not the picker object, selects which field gets the date.
        startTimePicker = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blue))
                .setThemeColor(getResources().getColor(R.color.title_blue))
                .setTitleStringId("选择开始日期")
                .build();

        endTimerPicker = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.blue))
                .setThemeColor(getResources().getColor(R.color.title_blue))
                .setTitleStringId("选择结束日期")
                .build();
    }

    @Override
    public void initListener() {

        // Only the four selector fields are registered here.
        tvRange.setOnClickListener(this);
        tvStatus.setOnClickListener(this);
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View view) {

        super.onClick(view);

        switch (view.getId()) {
            case R.id.tvRange:
                // The order of this list defines the numeric type codes sent to the search, with 0
                // for the first entry and 5 for the last.
                final ArrayList<String> strRangList = new ArrayList<>();
                strRangList.add("全部");
                strRangList.add("我发起的");
                strRangList.add("我经办的");
                strRangList.add("我管理的");
                strRangList.add("我关注的");
                strRangList.add("我查阅的");

                DialogUtil.showListChoiceDialog(this, strRangList, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int pos, Object o) {
                        // pos indexes the same final list the dialog showed, so the label and the
                        // stored code stay in step.
                        tvRange.setText(strRangList.get(pos));
                        iRange = pos;
                    }
                });
                break;
            case R.id.tvStatus:
                // Status codes follow this order: 0 for all states, 1 for running and 2 for ended.
                final ArrayList<String> statusList = new ArrayList<>();
                statusList.add("所有状态");
                statusList.add("执行中");
                statusList.add("已结束");

                DialogUtil.showListChoiceDialog(this, statusList, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int pos, Object o) {
                        tvStatus.setText(statusList.get(pos));
                        iStatus = pos;
                    }
                });
                break;
            case R.id.tvStartTime:
                // The "start" tag must match the check in onDateSet, or the date lands in the end
                // field.
                startTimePicker.show(getSupportFragmentManager(), "start");
                break;
            case R.id.tvEndTime:
                endTimerPicker.show(getSupportFragmentManager(), "end");
                break;
            case R.id.btnSearch:
                // Only non-empty or chosen criteria become entries, so the result screen forwards
                // just the keys present here.
                HashMap<String, String> param = new HashMap<>();
                String runId = edtRunID.getText().toString();
                if (!TextUtils.isEmpty(runId))
                    param.put("runId", runId);

                String runName = edtRunName.getText().toString();
                if (!TextUtils.isEmpty(runName))
                    param.put("runName", runName);

                if (iRange != -1)
                    param.put("type", iRange + "");

                if (iStatus != -1)
                    param.put("status", iStatus + "");

                String startTime = tvStartTime.getText().toString();
                String endTime = tvEndTime.getText().toString();

                // The "请选择" text counts as no date chosen. Any other text in the field is sent as
                // start1 or start2 unchanged.
                if (!"请选择".equals(startTime))
                    param.put("start1", startTime);

                if (!"请选择".equals(endTime))
                    param.put("start2", endTime);

                // HashMap is Serializable, which lets it travel in the Bundle under the "param"
                // key that the result screen reads.
                Bundle bundle = new Bundle();
                bundle.putSerializable("param", param);
                Intent intent = new Intent(this, WorkSearchListActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long l) {

        // Any tag other than "start" is treated as the end picker.
        if (timePickerDialog.getTag().equals("start")) {
            // The picker's millisecond value is formatted as yyyy-MM-dd in the device's default
            // time zone.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date(l));
            tvStartTime.setText(time);
        } else {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String time = sdf.format(new Date(l));
            tvEndTime.setText(time);
        }
    }
}
