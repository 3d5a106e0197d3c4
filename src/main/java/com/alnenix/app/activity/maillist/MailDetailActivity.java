/*
 * Shows one person's profile, looked up by the sid extra, in one of two modes picked by the way
 * extra. initValue first fills the avatar from the local user_avatar table. That is a server
 * download URL built from the stored attachment id, or else a colored circle showing part of the
 * name. It then posts one request whose id selects the parsing branch in onCallBackFromThread. Way
 * 0 loads an address record and hides the bottom actions. Way 1 loads person info, which also
 * fills infoVO for the send-email action. Tapping the phone number opens the dialer.
 */
package com.alnenix.app.activity.maillist;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.AddEmailActivity;
import com.alnenix.app.activity.msg.SendMsgActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.MailDetailVO;
import com.alnenix.app.vo.UserInfoVO;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.ArrayList;

public class MailDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request ids given to startHttpRequest and matched again in onCallBackFromThread to choose
     * how the response is parsed.
     */
    private static final int GET_DETAIL = 1000;
    private static final int GET_USER_INFO = 1001;
    private ImageView ivUser;
    private ImageView ivSex;
    private TextView tvPhone, tvWorkPhone, tvDept, tvJob, tvEmail, tvSex, tvBirthday, tvNickName, tvName, tvLastLoginTime;

    private CircleRelativeLayout circleUserNameLayout;
    private TextView tvCircleUserName;

    private String sid;
    /**
     * Stays 0 when the extra is absent. 0 loads an address record and 1 loads person info. Any
     * other value only sets the "用户信息" title and sends no request.
     */
    private int way = 0;
    /**
     * Starts empty, so refreshUserName leaves the circle text alone until a response supplies a
     * name.
     */
    private String userName = "";

    private MyApp myApp;

    MailDetailVO vo;
    //发送邮件获取
    UserInfoVO infoVO;

    //是否显示底下的功能
    private RelativeLayout rlBottom;

    public MailDetailActivity() {
        myApp = MyApp.getInstance();
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mail_detail);
    }

    @Override
    public void init() {
        // A missing or empty sid shows an error toast and closes the screen.
        sid = getIntent().getExtras().getString("sid", "");
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "参数错误请联系管理员", Toast.LENGTH_SHORT).show();
            finish();
        }
        if (getIntent().getExtras().containsKey("way"))
            way = getIntent().getExtras().getInt("way");
    }

    @Override
    public void initView() {
        ivUser = (ImageView) findViewById(R.id.ivUser);
        ivSex = (ImageView) findViewById(R.id.ivSex);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        tvWorkPhone = (TextView) findViewById(R.id.tvWorkPhone);
        tvDept = (TextView) findViewById(R.id.tvDept);
        tvJob = (TextView) findViewById(R.id.tvJob);
        tvEmail = (TextView) findViewById(R.id.tvEmail);
        tvSex = (TextView) findViewById(R.id.tvSex);
        tvBirthday = (TextView) findViewById(R.id.tvBirthday);
        tvNickName = (TextView) findViewById(R.id.tvNickName);
        tvLastLoginTime = (TextView) findViewById(R.id.tvLastLoginTime);
        tvName = (TextView) findViewById(R.id.tvName);
        rlBottom = (RelativeLayout) findViewById(R.id.rlBottom);

        circleUserNameLayout = (CircleRelativeLayout) findViewById(R.id.civUserLeftLayout);
        tvCircleUserName = (TextView) findViewById(R.id.tvLeftUserName);

        // Only way 0 hides the bottom bar. The two modes also get different titles.
        if (way == 0) {
            rlBottom.setVisibility(View.GONE);
            setNavigationTitle("人员信息");
        } else {
            setNavigationTitle("用户信息");
        }

    }

    @Override
    public void initListener() {
        // Only tvPhone is registered here. The btnMackPhone, btnSendEmail and btnSendMessage cases
        // in onClick are not registered in this method.
        tvPhone.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // Looks up the cached avatar for this sid. Only the first row is read, and the cursor is
        // closed after every branch.
        Cursor cursor = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{sid});
        if (cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
                circleUserNameLayout.setVisibility(View.GONE);
                ivUser.setVisibility(View.VISIBLE);
                String imgData = cursor.getString(cursor.getColumnIndex("u_avatar"));
                LogUtil.logE("u_avatar", imgData);
                // For example, a stored u_avatar of "abc" gives the base URL +
                // "/attachmentController/downFile.action?id=abc".
                String url = myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + imgData;
                GlideUtil.glideShow(myApp, ivUser, url, 0);
            } else {
                circleUserNameLayout.setVisibility(View.VISIBLE);
                ivUser.setVisibility(View.INVISIBLE);
                circleUserNameLayout.setColor(getResources().getColor(R.color.text_tab_check));
                // userName is still empty at this point, so this call changes nothing. The circle
                // text is filled when the response arrives.
                refreshUserName();
            }
        } else {
            circleUserNameLayout.setVisibility(View.VISIBLE);
            ivUser.setVisibility(View.INVISIBLE);
            circleUserNameLayout.setColor(getResources().getColor(R.color.text_tab_check));
            refreshUserName();
        }
        cursor.close();
        ArrayList<RequestParam> params = getDefaultParam();
        // Only ways 0 and 1 send a request. Other values show just the local avatar.
        switch (way) {
            case 0:
                //tongxunlu
                params.add(new RequestParam("id", sid));
                startHttpRequest("POST", URL_BASE + "/teeAddressController/getAddressById.action", params, GET_DETAIL);
                break;
            case 1:
                //知务
                params.add(new RequestParam("userId", sid));
                startHttpRequest("POST", URL_BASE + "/personManager/getPsersonInfoByUserId.action", params, GET_USER_INFO);
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int id) {

        super.onCallBackFromThread(result, id);
        Gson gson = new Gson();
        switch (id) {
            case GET_DETAIL:
                vo = gson.fromJson(result, MailDetailVO.class);
                // A null parse result or missing rtData shows a "not found" toast and closes the
                // screen before any view is touched.
                if (vo == null || vo.getRtData() == null) {
                    showToast("查无此人");
                    finish();
                    return;
                }
                MailDetailVO.RtDataBean dataBean = vo.getRtData();
                tvPhone.setText(dataBean.getMobilNo());
                // Only "0" shows 男. Every other value, null included, shows 女.
                if ("0".equals(dataBean.getSex()))
                    tvSex.setText("男");
                else
                    tvSex.setText("女");
                tvEmail.setText(dataBean.getEmail());
                tvNickName.setText(dataBean.getNickName());
                tvName.setText(dataBean.getPsnName());
                // In address mode the circle uses psnName. In person-info mode it uses userName.
                userName = dataBean.getPsnName();
                refreshUserName();
                tvPhone.setText(dataBean.getMobilNo());
                tvWorkPhone.setText(dataBean.getTelNoDept());
                tvJob.setText(dataBean.getMinistration());
                tvBirthday.setText(dataBean.getBirthday());
                tvDept.setText(dataBean.getDeptName());
                break;
            case GET_USER_INFO:
                infoVO = gson.fromJson(result, UserInfoVO.class);
                if (infoVO == null || infoVO.getRtData() == null) {
                    showToast("查无此人");
                    finish();
                    return;
                }
                UserInfoVO.RtDataBean data = infoVO.getRtData();
                tvPhone.setText(data.getMobilNo());
                if ("0".equals(data.getSex()))
                    tvSex.setText("男");
                else
                    tvSex.setText("女");
                tvEmail.setText(data.getEmail());
                tvBirthday.setText(data.getBirthday());
                tvDept.setText(data.getDeptIdName());
                tvNickName.setText(data.getUserName());
                userName = data.getUserName();
                refreshUserName();
                tvWorkPhone.setText(data.getTelNoDept());
                tvJob.setText(data.getUserRoleStrName());
                tvName.setText(data.getUserName());
                break;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnMackPhone:
            case R.id.tvPhone:
                // ACTION_DIAL opens the dialer with whatever number text is shown and does not
                // place the call itself.
                Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + tvPhone.getText().toString()));
                //启动
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.btnSendEmail://发送电子邮件

                Intent emailIntent = new Intent(MailDetailActivity.this, AddEmailActivity.class);
                Bundle bundle = new Bundle();
                // The "" + prefix turns the uuid into a String whatever its declared type.
                bundle.putString("sid", "" + infoVO.getRtData().getUuid());
                bundle.putString("userName", infoVO.getRtData().getUserName());
                emailIntent.putExtras(bundle);
                startActivity(emailIntent);
                break;
            case R.id.btnSendMessage://发送短信

                Bundle b = new Bundle();
                // The message session is keyed by the same sid that loaded this screen, with the
                // name from the latest response.
                b.putString("session_id", sid);
                b.putString("to_name", userName);
                Intent i = new Intent(MailDetailActivity.this, SendMsgActivity.class);
                i.putExtras(b);
                startActivity(i);
                break;
        }

    }

    /**
     * Shows the last two characters of the name, so "张小明" becomes "小明". Names of one or two
     * characters are shown whole. An empty name leaves the current text unchanged.
     */
    private void refreshUserName() {
        if (!TextUtils.isEmpty(userName)) {
            if (userName.length() > 2) {
                int startIndex = userName.length() - 2;
                tvCircleUserName.setText(userName.substring(startIndex));
            } else {
                tvCircleUserName.setText(userName);
            }
        }

    }
}
