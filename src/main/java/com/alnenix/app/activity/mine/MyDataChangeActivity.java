/*
 * Shows the signed-in user's cached profile and lets them edit it, then posts the result to the
 * server. initValue reads the JSON profile saved under "user_info" and the avatar id from the
 * local user_avatar table. It writes into the views that initView finds, so initView must run
 * first. Text fields are edited in ChangeDetailActivity, while sex and birthday are edited in
 * dialogs; every change is recorded in infoMaps. Saving merges infoMaps with cached values for
 * untouched fields, and picked images are compressed and uploaded; onCallBackFromThread handles
 * both replies by request code.
 */
package com.alnenix.app.activity.mine;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;

import com.MyApp;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.alnenix.app.R;
import com.alnenix.app.activity.mine.vo.PersonInfoVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.ImageFactory;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.ResultVO;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.msgtextview.MsgTextView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyDataChangeActivity extends BaseActivity implements View.OnClickListener, OnDateSetListener {

    /**
     * Request code for the avatar upload; its reply is routed to the UPLOAD_PIC branch of
     * onCallBackFromThread.
     */
    private static final int UPLOAD_PIC = 1001;

    /**
     * Request code for the profile save; on a successful reply the screen closes.
     */
    private static final int UPDATA_USER = 1002;

    /**
     * 姓名
     */
    public static final String INFO_USERNAME = "userName";

    /**
     * 邮箱
     */
    public static final String INFO_USEREMAIL = "email";
    /**
     * 生日
     */
    public static final String INFO_USERBIRTHDAY = "birthdayStr";

    /**
     * 移动电话
     */
    public static final String INFO_USERMOBILNO = "mobilNo";
    /**
     * 科室电话
     */
    public static final String INFO_USERTEL = "telNoDept";

    /**
     * 性别
     */
    public static final String INFO_USERSEX = "sex";

    /**
     * 头像
     */
    public static final String INFO_USERAVATOR = "userAvator";

    private CircleImageView civUser;
    private MsgTextView msgUserName;
    private MsgTextView msgUserSex;
    private MsgTextView msgUserBirthday;
    private MsgTextView msgUserDept;
    private MsgTextView msgUserChara;
    private MsgTextView msgUserMobil;
    private MsgTextView msgUserEmail;
    private MsgTextView msgUserPhone;
    private TimePickerDialog timerPicker;
    /**
     * Seeds the birthday dialog's initial date. It is taken once at creation and not changed in
     * this class, so the dialog opens on the current date rather than the stored birthday.
     */
    Calendar calendar = Calendar.getInstance(Locale.CHINA);

    /**
     * Holds only the fields changed in this session, keyed by the server parameter name, so on
     * save they take precedence over cached values. Hashtable rejects null keys and values with a
     * NullPointerException.
     */
    public Map<String, String> infoMaps = new Hashtable<String, String>();

    /**
     * Stays null when no profile is cached. In that case the editors open with empty text and save
     * sends only the edited fields.
     */
    PersonInfoVO infoVO;

    /**
     * Source of the database, the server base URL and the login record used below.
     */
    private MyApp myApp = MyApp.getInstance();


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_data_change);
    }

    @Override
    public void init() {
        setNavigationTitle("我的信息");
        // This button has the id navigation_right_btn, which onClick treats as the save action.
        setNavigationRrightButtom(R.string.save, R.color.white);
    }

    @Override
    public void initValue() {
        String info = SharedUtil.getString(this, "user_info", "");
        // An empty string means nothing is cached, so every view keeps its layout default and
        // infoVO stays null.
        if (!"".equals(info)) {
            infoVO = new Gson().fromJson(info, PersonInfoVO.class);
            PersonInfoVO.RtDataBean rtDataBean = infoVO.getRtData();
            msgUserName.setRightText(rtDataBean.getUserName());
            // Sex code "0" shows male; any other value, including null, shows female. The sex
            // dialog stores position 0 as "0" and 1 as "1", which matches this coding.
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

            // Takes the first row for this user id; its u_avatar value is an attachment id that is
            // appended to the download endpoint to form the image URL.
            Cursor cursor = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{rtDataBean.getUserId()});
            // Checking for an empty id stops an incomplete download URL from being built when the
            // row exists but holds no avatar.
            if (cursor.moveToNext() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
                //有头像
                String avatar = cursor.getString(cursor.getColumnIndex("u_avatar"));
                LogUtil.logE("u_avatar", avatar);
                GlideUtil.glideShow(myApp, civUser, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + avatar, 0);
            }
            // Closed whether or not a row matched, since the cursor is opened in both cases.
            cursor.close();
        }
    }

    @Override
    public void initView() {
        msgUserName = (MsgTextView) findViewById(R.id.msgUserName);
        civUser = (CircleImageView) findViewById(R.id.civUser);
        msgUserSex = (MsgTextView) findViewById(R.id.msgUserSex);
        msgUserBirthday = (MsgTextView) findViewById(R.id.msgUserBirthday);
        msgUserDept = (MsgTextView) findViewById(R.id.msgUserDept);
        msgUserChara = (MsgTextView) findViewById(R.id.msgUserChara);
        msgUserMobil = (MsgTextView) findViewById(R.id.msgUserMobil);
        msgUserEmail = (MsgTextView) findViewById(R.id.msgUserEmail);
        msgUserPhone = (MsgTextView) findViewById(R.id.msgUserPhone);
        // Configured for year-month-day selection, with this activity as the callback, so picks
        // reach onDateSet(TimePickerDialog, long).
        timerPicker = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setType(Type.YEAR_MONTH_DAY)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .build();
    }


    @Override
    public void initListener() {
    }

    @Override
    public void onCallBackFromThread(String data, int request) {
        // Both loading dialogs are dismissed before parsing, so they close whichever reply
        // arrives.
        super.onCallBackFromThread(data, request);

        final Gson gson = new Gson();
        dismissNewLoadingDialog();
        dismissDialog();
        switch (request) {
            case UPLOAD_PIC:
                // The reply's sid is the new attachment id, shown through the same download
                // endpoint as in initValue. The local user_avatar row is not updated here.
                UpLoadVO upLoadVO = gson.fromJson(data, UpLoadVO.class);
                GlideUtil.glideShow(this, civUser, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + upLoadVO.getSid(), 0);
                break;
            case UPDATA_USER:
                ResultVO resultVO = gson.fromJson(data, ResultVO.class);
                // The server message is shown in every case. The screen finishes only when rtState
                // is true, so a failed save keeps the edits in infoMaps for another try.
                showToast(resultVO.getRtMsg());
                if(resultVO.isRtState()){
                    finish();
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // key and info start empty. Only the four text-field cases set key, and the block after
        // the switch launches ChangeDetailActivity only when key is non-empty. Dialog, birthday
        // and save clicks therefore never open the editor.
        Bundle bundle = new Bundle();
        String key = "";
        String info = "";
        Intent intent = new Intent(MyDataChangeActivity.this, ChangeDetailActivity.class);
        switch (view.getId()) {
            case R.id.rlUser:
                final ArrayList<String> listc = new ArrayList<>();
                listc.add("相册选择");
                listc.add("相机");
                DialogUtil.showBottomDialog(MyDataChangeActivity.this, listc, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int position, Object object) {

                        // Only position 0 (album) acts here; picking the camera entry at position
                        // 1 does nothing, although the selector itself offers a camera tile
                        // through needCamera(true).
                        if (position == 0) {
                            //相册选择
                            ImageLoader loader = new ImageLoader() {
                                @Override
                                public void displayImage(Context context, String path, ImageView imageView) {
                                    Glide.with(context).load(path).into(imageView);
                                }
                            };
                            // Single selection, cropped at a 1:1 aspect to a 200 by 200 output;
                            // the chosen path comes back to onActivityResult under
                            // REQUEST_IMAGE_GET.
                            ImgSelConfig config = new ImgSelConfig.Builder(MyDataChangeActivity.this, loader)
                                    .multiSelect(false)
                                    .rememberSelected(false)
                                    .btnBgColor(Color.GRAY)
                                    .btnTextColor(Color.BLUE)
                                    .statusBarColor(Color.parseColor("#3F51B5"))
                                    .backResId(R.drawable.abc_ic_ab_back_material)
                                    .title("图片")
                                    .titleColor(Color.WHITE)
                                    .titleBgColor(Color.parseColor("#3F51B5"))
                                    .needCrop(true)
                                    .cropSize(1, 1, 200, 200)
                                    .needCamera(true)
                                    .build();
                            ImgSelActivity.startActivity(MyDataChangeActivity.this, config,
                                    REQUEST_IMAGE_GET);
                        }
                    }
                });
                break;
            case R.id.llUserName:
                key = INFO_USERNAME;
                // With no cached profile the editor opens with empty text for this field.
                info = infoVO == null ? "" : infoVO.getRtData().getUserName();
                break;
            case R.id.llUserSex:
                final ArrayList<String> list = new ArrayList<>();
                list.add("男");
                list.add("女");
                DialogUtil.showBottomDialog(MyDataChangeActivity.this, list, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int position, Object object) {
                        // Stores the tapped position as text: 0 becomes "0" (male) and 1 becomes
                        // "1" (female), the same coding that initValue reads.
                        infoMaps.put("sex", position + "");
                        if (position == 0) {
                            msgUserSex.setRightText("男");
                        } else {
                            msgUserSex.setRightText("女");
                        }
                    }
                });
                break;
            case R.id.llUserBirthday:
                // The birthday uses the system DatePickerDialog seeded from calendar, not
                // timerPicker.
                showDatePickerDialog(calendar);
                break;
            case R.id.llUserMobil:
                key = INFO_USERMOBILNO;
                info = infoVO == null ? "" : infoVO.getRtData().getMobilNo();
                break;
            case R.id.llUserEmail:
                key = INFO_USEREMAIL;
                info = infoVO == null ? "" : infoVO.getRtData().getEmail();
                break;
            case R.id.llUserPhone:
                key = INFO_USERTEL;
                info = infoVO == null ? "" : infoVO.getRtData().getTelNoDept();
                break;
            case R.id.navigation_right_btn:
                // Edited values go in first, then the login user id and the fixed type flag 4.
                ArrayList<RequestParam> params = getDefaultParam();
                for (String key1 : infoMaps.keySet()) {
                    params.add(new RequestParam(key1, infoMaps.get(key1).toString()));
                }
                // Taken from the login record, while the avatar upload reads "user_id" from shared
                // preferences instead.
                params.add(new RequestParam("userId", myApp.getLoginVO().getRtData().getUserId()));
                params.add(new RequestParam("updatePersonDeskTopType", 4));
                // Without a cached profile only the edited fields are sent; the server keeps the rest.
                if (infoVO == null) {
                    startHttpRequest("POST", myApp.getHttpConnectUrl()
                                    + "/personManager/updatePersonDeskTopType.action",
                            params, UPDATA_USER);
                    break;
                }
                // Each untouched field is filled from the cache so that the full record is sent.
                // For example, if only email was edited, email comes from infoMaps and the other
                // twelve fields come from infoVO. Fields such as mobilNoHidden or faxNoDept have
                // no editor on this screen, so they always come from the cache.
                if (!infoMaps.containsKey("birthdayStr")) {
                    params.add(new RequestParam("birthdayStr", infoVO.getRtData().getBirthday()));
                }
                if (!infoMaps.containsKey("email")) {
                    params.add(new RequestParam("email", infoVO.getRtData().getEmail()));
                }
                if (!infoMaps.containsKey("userName")) {
                    params.add(new RequestParam("userName", infoVO.getRtData().getUserName()));
                }
                if (!infoMaps.containsKey("sex")) {
                    params.add(new RequestParam("sex", infoVO.getRtData().getSex()));
                }
                if (!infoMaps.containsKey("mobilNo")) {
                    params.add(new RequestParam("mobilNo", infoVO.getRtData().getMobilNo()));
                }
                if (!infoMaps.containsKey("mobilNoHidden")) {
                    params.add(new RequestParam("mobilNoHidden", infoVO.getRtData().getMobilNoHidden()));
                }
                if (!infoMaps.containsKey("oicqNo")) {
                    params.add(new RequestParam("oicqNo", infoVO.getRtData().getOicqNo()));
                }
                if (!infoMaps.containsKey("weixinNo")) {
                    params.add(new RequestParam("weixinNo", infoVO.getRtData().getWeixinNo()));
                }
                if (!infoMaps.containsKey("telNoDept")) {
                    params.add(new RequestParam("telNoDept", infoVO.getRtData().getTelNoDept()));
                }
                if (!infoMaps.containsKey("faxNoDept")) {
                    params.add(new RequestParam("faxNoDept", infoVO.getRtData().getFaxNoDept()));
                }
                if (!infoMaps.containsKey("addHome")) {
                    params.add(new RequestParam("addHome", infoVO.getRtData().getAddHome()));
                }
                if (!infoMaps.containsKey("postNoHome")) {
                    params.add(new RequestParam("postNoHome", infoVO.getRtData().getPostNoHome()));
                }
                if (!infoMaps.containsKey("telNoHome")) {
                    params.add(new RequestParam("telNoHome", infoVO.getRtData().getTelNoHome()));
                }
                startHttpRequest("POST", myApp.getHttpConnectUrl()
                                + "/personManager/updatePersonDeskTopType.action",
                        params, UPDATA_USER);
                break;
            default:
                break;

        }
        // Passes the parameter name and the current value to the editor; it is expected to return
        // both under the same extras for request 2000.
        if (!TextUtils.isEmpty(key)) {
            bundle.putString("key", key);
            bundle.putString("info", info);
            intent.putExtras(bundle);
            startActivityForResult(intent, 2000);
        }
    }

    /**
     * Only delegates; layout and setup happen through the BaseActivity hooks above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Request code under which the image selector returns its chosen paths.
     */
    private static final int REQUEST_IMAGE_GET = 9001;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 2000 is the text editor. The returned key is both the infoMaps key and the
        // selector for which view to update.
        if (requestCode == 2000) {
            if (data != null && data.getExtras() != null) {
                Bundle bundle = data.getExtras();
                String key = bundle.getString("key");
                String info = bundle.getString("info");
                infoMaps.put(key, info);
                setTextViewResult(key, info);
            }
        } else if (requestCode == REQUEST_IMAGE_GET && data != null) {
            // The selector returns paths under "result"; a missing list ends handling with no
            // upload.
            List<String> pathList = data.getStringArrayListExtra("result");
            if (pathList == null) {
                return;
            }

            // Every path is compressed into the same temp.jpg, so each pass overwrites the
            // previous file. With multiSelect false, the list holds one path.
            for (String imagePath : pathList) {
                LogUtil.logE(imagePath);
                ImageFactory imageFactory = new ImageFactory();
                try {
                    imageFactory.compressAndGenImage(imagePath, Constant.CACHE_PATH + "temp.jpg", 700, false);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                new File(Constant.CACHE_PATH + "temp.jpg").isFile();
                ArrayList<RequestParam> params = getDefaultParam();
                // The file is passed as a path string under the name "file", and the request
                // method is "UPLOAD".
                params.add(new RequestParam("file", Constant.CACHE_PATH + "temp.jpg"));
                // Reads the user id from preferences, with an empty string if it is missing.
                params.add(new RequestParam("userId", SharedUtil.getString(this, "user_id", "")));

                // Dismissed in onCallBackFromThread when the upload reply arrives.
                showNewLoadingDialog("正在上传图片");

                LogUtil.logE("file_size--" + new File(Constant.CACHE_PATH + "temp.jpg").length());

                startHttpRequest("UPLOAD", myApp.getHttpConnectUrl()
                                + "/avatarUploadController/upload.action",
                        params, UPLOAD_PIC);
            }
        }
    }

    /**
     * 设置文本结果信息
     *
     * @param key
     * @param info
     */
    private void setTextViewResult(String key, String info) {
        // Only the four text-field keys map to views; any other key is stored in infoMaps but not
        // displayed. Sex and birthday set their views directly.
        if (key.equals(INFO_USERNAME)) {
            msgUserName.setRightText(info);
        } else if (key.equals(INFO_USEREMAIL)) {
            msgUserEmail.setRightText(info);
        } else if (key.equals(INFO_USERMOBILNO)) {
            msgUserMobil.setRightText(info);
        } else if (key.equals(INFO_USERTEL)) {
            msgUserPhone.setRightText(info);
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Produces zero-padded yyyy-MM-dd: 5 March 2000 becomes "2000-03-05". The date-dialog path
        // below gives "2000-3-5" for the same day.
        String text = new SimpleDateFormat("yyyy-MM-dd").format(new Date(millseconds));
        msgUserBirthday.setRightText(text);
        infoMaps.put("birthdayStr", text);
    }

    /**
     * 显示时间选择器
     *
     * @param calendar
     */
    public void showDatePickerDialog(Calendar calendar) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(
                this,
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The month is 0-based, hence the +1, and nothing is zero-padded: year
                        // 2000, month 2, day 5 gives "2000-3-5".
                        String text = year + "-" + (month + 1) + "-" + day;
                        msgUserBirthday.setRightText(text);
                        infoMaps.put("birthdayStr", text);
                    }
                },
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    /**
     * Gson target for the upload reply; only sid is read, in onCallBackFromThread.
     */
    class UpLoadVO {
        private String sid;
        private int code;
        private boolean success;

        public String getSid() {
            return sid;
        }

        public void setSid(String sid) {
            this.sid = sid;
        }

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }

}
