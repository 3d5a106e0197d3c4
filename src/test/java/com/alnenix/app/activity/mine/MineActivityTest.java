package com.alnenix.app.activity.mine;

import android.content.DialogInterface;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;

/** The mine tab: the logged-in user's name and department come from the server. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

    @Test
    public void tabShowsTheUserFromTheServer() {
        Mine.logIn("wangwu", "123456");
        MineActivity tab = Robolectric.buildActivity(MineActivity.class).setup().get();
        TextView name = tab.findViewById(R.id.tvUserName);
        TextView dept = tab.findViewById(R.id.tvDept);
        Servers.waitFor("the user's card", () -> name.getText().length() > 0);
        assertEquals("王五", name.getText().toString());
        assertEquals("技术部/普通员工", dept.getText().toString());
    }

    @Test
    public void bindingThePhoneIsConfirmedByTheServer() {
        Mine.logIn("wangwu", "123456");
        // the device's id, which every phone has
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "3f1c2a9b7d4e6051");
        MineActivity tab = Robolectric.buildActivity(MineActivity.class).setup().get();
        tab.findViewById(R.id.rlBind).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Servers.waitFor("the answer", () -> "设备绑定成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
