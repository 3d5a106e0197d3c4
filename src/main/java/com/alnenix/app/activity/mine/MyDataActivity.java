/*
 * Profile details screen. Each time it resumes, it posts the profile request, caches the reply
 * under "user_info", and fills eight label rows from that cache. The avatar comes from the local
 * user_avatar table, which MineFragment fills. The right-hand edit button opens
 * MyDataChangeActivity, and because the fetch runs in onResume, coming back from that screen
 * requests the profile again.
 */
package com.alnenix.app.activity.mine;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.view.View;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.mine.vo.PersonInfoVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.msgtextview.MsgTextView;

import java.util.ArrayList;

/**
 * 显示用户信息。
 */

public class MyDataActivity extends BaseActivity {
    /**
     * This tag is local to this activity, so its value only needs to be distinct from the other
     * tags here.
     */
    private static final int GET_USER_INFO = 1001;//获取用户信息
    private MsgTextView msgUserName;//用户姓名
    private MsgTextView msgUserSex;//用户性别
    private MsgTextView msgUserBirthday;//用户出生年月日
    private MsgTextView msgUserDept;//用户所属部门
    private MsgTextView msgUserChara;//用户角色
    private MsgTextView msgUserMobil;//用户手机号
    private MsgTextView msgUserEmail;//用户邮箱
    private MsgTextView msgUserPhone;//用户电话
    private CircleImageView civUser;//用户头像
    private MyApp myApp = MyApp.getInstance();

    @Override
    public void init() {
        setNavigationTitle("我的信息");
        // String.compareTo compares the version strings character by character, not as numbers.
        // For example, "5.0.180101.1" is greater and shows the edit button, while "5.0.170616.1"
        // itself is not and hides it. Login data must already be loaded, or getLoginVO or
        // getRtData would fail here.
        if (myApp.getLoginVO().getRtData().getWebVersion().compareTo("5.0.170616.1") > 0) {
            //给导航栏右边添加一个编辑按钮
            setNavigationRrightButtom(R.string.edit, R.color.white);
        }
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_data);
    }

    @Override
    public void initView() {
        msgUserName = findViewById(R.id.msgUserName);
        civUser = findViewById(R.id.civUser);
        msgUserSex = findViewById(R.id.msgUserSex);
        msgUserBirthday = findViewById(R.id.msgUserBirthday);
        msgUserDept = findViewById(R.id.msgUserDept);
        msgUserChara = findViewById(R.id.msgUserChara);
        msgUserMobil = findViewById(R.id.msgUserMobil);
        msgUserEmail = findViewById(R.id.msgUserEmail);
        msgUserPhone = findViewById(R.id.msgUserPhone);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching in onResume instead of initValue refreshes the rows every time the screen
        // returns to the foreground, including after editing.
        ArrayList<RequestParam> arrayList = getDefaultParam();
        arrayList.add(new RequestParam("userId", SharedUtil.getString(MyDataActivity.this, "user_id", "")));
        startHttpRequest("POST", "/personManager/getPsersonInfoByUserId.action", arrayList, GET_USER_INFO);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                Intent intent = new Intent(this, MyDataChangeActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String message, int requestTag) {
        super.onCallBackFromThread(message, requestTag);
        Gson gson = new Gson();
        switch (requestTag) {
            case GET_USER_INFO:
                if (message != null) {
                    // The reply is stored first because initUserInfo reads from preferences rather
                    // than from the parsed object.
                    SharedUtil.putString(this, "user_info", message);
                    PersonInfoVO personInfoVO = gson.fromJson(message, PersonInfoVO.class);
                    if (personInfoVO != null) {
                        if (personInfoVO.getRtData() != null) {
                            initUserInfo();
                        }
                    }

                }

        }
    }

    /*显示用户信息，从本地里面获取信息。*/
    private void initUserInfo() {
        // The cache holds the same JSON just saved in onCallBackFromThread, and its rtData has
        // already been checked as not null.
        String userInfo = SharedUtil.getString(MyDataActivity.this, "user_info", "");
        if ("".equals(userInfo)) {
            return;
        }
        Gson gson = new Gson();
        PersonInfoVO personInfoVO = gson.fromJson(userInfo, PersonInfoVO.class);
        PersonInfoVO.RtDataBean rtDataBean = personInfoVO.getRtData();
        msgUserName.setRightText(rtDataBean.getUserName());
        // Only the string "0" shows male; any other value, including null, shows female.
        if ("0".equals(rtDataBean.getSex())) {
            msgUserSex.setRightText("男");
        } else {
            msgUserSex.setRightText("女");
        }
        msgUserBirthday.setRightText(rtDataBean.getBirthday());
        msgUserDept.setRightText(rtDataBean.getDeptIdName());
        msgUserChara.setRightText(rtDataBean.getUserRoleStrName());
        msgUserMobil.setRightText(rtDataBean.getMobilNo());
        msgUserEmail.setRightText(rtDataBean.getEmail());
        msgUserPhone.setRightText(rtDataBean.getTelNoDept());
        SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase();
        // Looks up the avatar attachment id saved for this user id in the user_avatar table. With
        // no row, or an empty u_avatar, the image view keeps its layout default.
        String[] strings = new String[]{"SELECT * FROM user_avatar WHERE u_id=?", rtDataBean.getUserId()};
        Cursor cursor = sqLiteDatabase.rawQuery(strings[0], new String[]{strings[1]});
        if (cursor.moveToNext()) {
            if (!TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
                String uAvatar = cursor.getString(cursor.getColumnIndex("u_avatar"));
                LogUtil.logE("u_avatar", uAvatar);
                GlideUtil.glideShow(myApp, civUser, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + uAvatar, 0);
            }
        }
        cursor.close();

    }
}
