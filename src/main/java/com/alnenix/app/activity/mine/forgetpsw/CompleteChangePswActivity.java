/*
 * Ends the signed-in session after a password change and returns the user to the main screen. The
 * OK and back buttons in onClick and the hardware back key in onKeyDown all run the same logout
 * sequence: stop the message service, blank the saved password, turn off auto-login, clear the
 * static login flag, open Main, drop cookies and finish every collected activity.
 */
package com.alnenix.app.activity.mine.forgetpsw;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.util.ActivityCollector;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.SharedUtil;

public class CompleteChangePswActivity extends BaseActivity{

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_complete_change_psw);
        setNavigationTitle("修改完成");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void init() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            // Both buttons fall through to one branch, so either of them logs the user out; this
            // screen offers no way to keep the old session.
            case R.id.btnBack:
            case R.id.btnOk:
                // Log out and return to the main screen so the user signs in with the new password
                stopService(new Intent(CompleteChangePswActivity.this, MsgService.class));
                SharedUtil.putString(CompleteChangePswActivity.this, "user_psw", "");
                SharedUtil.putBoolean(CompleteChangePswActivity.this, "is_auto_login", false);
                Main.IsLogin = false;
                // FLAG_ACTIVITY_CLEAR_TOP reuses a Main already in the task and finishes the
                // activities above it; finishAll below closes whatever ActivityCollector still
                // holds.
                startActivity(new Intent(CompleteChangePswActivity.this, Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                CookieUtil.cleanCookie(CompleteChangePswActivity.this);
                ActivityCollector.finishAll();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int Keyside, KeyEvent event) {
        switch (Keyside) {
            case KeyEvent.KEYCODE_BACK:
                // This duplicates the onClick logout steps, so any change to one must also be made
                // to the other.
                stopService(new Intent(CompleteChangePswActivity.this, MsgService.class));
                SharedUtil.putString(CompleteChangePswActivity.this, "user_psw", "");
                SharedUtil.putBoolean(CompleteChangePswActivity.this, "is_auto_login", false);
                Main.IsLogin = false;
                startActivity(new Intent(CompleteChangePswActivity.this, Main.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                CookieUtil.cleanCookie(CompleteChangePswActivity.this);
                ActivityCollector.finishAll();
                finish();
                break;
            default:
                break;
        }
        // Returns false for every key, the back key included, so the event is never reported as
        // handled.
        return false;
    }
}
