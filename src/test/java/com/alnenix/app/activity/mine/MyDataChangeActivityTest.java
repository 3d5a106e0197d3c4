package com.alnenix.app.activity.mine;

import android.content.Intent;
import android.widget.EditText;

import com.alnenix.app.R;
import com.alnenix.app.Servers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My data: a field changed on the edit screen is saved on the server and shown after reload. */
@RunWith(RobolectricTestRunner.class)
public class MyDataChangeActivityTest {

    private final OaStore.Profile profile = Servers.oa().getStore().profile("zhaoliu");
    private final String telNoDept = profile.telNoDept;

    @After
    public void tearDown() {
        profile.telNoDept = telNoDept;
    }

    @Test
    public void changedPhoneIsSavedAndShownAfterReload() {
        Mine.logIn("zhaoliu", "123456");
        MyDataActivity data = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        Servers.waitFor("the card", () -> telNoDept.equals(Mine.shown(data, R.id.msgUserPhone)));

        data.findViewById(R.id.navigation_right_btn).performClick();
        MyDataChangeActivity change = Robolectric.buildActivity(MyDataChangeActivity.class, Mine.nextScreen(data))
                .setup().get();
        change.findViewById(R.id.llUserPhone).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(change).getNextStartedActivityForResult();
        ChangeDetailActivity detail = Robolectric.buildActivity(ChangeDetailActivity.class, edit.intent).setup().get();
        ((EditText) detail.findViewById(R.id.edtInfo)).setText("010-66660006");
        detail.findViewById(R.id.navigation_right_btn).performClick();
        assertTrue(detail.isFinishing());
        shadowOf(change).receiveResult(edit.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        assertEquals("010-66660006", Mine.shown(change, R.id.msgUserPhone));

        change.findViewById(R.id.navigation_right_btn).performClick();
        Servers.waitFor("the save", change::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());

        MyDataActivity reloaded = Robolectric.buildActivity(MyDataActivity.class).setup().get();
        Servers.waitFor("the saved phone", () -> "010-66660006".equals(Mine.shown(reloaded, R.id.msgUserPhone)));
        assertEquals("赵六", Mine.shown(reloaded, R.id.msgUserName));
    }

    @Test
    public void emptyFieldIsRefused() {
        Mine.logIn("zhaoliu", "123456");
        Intent intent = new Intent().putExtra("key", MyDataChangeActivity.INFO_USERNAME).putExtra("info", "赵六");
        ChangeDetailActivity detail = Robolectric.buildActivity(ChangeDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.navigation_right_btn).performClick();
        assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(!detail.isFinishing());
    }
}
