/*
 * Shows one calendar entry identified by the "sid" extra. The id is posted to the selectById
 * endpoint along with the base class's default parameters, and the JSON reply is parsed into a
 * ScheduleDetailVO whose fields fill the text views. When the logged-in user's watermark flag is
 * "1", three LeanTextView overlays show the user name. The parsed vo is kept so that the
 * navigation-bar edit button can pass it, serialized back to JSON, to AddScheduleActivity.
 */
package com.alnenix.app.activity.app.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.vo.ScheduleDetailVO;
import com.alnenix.app.widget.view.LeanTextView;

import java.util.ArrayList;

public class ScheduleDetailActivity extends BaseActivity {

    /**
     * Request code that routes the selectById reply in onCallBackFromThread; replies with any
     * other code change nothing here.
     */
    private static final int GET_DATE = 1000;
    private TextView tvContent;
    private TextView tvType;
    private TextView tvPriority;
    private TextView tvStartTime;
    private TextView tvEndTime;
    private LeanTextView tvLogo1;
    private LeanTextView tvLogo2;
    private LeanTextView tvLogo3;
    private String sid;
    /**
     * Groups the three overlay views so that initListener can set them up in one loop. It is
     * filled in initView, so it is empty until that runs.
     */
    private ArrayList<LeanTextView> logoList = new ArrayList<>();
    /**
     * Holds the last parsed reply. It stays null until a GET_DATE callback arrives, and onClick
     * serializes whatever it holds.
     */
    private ScheduleDetailVO vo;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_schedule_detail);
    }

    @Override
    public void init() {
        sid = getIntent().getExtras().getString("sid");
        if (TextUtils.isEmpty(sid)){
            Toast.makeText(this,"参数错误请联系管理员",0).show();
            return;
        }
        setNavigationTitle("日志详情");
        setNavigationRrightButtom(R.string.edit, R.color.white);
    }

    @Override
    public void initView() {
        tvContent = (TextView)findViewById(R.id.tvContent);
        tvType = (TextView)findViewById(R.id.tvType);
        tvPriority = (TextView)findViewById(R.id.tvPriority);
        tvStartTime = (TextView)findViewById(R.id.tvStartTime);
        tvEndTime = (TextView)findViewById(R.id.tvEndTime);

        tvLogo1 = (LeanTextView)findViewById(R.id.tvLogo1);
        tvLogo2 = (LeanTextView)findViewById(R.id.tvLogo2);
        tvLogo3 = (LeanTextView)findViewById(R.id.tvLogo3);
        logoList.add(tvLogo1);
        logoList.add(tvLogo2);
        logoList.add(tvLogo3);
    }

    @Override
    public void initListener() {
        LoginVO loginVO = MyApp.getInstance().getLoginVO();
        // Only the exact string "1" turns the overlays on. Any other value leaves them as the
        // layout defines them.
        if ("1".equals(loginVO.getRtData().getWatermark())){
            for (LeanTextView logo:logoList){
                logo.setClickable(false);
                logo.setVisibility(View.VISIBLE);
                logo.setText(loginVO.getRtData().getUserName());
            }
        }
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", sid));
        startHttpRequest("POST", URL_BASE + "/calendarManage/selectById.action", params,
                GET_DATE);
    }

    @Override
    public synchronized void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);

        Gson gson = new Gson();
        if (requestCode == GET_DATE) {
            vo = gson.fromJson(result, ScheduleDetailVO.class);
            ScheduleDetailVO.RtDataBean data = vo.getRtData();
            // Any non-zero calType is shown as personal affairs, so only 0 shows as work affairs.
            if (data.getCalType() != 0){
                tvType.setText("个人事务");
            }else {
                tvType.setText("工作事务");
            }

            // Codes "1" to "4" map to the four importance/urgency labels; "0" and any unknown code
            // show as unspecified. For example, "3" shows as not important/urgent.
            if (data.getCalLevel().equals("0")) {
                tvPriority.setText("未指定");
            } else if (data.getCalLevel().equals("1")) {
                tvPriority.setText("重要/紧急");
            } else if (data.getCalLevel().equals("2")) {
                tvPriority.setText("重要/不紧急");
            } else if (data.getCalLevel().equals("3")) {
                tvPriority.setText("不重要/紧急");
            } else if (data.getCalLevel().equals("4")) {
                tvPriority.setText("不重要/不紧急");
            } else {
                tvPriority.setText("未指定");
            }
            tvStartTime.setText(data.getStartTimeStr());
            tvEndTime.setText(data.getEndTimeStr());
            tvContent.setText(data.getContent());
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The current detail goes to the editor as a JSON string under "vo". This screen then
        // finishes, so pressing back from the editor does not return here.
        if (view.getId() == R.id.navigation_right_btn){//修改
            Bundle bundle = new Bundle();
            bundle.putString("vo",new Gson().toJson(vo,ScheduleDetailVO.class));
            Intent intent = new Intent(this,AddScheduleActivity.class);
            intent.putExtras(bundle);
            startActivity(intent);
            finish();
        }
    }
}
