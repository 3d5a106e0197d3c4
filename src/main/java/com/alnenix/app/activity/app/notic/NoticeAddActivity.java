/*
 * Collects the fields of a new notice, checks them and submits them to the server. The notice
 * types are fetched once in initValue, and that reply fills typeVO and typeStrList, which the type
 * dialog later reads by the same position. Department, person and role picks come from separate
 * chooser activities started for a result. They are stored in three lists that onActivityResult
 * replaces and onClick joins into comma-separated id strings. Start and end times come from two
 * picker dialogs that share one callback and are told apart by instance identity, and the save
 * request's reply closes the screen.
 */
package com.alnenix.app.activity.app.notic;

import android.content.Intent;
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
import com.alnenix.app.activity.maillist.choice.CharacterChoiceActivity;
import com.alnenix.app.activity.maillist.choice.DeptChoiceActivity;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.activity.maillist.myinterface.HasID;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.ChoiceDeptVO;
import com.alnenix.app.vo.ChoicePersonVO;
import com.alnenix.app.vo.NewsTypeVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NoticeAddActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    /**
     * CREATE_NOTICE and GET_NOTICE_TYPE tag HTTP requests matched in onCallBackFromThread, while
     * the three *_CHOICE codes tag chooser activities matched in onActivityResult.
     */
    private static final int CREATE_NOTICE = 1000;
    private static final int DEPT_CHOICE = 1050;
    private static final int PERSON_CHOICE = 1060;
    private static final int CHARA_CHOICE = 1070;
    private static final int GET_NOTICE_TYPE = 1001;

    /**
     * Current selections, replaced wholesale by each chooser reply, emptied by the clean buttons
     * and handed to each chooser under the key "list".
     */
    private ArrayList<ChoiceDeptVO.RtDataBean> deptChoiceList = new ArrayList<>();
    private ArrayList<ChoicePersonVO.RtDataBean> personChoiceList = new ArrayList<>();
    /**
     * Roles reuse the department bean type, so both the chooser reply and the label loop treat
     * them as ChoiceDeptVO.RtDataBean.
     */
    private ArrayList<ChoiceDeptVO.RtDataBean> charaChoiceList = new ArrayList<>();

    private TextView tvDept, tvPerson, tvStartTime, tvEndTime, tvChara, tvNewType;
    private RadioGroup rgTop;

    /**
     * Values sent as the "top" parameter: 1 pins the notice, 2 does not.
     */
    private static int TOP_TRUE = 1;
    private static int TOP_FALSE = 2;
    private EditText edtSubject;
    private EditText edtContent;
    /**
     * Starts pinned; initListener also checks the pinned radio button, which sets TOP_TRUE again
     * through the listener.
     */
    private int TOP = TOP_TRUE;
    private NewsTypeVO typeVO;
    private TimePickerDialog startTimePicker, endTimePicker;
    /**
     * Epoch milliseconds of the last picked times; startTime stays 0 until a start is picked, so
     * no end time can be refused before then.
     */
    private long startTime, endTime;
    /**
     * Display names of the notice types in the same order as typeVO.getRtData(), with the "全部"
     * entry at index 0; empty until the type request answers.
     */
    private ArrayList<String> typeStrList = new ArrayList<>();
    /**
     * Code number of the chosen type; the empty default equals the code given to the "全部" entry.
     */
    private String typeId = "";

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_notice_add);
    }

    @Override
    public void init() {
        setNavigationTitle("新增公告");
        setNavigationRrightButtom(R.string.save, R.color.white);
    }

    @Override
    public void initView() {
        tvStartTime = (TextView) findViewById(R.id.tvStartTime);
        tvEndTime = (TextView) findViewById(R.id.tvEndTime);

        rgTop = (RadioGroup) findViewById(R.id.rgTop);

        edtSubject = (EditText) findViewById(R.id.edtSubject);
        edtContent = (EditText) findViewById(R.id.edtContent);

        tvChara = (TextView) findViewById(R.id.tvChara);
        tvDept = (TextView) findViewById(R.id.tvDept);
        tvPerson = (TextView) findViewById(R.id.tvPerson);
        tvNewType = (TextView) findViewById(R.id.tvNewType);

        // Two separate dialog instances so onDateSet can tell start from end by comparing the
        // dialog reference; both report back to this activity.
        startTimePicker = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .build();
        endTimePicker = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .build();
    }

    @Override
    public void initListener() {
        tvStartTime.setOnClickListener(this);
        tvEndTime.setOnClickListener(this);
        tvNewType.setOnClickListener(this);

        // Maps the checked radio button to TOP; any other id leaves TOP unchanged.
        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rbTop:
                        TOP = TOP_TRUE;
                        break;
                    case R.id.rbUnTop:
                        TOP = TOP_FALSE;
                        break;
                }
            }
        });

        //默认选中置顶
        rgTop.check(R.id.rbTop);
    }


    /**
     * Fires the single type request; its answer arrives under GET_NOTICE_TYPE, and until then
     * tapping the type view does nothing.
     */
    @Override
    public void initValue() {
        // 请求公告类型数据
        startHttpRequest("POST", "/sysCode/getSysCodeByParentCodeNo.action?codeNo=NOTIFY_TYPE", getDefaultParam(), GET_NOTICE_TYPE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                //发布公告
                ArrayList<RequestParam> params = getDefaultParam();

                // The times are read from the view text, not from startTime/endTime, so the server
                // receives exactly the "yyyy-MM-dd HH:mm" text shown.
                String startTimeStr = tvStartTime.getText().toString();
                String endTimeStr = tvEndTime.getText().toString();
                String subject = edtSubject.getText().toString();
                String content = edtContent.getText().toString();

                StringBuilder deptIds = new StringBuilder();
                StringBuilder personIds = new StringBuilder();
                StringBuilder charaIds = new StringBuilder();


                // Refuses to save when either time view still reads "未选择" or the end view is
                // empty, which is what onDateSet leaves after rejecting an end earlier than the
                // start.
                if ("未选择".equals(endTimeStr) || "未选择".equals(startTimeStr) || TextUtils.isEmpty(endTimeStr)) {
                    Toast.makeText(this, "请先设置时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(subject)) {
                    showToast("请输入主题");
                    return;
                }

                if (TextUtils.isEmpty(content)) {
                    showToast("请输入内容");
                    return;
                }
                //选择部门
                if (deptChoiceList.size() > 0) {
                    for (int i = 0; i < deptChoiceList.size(); i++) {
                        deptIds.append(deptChoiceList.get(i).getId());
                        // Joins ids with commas and no trailing one: ids 5, 7 and 9 become
                        // "5,7,9", and an empty list gives "".
                        if (deptChoiceList.size() - 1 > i) {
                            deptIds.append(",");
                        }
                    }
                }
                //选择人员
                if (personChoiceList.size() > 0) {
                    for (int i = 0; i < personChoiceList.size(); i++) {
                        personIds.append(personChoiceList.get(i).getId());
                        if (personChoiceList.size() - 1 > i) {
                            personIds.append(",");
                        }
                    }
                }
                //角色选择
                for (int i = 0; i < charaChoiceList.size(); i++) {
                    // Same joining as above without the outer size check; for an empty list the
                    // loop runs zero times and the string stays "".
                    charaIds.append(charaChoiceList.get(i).getId());
                    if (i != charaChoiceList.size() - 1) {
                        charaIds.append(",");
                    }
                }

                // Recipients that were not picked go out as empty strings, and typeId goes out as
                // the "全部" code unless a type was chosen.
                params.add(new RequestParam("typeId", typeId)); // 公告类型参数名为 typeId
                params.add(new RequestParam("subject", subject));
                params.add(new RequestParam("toDeptIds", deptIds.toString()));
                params.add(new RequestParam("toRolesIds", charaIds.toString()));
                params.add(new RequestParam("toUserIds", personIds.toString()));
                params.add(new RequestParam("beginDate", startTimeStr));
                params.add(new RequestParam("endDate", endTimeStr));
                params.add(new RequestParam("smsRemind", 1)); // 默认短信提醒
                params.add(new RequestParam("top", TOP));
                params.add(new RequestParam("content", content));
                params.add(new RequestParam("publish", 1)); // 默认发布
                // Sent with the "UPLOAD" method rather than "POST"; whatever reply arrives under
                // CREATE_NOTICE closes the screen.
                startHttpRequest("UPLOAD", "/teeNotifyController/addUpdateNotify.action", params, CREATE_NOTICE);
                break;
            case R.id.tvStartTime:
                startTimePicker.show(getSupportFragmentManager(), "start");
                break;
            case R.id.tvEndTime:
                endTimePicker.show(getSupportFragmentManager(), "end");
                break;
            case R.id.tvNewType:
                //选择公告类型
                if (typeStrList.size() > 0) {
                    // The dialog lists typeStrList, whose positions match typeVO.getRtData()
                    // because both come from the same list with "全部" inserted first; picking
                    // position 0 restores the empty typeId.
                    DialogUtil.showListChoiceDialog(this, typeStrList, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int position, Object data) {
                            tvNewType.setText(typeVO.getRtData().get(position).getCodeName());
                            typeId = typeVO.getRtData().get(position).getCodeNo();
                        }
                    });
                }
                break;
            case R.id.btnDeptChoice:
                //选择部门
                Intent deptCIntent = new Intent(this, DeptChoiceActivity.class);
                Bundle deptBundle = new Bundle();
                // The current selection travels to the chooser under "list", the same key
                // onActivityResult reads the reply from.
                deptBundle.putParcelableArrayList("list", deptChoiceList);
                deptCIntent.putExtras(deptBundle);
                startActivityForResult(deptCIntent, DEPT_CHOICE);
                break;
            case R.id.btnCleanDeptChoice:
                // Clearing empties both the list and its label, so the next save sends an empty
                // toDeptIds.
                deptChoiceList.clear();
                tvDept.setText("");
                break;
            case R.id.btnPersonChoice:
                //选择人员
                Intent personCIntent = new Intent(this, PersonChoiceActivity.class);
                Bundle personBundle = new Bundle();
                personBundle.putParcelableArrayList("list", personChoiceList);
                personCIntent.putExtras(personBundle);
                startActivityForResult(personCIntent, PERSON_CHOICE);
                break;
            case R.id.btnPersonClean:
                personChoiceList.clear();
                tvPerson.setText("");
                break;
            case R.id.btnCharacterChoice:
                //选择角色
                Intent charaCIntent = new Intent(this, CharacterChoiceActivity.class);
                Bundle charBundle = new Bundle();
                charBundle.putParcelableArrayList("list", charaChoiceList);
                charaCIntent.putExtras(charBundle);
                startActivityForResult(charaCIntent, CHARA_CHOICE);
                break;
            case R.id.btnCharacterClean:
                charaChoiceList.clear();
                tvChara.setText("");
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog pickerDialog, long millseconds) {
        if (pickerDialog == startTimePicker) {
            String startTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millseconds));
            this.startTime = millseconds;
            tvStartTime.setText(startTime);
        } else {
            String endTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millseconds));
            this.endTime = millseconds;
            tvEndTime.setText(endTime);
            // An end before the stored start is refused by blanking the end label, which the save
            // check then rejects; endTime still keeps the refused value. Picking a later start
            // does not re-check an end already shown.
            if (this.startTime > this.endTime) {
                showToast("起始时间大于结束时间");
                tvEndTime.setText("");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on requestCode alone; resultCode is never read, so a reply without data is
        // skipped only by the null checks below.
        switch (requestCode) {
            case DEPT_CHOICE:
                //部门
                if (data == null) return;
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // A reply with extras replaces the whole list rather than merging into it.
                    deptChoiceList.clear();
                    ArrayList<ChoiceDeptVO.RtDataBean> rtDataBeans = data.getParcelableArrayListExtra("list");
                    for (ChoiceDeptVO.RtDataBean rtDataBean : rtDataBeans) {
                        deptChoiceList.add(rtDataBean);
                    }
                }

                // The label is rebuilt from the list even when the reply had no extras; each name
                // gets two trailing spaces, so "A" and "B" show as "A  B  ".
                StringBuilder stringBuilder = new StringBuilder();
                for (ChoiceDeptVO.RtDataBean dataBean : deptChoiceList) {
                    stringBuilder.append(dataBean.getName() + "  ");
                }
                tvDept.setText(stringBuilder.toString());
                break;
            case PERSON_CHOICE:
                //人员
                if (data == null) return;
                Bundle extras1 = data.getExtras();
                if (extras1 != null) {
                    personChoiceList.clear();
                    ArrayList<ChoicePersonVO.RtDataBean> rtDataBeans = data.getParcelableArrayListExtra("list");
                    for (ChoicePersonVO.RtDataBean rtDataBean : rtDataBeans) {
                        personChoiceList.add(rtDataBean);
                    }
                }
                StringBuilder stringBuilder1 = new StringBuilder();
                for (ChoicePersonVO.RtDataBean dataBean : personChoiceList) {
                    stringBuilder1.append(dataBean.getName() + "  ");
                }
                tvPerson.setText(stringBuilder1.toString());
                break;
            case CHARA_CHOICE:
                //角色
                if (data == null) return;
                Bundle extras2 = data.getExtras();
                if (extras2 != null) {
                    charaChoiceList.clear();
                    ArrayList<ChoiceDeptVO.RtDataBean> rtDataBeans = data.getParcelableArrayListExtra("list");
                    for (ChoiceDeptVO.RtDataBean rtDataBean : rtDataBeans) {
                        charaChoiceList.add(rtDataBean);
                    }
                }

                StringBuilder stringBuilder2 = new StringBuilder();
                // The list is walked through HasID and each entry cast back to the department bean
                // that roles are stored as.
                for (HasID rtdata : charaChoiceList) {
                    ChoiceDeptVO.RtDataBean dataBean = null;
                    if (rtdata instanceof ChoiceDeptVO.RtDataBean) {
                        dataBean = (ChoiceDeptVO.RtDataBean) rtdata;
                    }
                    stringBuilder2.append(dataBean.getName() + "  ");
                }
                tvChara.setText(stringBuilder2.toString());
                break;
        }
    }


    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        switch (requestCode) {
            // Closes the screen as soon as the create reply arrives; the result text is not
            // parsed.
            case CREATE_NOTICE:
                finish();
                break;
            case GET_NOTICE_TYPE:
                // Prepends a "全部" entry with an empty code so dialog position 0 means no specific
                // type, then copies every name into typeStrList in the same order.
                typeVO = gson.fromJson(result, NewsTypeVO.class);
                List<NewsTypeVO.RtDataBean> rtData = typeVO.getRtData();
                NewsTypeVO.RtDataBean rtDataBean = new NewsTypeVO.RtDataBean();
                rtDataBean.setCodeNo("");
                rtDataBean.setCodeName("全部");
                rtData.add(0, rtDataBean);
                for (NewsTypeVO.RtDataBean bean : rtData) {
                    typeStrList.add(bean.getCodeName());
                }
                break;
        }
    }
}
