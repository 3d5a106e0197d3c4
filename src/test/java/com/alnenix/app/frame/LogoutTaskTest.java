package com.alnenix.app.frame;

import android.app.Activity;
import android.app.Application;

import com.alnenix.app.LoginTest;
import com.alnenix.app.Servers;
import com.alnenix.app.func.mobileseal.MobileSealListActivity;
import com.alnenix.app.util.CookieUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Cookie;
import oaserver.OaStore;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Logging out ends the session on the server and closes the screen that asked for it. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTaskTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void logoutEndsTheSessionAndFinishesTheScreen() {
        Servers.pointAppAt(app);
        LoginTest.login("zhangsan", "123456");
        String session = null;
        for (Cookie cookie : CookieUtil.getCookieList(app)) {
            if (cookie.name().equals("JSESSIONID")) {
                session = cookie.value();
            }
        }
        assertTrue(hasSession(session));
        Activity screen = Robolectric.buildActivity(MobileSealListActivity.class).setup().get();

        new LogoutTask(screen).execute();
        Servers.waitFor("the logout", screen::isFinishing);
        assertFalse(hasSession(session));
    }

    private static boolean hasSession(String session) {
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            return store.sessions.containsKey(session);
        }
    }
}
