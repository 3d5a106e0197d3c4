/*
 * Settings screen that shows the installed version name, opens the privacy policy and service
 * terms in a web view, and saves two login switches. The switches read and write the
 * is_remember_psw and is_auto_login preferences. Logout and cache clearing each ask for
 * confirmation first. Logout clears the saved password, push registration, cookies and the
 * activity stack, then returns to Main. Cache clearing empties the ztoa folders and the signed-in
 * user's message table.
 */
package com.alnenix.app.activity.mine;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.MyApp;
import com.kyleduo.switchbutton.SwitchButton;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.mine.forgetpsw.ForgetPswActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.config.Settings;
import com.alnenix.app.frame.AddressEdit;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.push.PushManager;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.util.ActivityCollector;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.SharedUtil;

import java.io.File;

public class MoreSettingActivity extends BaseActivity {
    private TextView tvVersion;//版本信息
    private TextView tvPrivacyPolicy;//隐私政策
    private TextView tvServiceAgreement;//服务条款
    private SwitchButton sbRemember;//记住密码
    private SwitchButton sbAutoLogin;//自动登陆

    @Override
    public void init() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_more_setting);
    }

    @Override
    public void initView() {
        tvVersion = findViewById(R.id.tvVersion);
        sbRemember = findViewById(R.id.sbRemember);
        sbAutoLogin = findViewById(R.id.sbAutoLogin);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvServiceAgreement = findViewById(R.id.tvServiceAgreement);
        // The underline span runs from 0 to the full string length, so the whole link text is
        // underlined.
        SpannableString serviceSpannableString = new SpannableString(getResources().getString(R.string.service));
        serviceSpannableString.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.service).length(), 0);
        tvServiceAgreement.setText(serviceSpannableString);
        SpannableString privacySpannableString = new SpannableString(getResources().getString(R.string.privacyPolicy));
        privacySpannableString.setSpan(new UnderlineSpan(), 0, getResources().getString(R.string.privacyPolicy).length(), 0);
        tvPrivacyPolicy.setText(privacySpannableString);

        // Both switches start from the saved preferences and default to off when nothing has been
        // saved.
        sbRemember.setChecked(SharedUtil.getBoolean(MoreSettingActivity.this, "is_remember_psw", false));
        sbAutoLogin.setChecked(SharedUtil.getBoolean(MoreSettingActivity.this, "is_auto_login", false));
        setNavigationTitle("更多设置");
        MoreSettingActivity activity = this;
        // The lambdas use the captured activity for its context, resources and startActivity. The
        // web view gets its URL and title as the "url" and "title" extras.
        tvPrivacyPolicy.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(activity.context, WebviewActivity.class);
            intent.putExtra("url", Settings.getInstance().getPrivacyPolicyUrl());
            intent.putExtra("title", activity.getResources().getString(R.string.privacyPolicy));
            activity.startActivity(intent);
        });
        tvServiceAgreement.setOnClickListener(v -> {
            Intent intent = new Intent();
            intent.setClass(activity.context, WebviewActivity.class);
            intent.putExtra("url", Settings.getInstance().getServiceAgreementUrl());
            intent.putExtra("title", activity.getResources().getString(R.string.service));
            activity.startActivity(intent);
        });
    }

    @Override
    public void initListener() {
        sbRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.putBoolean(MoreSettingActivity.this, "is_remember_psw", isChecked);
            }
        });
        sbAutoLogin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.putBoolean(MoreSettingActivity.this, "is_auto_login", isChecked);
                if (isChecked) {
                    // Setting the remember switch here fires its own listener, so is_remember_psw
                    // is also saved as true. Turning auto-login off leaves remember-password
                    // unchanged.
                    sbRemember.setChecked(true);
                }
            }
        });
    }

    @Override
    public void initValue() {
        PackageManager manager = this.getApplicationContext().getPackageManager();
        try {
            // Flags 0 is enough to read versionName. NameNotFoundException for this app's own
            // package only prints a trace and leaves the label as it is.
            PackageInfo info = manager.getPackageInfo(this.getApplicationContext().getPackageName(), 0);
            tvVersion.setText(info.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnLogout://注销
                DialogUtil.showTipDialog(MoreSettingActivity.this, "注销", "是否确定注销?", true, (code, data) -> {
                    // A code of 0 from the dialog callback is taken as confirmation; any other
                    // code does nothing.
                    if (code == 0) {
                        PushManager.getInstance().writtenOffDeviceToken(MoreSettingActivity.this);
                        Intent intent = new Intent(MoreSettingActivity.this, MsgService.class);
                        stopService(intent);
                        // Only the password is blanked and auto-login turned off. The stored user
                        // id and the remember flag stay, so the login screen can still pre-fill
                        // the account.
                        SharedUtil.putString(MoreSettingActivity.this, "user_psw", "");
                        SharedUtil.putBoolean(MoreSettingActivity.this, "is_auto_login", false);
                        Main.IsLogin = false;
                        // FLAG_ACTIVITY_CLEAR_TOP brings Main to the front, dropping any
                        // activities above it. The collected activities and this one are then
                        // finished.
                        startActivity(new Intent(MoreSettingActivity.this, Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));

                        CookieUtil.cleanCookie(MoreSettingActivity.this);
                        ActivityCollector.finishAll();
                        finish();
                    }
                });
                break;
            case R.id.rlClean://清除缓存
                DialogUtil.showTipDialog(MoreSettingActivity.this, "清除缓存?", "是否清除缓存", true, (code, data) -> {
                    if (code == 0) {
                        // Two roots are cleared because the external storage directory and
                        // FileUtility.getSDPath may name different places. deleteAllFiles empties
                        // each ztoa folder but keeps the folder itself.
                        deleteAllFiles(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/"));
                        deleteAllFiles(new File(FileUtility.getSDPath().getAbsolutePath() + "/ztoa/"));
                        MyApp myApp = (MyApp) getApplication();
                        String userId = SharedUtil.getString(myApp, "user_id", ""); // 获取登录者的用户id
                        SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase(); // 获取数据库实例
                        // The message table is named per user by appending the user id, such as
                        // im_message_42. This deletes all its rows but keeps the table.
                        sqLiteDatabase.execSQL("delete from im_message_" + userId); // 删除与用户对应的表
                    }
                });
                break;
            case R.id.rlNetSetting://网络设置
                startActivity(new Intent(this, AddressEdit.class));
                break;
            case R.id.rlPswSetting://修改密码
                startActivity(new Intent(this, ForgetPswActivity.class));
                break;
            default:
                break;
        }
    }

    /* 删除文件和文件夹*/
    private void deleteAllFiles(File root) {
        // listFiles returns null for a missing path or a plain file. That null check lets the
        // recursive call on a plain file at the branch below return at once. The delete calls'
        // results are ignored, so any failure passes silently.
        File files[] = root.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) { // 判断是否为文件夹
                    deleteAllFiles(f);
                    try {
                        f.delete();
                    } catch (Exception e) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteAllFiles(f);
                        try {
                            f.delete();
                        } catch (Exception e) {
                        }
                    }
                }
            }
        }

    }

}
