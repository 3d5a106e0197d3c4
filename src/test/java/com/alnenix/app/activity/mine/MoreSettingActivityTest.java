package com.alnenix.app.activity.mine;

import android.app.Dialog;

import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.SharedUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Settings: logging out returns to the login screen and forgets the password. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingActivityTest {

    @Test
    public void logoutReturnsToLogin() {
        Mine.logIn("lisi", "123456");
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class).setup().get();
        settings.findViewById(R.id.btnLogout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.submit_btn).performClick();

        assertEquals(Main.class.getName(), Mine.nextScreen(settings).getComponent().getClassName());
        assertTrue(settings.isFinishing());
        assertFalse(Main.IsLogin);
        assertEquals("", SharedUtil.getString(RuntimeEnvironment.getApplication(), "user_psw", "x"));
    }
}
