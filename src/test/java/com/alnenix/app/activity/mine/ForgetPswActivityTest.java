package com.alnenix.app.activity.mine;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;

import com.alnenix.app.LoginTest;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.mine.forgetpsw.CompleteChangePswActivity;
import com.alnenix.app.activity.mine.forgetpsw.ForgetPswActivity;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.util.SharedUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** Changing the password: the old one fails at the next login, the new one logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPswActivityTest {

    private final OaStore.User admin = Servers.oa().getStore().user("admin");

    @After
    public void tearDown() {
        admin.password = "admin123";
    }

    @Test
    public void oldPasswordFailsAfterTheChange() {
        Mine.logIn("admin", "admin123");
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlPswSetting).performClick();
        ForgetPswActivity change = Robolectric.buildActivity(ForgetPswActivity.class, Mine.nextScreen(settings))
                .setup().get();
        type(change, "admin123", "newpass1", "newpass1");
        change.findViewById(R.id.btnOk).performClick();
        Intent done = Mine.waitForScreen();
        assertEquals(CompleteChangePswActivity.class.getName(), done.getComponent().getClassName());

        CompleteChangePswActivity complete = Robolectric.buildActivity(CompleteChangePswActivity.class, done)
                .setup().get();
        complete.findViewById(R.id.btnOk).performClick();
        assertEquals(Main.class.getName(), Mine.nextScreen(complete).getComponent().getClassName());
        assertEquals("", SharedUtil.getString(RuntimeEnvironment.getApplication(), "user_psw", "x"));

        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ((EditText) main.findViewById(R.id.userNameText)).setText("admin");
        ((EditText) main.findViewById(R.id.pwdText)).setText("admin123");
        main.findViewById(R.id.loginBtn).performClick();
        Servers.waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("用户名或密码错误", org.robolectric.Shadows.shadowOf(refused).getMessage().toString());

        assertEquals(WebFrameTab.class.getName(), LoginTest.login("admin", "newpass1").getComponent().getClassName());
    }

    @Test
    public void wrongOldPasswordIsRefusedAndKeepsThePassword() {
        Mine.logIn("admin", "admin123");
        ForgetPswActivity change = Robolectric.buildActivity(ForgetPswActivity.class).setup().get();
        type(change, "nottheone", "newpass1", "newpass1");
        change.findViewById(R.id.btnOk).performClick();
        Servers.waitFor("the answer", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertNull(Mine.nextScreen(change));
        assertEquals("admin123", admin.password);
    }

    private static void type(ForgetPswActivity change, String old, String now, String again) {
        ((EditText) change.findViewById(R.id.edtOldPsw)).setText(old);
        ((EditText) change.findViewById(R.id.edtNewPsw)).setText(now);
        ((EditText) change.findViewById(R.id.edtRePsw)).setText(again);
    }
}
