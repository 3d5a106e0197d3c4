/*
 * Shows the signed-in user's name, department/role and avatar on the profile tab, and sends each
 * row's click to another screen. initView first shows any profile JSON cached under "user_info".
 * initValue then posts two requests, and their replies come back through onCallBackFromThread,
 * told apart by the request tag. The profile reply refreshes that cache and the labels. The avatar
 * reply saves the attachment id in the local user_avatar table, which MyDataActivity later reads,
 * and loads the image. The bind row asks for confirmation and then posts this device's id and
 * serial number.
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
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.GetSignUtil;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.AvatarVO;
import com.alnenix.app.widget.view.CircleImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MineFragment extends BaseFragment implements View.OnClickListener {
    private RelativeLayout rlData, rlFoot, rlSeal, rlBind,rlFile,rlSetting;//布局
    /**
     * Request tags go to startHttpRequest and come back as requestTag. They must stay distinct
     * within this fragment so the switch in onCallBackFromThread can route each reply.
     */
    private static final int BIND_DEVICES = 1001;//绑定设备
    private static final int GET_USER_INFO = 1000;//获取用户信息
    private static final int GET_USER_AVATAR = 1002;
    private CircleImageView civUser;//用户头像
    private TextView tvUserName;//用户姓名
    private TextView tvDept;//用户的部门
    /**
     * Filled once in initView from GetSignUtil and sent as "serialNo" with the bind request.
     */
    private String serialNo;//设备的唯一序列号
    DJContentView contentView;
    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    public void initView() {
        rlData = findViewById(R.id.rlData);
        rlFoot = findViewById(R.id.rlFoot);
        rlSeal = findViewById(R.id.rlSeal);
        rlBind = findViewById(R.id.rlBind);
        rlFile = findViewById(R.id.rlFile);
        rlSetting = findViewById(R.id.rlSetting);
        tvUserName = findViewById(R.id.tvUserName);
        tvDept = findViewById(R.id.tvDept);
        civUser = findViewById(R.id.civUser);
        //读取本地用户信息
        String userString = SharedUtil.getString(getActivity(), "user_info", "");
        // An empty string is the default when nothing has been cached yet, such as on a first
        // launch. In that case the labels keep their layout text until the profile reply arrives.
        if (!userString.equals("")) {
            PersonInfoVO personInfoVO = new Gson().fromJson(userString, PersonInfoVO.class);
            initUserInfo(personInfoVO);
        }
        contentView = new DJContentView(getContext());
        GetSignUtil getSignUtil = new GetSignUtil();
        // Read here rather than in the bind dialog, so the value is ready before the user can tap
        // the bind row.
        serialNo = getSignUtil.getPhoneSign(getContext());
        contentView.disposeResource();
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
        ArrayList<RequestParam> params = getDefaultParam();
        // The user id comes from preferences; if none is stored, an empty userId is sent.
        params.add(new RequestParam("userId", SharedUtil.getString(getActivity(), "user_id", "")));
        startHttpRequest("POST", "/personManager/getPsersonInfoByUserId.action", params, GET_USER_INFO);
        // The returned list is not kept, so the avatar request below reuses params and also
        // carries userId.
        getDefaultParam();

        startHttpRequest("POST", "/personManager/getAvatarId.action", params, GET_USER_AVATAR);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rlBind:
                // The negative button has an empty handler, so Cancel only closes the dialog. Only
                // the positive button posts the bind request.
                new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ArrayList<RequestParam> mParam = getDefaultParam();
                        // On Android 10 and later this is ANDROID_ID. On older versions it is the
                        // IMEI when available; see getDeviceId.
                        mParam.add(new RequestParam("deviceId", getDeviceId(getContext())));
                        mParam.add(new RequestParam("serialNo", serialNo));
                        startHttpRequest("POST", "/mobileSystemAction/bindDeviceId.action", mParam, BIND_DEVICES);
                    }
                }).setNeutralButton("", null).setMessage("是否进行设备绑定").setTitle("绑定").show();
                break;
            case R.id.rlData:
                startActivity(new Intent(getActivity(), MyDataActivity.class));
                break;
            case R.id.rlFile:
                startActivity(new Intent(getActivity(), FileListActivity.class));
                break;
            case R.id.rlFoot:
                // FootActivity opens only from onPermissionGranted. If location permission is
                // denied, the row does nothing visible.
                Dexter.withActivity(getActivity())
                        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                        .withListener(new PermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                startActivity(new Intent(getActivity(), FootActivity.class));
                            }

                            @Override
                            public void onPermissionDenied(PermissionDeniedResponse response) {

                            }

                            @Override
                            public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                            }
                        })
                        .check();

                break;
            case R.id.rlSetting:
                startActivityForResult(new Intent(getActivity(), MoreSettingActivity.class), 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void init() {

    }

    @Override
    public void onCallBackFromThread(String message, int requestTag) {
        super.onCallBackFromThread(message, requestTag);
        Gson gson = new Gson();
        AvatarVO avatarVO;
        String userId;
        switch (requestTag) {
            case GET_USER_INFO:
                if (message != null) {
                    // The raw reply is cached before parsing, so the next initView can fill the
                    // labels without waiting for the network.
                    SharedUtil.putString(getActivity(), "user_info", message);
                    PersonInfoVO personInfoVO = gson.fromJson(message, PersonInfoVO.class);
                    if (personInfoVO != null) {
                        if (personInfoVO.getRtData() != null) {
                            initUserInfo(personInfoVO);
                        }
                    }
                }
                break;
            case BIND_DEVICES:
                try {
                    // The reply must parse as a JSON object with an "rtMsg" key, and that message
                    // is shown as a toast. A missing key or non-JSON text ends in the
                    // JSONException branch, which only prints the stack trace.
                    JSONObject jsonObject = new JSONObject(message);
                    if (jsonObject.getString("rtMsg") == null) {

                    } else {
                        showToast(jsonObject.getString("rtMsg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case GET_USER_AVATAR:
                // Gson returns null for a null message. Null then goes to the else branch, which
                // sets the default male icon as the background.
                avatarVO = gson.fromJson(message, AvatarVO.class);
                if (avatarVO != null && !TextUtils.isEmpty(avatarVO.getRtData())) {
                    MyApp myApp = MyApp.getInstance();
                    SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase();
                    ContentValues contentValues;
                    contentValues = new ContentValues();

                    userId = SharedUtil.getString(getActivity(), "user_id", "");
                    contentValues.put("u_id", userId);
                    contentValues.put("u_avatar", avatarVO.getRtData());

                    // Insert-or-update by u_id, so the table keeps one row per user. For example,
                    // if user 42 already has a row, only u_avatar is overwritten; if not, a new
                    // row with u_id 42 is inserted.
                    String[] params = {"SELECT * FROM user_avatar WHERE u_id=?", userId};
                    Cursor cursor = sqLiteDatabase.rawQuery(params[0], new String[]{params[1]});
                    if (cursor.moveToNext()) {
                        sqLiteDatabase.update("user_avatar", contentValues, "u_id=?", new String[]{userId});
                    } else {
                        sqLiteDatabase.insert("user_avatar", null, contentValues);
                    }
                    cursor.close();
                    // The image URL is the server base plus the download action, with the stored
                    // attachment id as the id parameter.
                    GlideUtil.glideShow(MyApp.getInstance(), civUser, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + avatarVO.getRtData(), 0);
                } else {
                    civUser.setBackgroundResource(R.drawable.icon_male_color);
                }
                break;
        }
    }

    /**
     * Returns early without touching the labels when rtData is null. The department label joins
     * two fields with a slash, such as "Finance/Clerk". A null field appears as the text "null"
     * through string concatenation.
     */
    public void initUserInfo(PersonInfoVO personInfoVO) {
        PersonInfoVO.RtDataBean rtData = personInfoVO.getRtData();
        if (rtData == null) {
            return;
        }
        if (rtData != null) {
            tvUserName.setText(rtData.getUserName());//设置用户名称
            tvDept.setText(rtData.getDeptIdName() + "/" + rtData.getUserRoleStrName());//用户所在科室和职位名称
        }
    }

    /*获取机身控制码的方法*/
    public String getDeviceId(Context context) {
        String deviceId = "";
        // 在Android 10.0中，无法获取到 IMEI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); // Android 10 中获取 AndroidID
        } else {
            // 9.0 或以下
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager.getDeviceId needs the READ_PHONE_STATE permission. When it returns
            // null, the code falls back to ANDROID_ID, as on newer versions.
            if (tm.getDeviceId() != null) {
                deviceId = tm.getDeviceId(); // Android 9 以下获取 IMEI
            } else {
                deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID); // Android 9 中获取 AndroidID
            }
        }
        return deviceId;
    }
}
