package com.alnenix.app.activity.mine;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alnenix.app.LoginTest;
import com.alnenix.app.Servers;
import com.alnenix.app.widget.view.msgtextview.MsgTextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of the mine tab share: a login through the login screen, and what screens show. */
final class Mine {

    private Mine() {
    }

    /** Logs in through the login screen, as the app does before it shows the tab. */
    static void logIn(String user, String password) {
        Servers.pointAppAt(RuntimeEnvironment.getApplication());
        LoginTest.login(user, password);
    }

    /** The right-hand text of a profile row. */
    static String shown(Activity activity, int id) {
        MsgTextView view = activity.findViewById(id);
        return ReflectionHelpers.getField(view, "strTextRight");
    }

    /** The next screen the activity started (passing over permission requests), or null. */
    static Intent nextScreen(Activity activity) {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /** The next screen the app started, waiting for it. */
    static Intent waitForScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        Servers.waitFor("the next screen", () -> {
            Intent intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && intent.getComponent() == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

}
