/*
 * Runs the profile screen. The name and department come from a cached JSON copy of the user info,
 * which a fresh server response then replaces. initValue sends two POST requests, and
 * onCallBackFromThread handles each reply by the request code that was passed in: it caches and
 * shows the user info, shows the device-binding message, or saves the avatar id to the SQLite
 * table user_avatar and loads the picture. Menu rows open other screens, with a location
 * permission check before the footprint screen. The back key sends the task to the background
 * instead of closing the activity.
 */
package com.alnenix.app.activity.mine;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.dianju.showpdf.DJContentView;
import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.alnenix.app.R;
import com.alnenix.app.activity.mine.file.FileListActivity;
import com.alnenix.app.activity.mine.foot.FootActivity;
import com.alnenix.app.activity.mine.vo.PersonInfoVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.GetSignUtil;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.AvatarVO;
import com.alnenix.app.widget.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Request codes are passed to startHttpRequest and come back as the method argument of
     * onCallBackFromThread; each must be unique here.
     */
    private static final int GET_USER_INFO = 1000;
    private static final int BIND_DEVICES = 1001;
    private static final int GET_USER_AVATAR = 1002;
    DJContentView contentView;
    private TextView tvDept;
    private RelativeLayout rlData;
    private RelativeLayout rlFoot;
    private RelativeLayout rlSeal;
    private RelativeLayout rlBind;
    private RelativeLayout rlFile;
    private RelativeLayout rlSetting;
    private TextView tvUserName;
    private String serialNo;
    private CircleImageView civUser;
    @Override
    public void init() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mine);
    }

    @Override
    public void initView() {
        rlData = (RelativeLayout) findViewById(R.id.rlData);
        rlFoot = (RelativeLayout) findViewById(R.id.rlFoot);
        rlSeal = (RelativeLayout) findViewById(R.id.rlSeal);
        rlBind= (RelativeLayout) findViewById(R.id.rlBind);
        rlFile = (RelativeLayout) findViewById(R.id.rlFile);
        rlSetting = (RelativeLayout) findViewById(R.id.rlSetting);
        tvUserName = (TextView) findViewById(R.id.tvUserName);
        tvDept = (TextView) findViewById(R.id.tvDept);
        civUser = (CircleImageView) findViewById(R.id.civUser);
        // An empty string means nothing is cached yet, so the labels stay blank until the
        // GET_USER_INFO reply arrives.
        String userInfo = (String) SharedUtil.getString(this, "user_info", "");
        if(!userInfo.equals("")){
            Gson gson  =new Gson();
            PersonInfoVO personInfoVO = gson.fromJson(userInfo, PersonInfoVO.class);
            initUserInfo(personInfoVO);
        }
        contentView = new DJContentView(this);
        // Computed once here and sent later as serialNo in the device-binding request.
        serialNo = new GetSignUtil().getPhoneSign(this.context);
    }

    @Override
    public void initListener() {
        rlData.setOnClickListener(this);
        rlFoot.setOnClickListener(this);
        rlSeal.setOnClickListener(this);
        rlBind.setOnClickListener(this);
        rlFile.setOnClickListener(this);
        rlSetting.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // Both requests share this list, so the avatar request is also sent with the userId added
        // here.
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("userId", (String) SharedUtil.getString(this,"user_id","")));
        startHttpRequest("POST","/personManager/getPsersonInfoByUserId.action",defaultParam,GET_USER_INFO);
        getDefaultParam();
        startHttpRequest("POST","/personManager/getAvatarId.action",defaultParam,GET_USER_AVATAR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.rlData:
                startActivity(new Intent(this,MyDataActivity.class));
                break;
            case R.id.rlFoot:
                // The footprint screen opens only after ACCESS_FINE_LOCATION is granted. A denial
                // or a rationale prompt leaves the user on this screen without feedback.
                Dexter.withActivity(this)
                        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                startActivity(new Intent(MineActivity.this, FootActivity.class));
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {
                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                            }
                        }).check();
                break;
            case R.id.rlSetting:
                startActivityForResult(new Intent(MineActivity.this,MoreSettingActivity.class),0);
                break;
            case R.id.rlBind:
                // Binding runs only after the user confirms. The device id and serial number are
                // collected when the button is pressed, and the server's rtMsg is shown as a toast
                // in the BIND_DEVICES callback.
                new AlertDialog.Builder(this, R.style.Theme_AppCompat_Light_Dialog)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int which) {
                                //取消操作
                                return;
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {//同意操作
                        ArrayList<RequestParam> defaultParam = getDefaultParam();
                        defaultParam.add(new RequestParam("deviceId",getDeviceId(MineActivity.this)));
                        defaultParam.add(new RequestParam("serialNo", serialNo));
                        startHttpRequest("POST","/mobileSystemAction/bindDeviceId.action",defaultParam,BIND_DEVICES);
                    }
                }).setNeutralButton("", null).setMessage("是否进行设备绑定").setTitle("绑定").show();
                break;
            case R.id.rlFile:
                startActivity(new Intent(MineActivity.this,FileListActivity.class));
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String str, int method) {
        super.onCallBackFromThread(str, method);
        Gson gson = new Gson();
        JSONObject jsonObject ;
        switch (method){
            case GET_USER_INFO:
                if(str!=null){
                    // The raw response is cached before parsing. Even a reply with null rtData is
                    // stored, and initView parses it at the next start; initUserInfo ignores null
                    // rtData.
                    SharedUtil.putString(this,"user_info",str);
                    PersonInfoVO personInfoVO = gson.fromJson(str, PersonInfoVO.class);
                    if(personInfoVO!=null){
                        if(personInfoVO.getRtData() == null) return;
                        initUserInfo(personInfoVO);
                    }
                }
                break;
            case BIND_DEVICES:
                try {
                    jsonObject = new JSONObject(str);
                    // getString throws JSONException when rtMsg is missing, and the catch below
                    // only logs it, so no toast appears.
                    if(jsonObject.getString("rtMsg") ==null ) return;
                    showToast(jsonObject.getString("rtMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_USER_AVATAR:
                AvatarVO avatarVO = gson.fromJson(str, AvatarVO.class);
                // A null or empty avatar id falls through to the default icon.
                if(avatarVO!=null&&!TextUtils.isEmpty(avatarVO.getRtData())){
                    //更新头像
                    SQLiteDatabase sqlDataBase = MyApp.getInstance().getSqlDataBase();
                    ContentValues values = new ContentValues();
                    String userId = SharedUtil.getString(this,"user_id","");
                    values.put("u_id",userId);
                    values.put("u_avatar", avatarVO.getRtData());
                    String sql = "SELECT * FROM user_avatar WHERE u_id=?";
                    // This is an upsert keyed on u_id: an existing row is updated, otherwise one
                    // is inserted, so each user keeps at most one avatar row.
                    Cursor cursor = sqlDataBase.rawQuery(sql, new String[]{userId});
                    if(cursor.moveToNext()){
                        sqlDataBase.update("user_avatar",values,"u_id=?",new String[]{userId});
                    }else {
                        sqlDataBase.insert("user_avatar",null,values);
                    }
                    cursor.close();
                    // The picture is fetched from the server's download endpoint, using the avatar
                    // id as the attachment id.
                    GlideUtil.glideShow(
                            MyApp.getInstance(),
                            civUser,
                            MyApp.getInstance().getHttpConnectUrl()+"/attachmentController/downFile.action?id="+avatarVO.getRtData(),
                            0
                    );
                }else {
                    civUser.setBackgroundResource(R.drawable.icon_male_color);
                }
                break;
        }
    }

    /**
     * Shows the name and "department/role". For example, department Sales and role Manager become
     * "Sales/Manager", and a null part prints as "null".
     */
    public void initUserInfo(PersonInfoVO personInfoVO){
        PersonInfoVO.RtDataBean rtData = personInfoVO.getRtData();
        if(rtData == null) return;
        if(rtData!=null){
            tvUserName.setText(rtData.getUserName());
            tvDept.setText(rtData.getDeptIdName()+"/"+rtData.getUserRoleStrName());
        }
    }

    /**
     * On Android 10 (API 29) and later this returns Settings.Secure.ANDROID_ID. On earlier
     * versions it prefers the TelephonyManager device id, which needs the phone-state permission,
     * and falls back to ANDROID_ID when that is null.
     */
    public String getDeviceId(Context context) {
        String deviceId ;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
            return deviceId;
        }else {
            TelephonyManager phone = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(phone.getDeviceId() != null){
                deviceId = phone.getDeviceId();
                return deviceId;
            }else {
                deviceId = Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
                return deviceId;
            }

        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed. moveTaskToBack(false) takes effect only when this
        // activity is the task's root, and the activity is not finished either way.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
