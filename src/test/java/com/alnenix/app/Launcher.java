package com.alnenix.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowTabHost;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: does under Robolectric what a phone's home screen does. It starts the stand-in
 * servers, creates the application from the manifest, starts the manifest's launcher activity
 * and, for every screen the app then shows, prints its visible texts and writes a PNG under
 * target/screens/. Given -Duser=… -Dpassword=… it types them into the login screen and presses
 * the login button.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private int shown;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Servers.pointAppAt(app);
        Servers.xmpp();
        // the device's id, which every phone has
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "3f1c2a9b7d4e6051");
        // the device's media player: each of the app's sounds plays for a second
        for (java.lang.reflect.Field sound : R.raw.class.getFields()) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + app.getPackageName() + "/" + sound.getInt(null)), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        String user = System.getProperty("user");
        boolean typed = false;
        while (intent != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            Servers.waitFor("the screen to settle", () -> true);
            show(screen);
            runServices(app);
            showTabs(screen);
            if (screen instanceof Main && user != null && !typed) {
                typed = true;
                ((EditText) screen.findViewById(R.id.userNameText)).setText(user);
                ((EditText) screen.findViewById(R.id.pwdText)).setText(System.getProperty("password", ""));
                screen.findViewById(R.id.loginBtn).performClick();
            }
            intent = nextScreen(app);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(dialog.getWindow().getDecorView(), "dialog");
            }
        }
    }

    /** Runs the services the app has started, as Android would. */
    private void runServices(Application app) throws Exception {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(Class.forName(service.getComponent().getClassName())
                    .asSubclass(Service.class), service).create().startCommand(0, 1);
            System.out.println("== service " + service.getComponent().getShortClassName());
        }
    }

    /**
     * Robolectric's TabHost only records its tabs, so the screens a TabHost would host are
     * started here, one for each tab.
     */
    private void showTabs(Activity screen) throws Exception {
        TabHost tabHost = find(screen.getWindow().getDecorView(), TabHost.class);
        for (int i = 0; tabHost != null; i++) {
            TabHost.TabSpec spec;
            try {
                tabHost.setCurrentTab(i);
                spec = shadowOf(tabHost).getCurrentTabSpec();
            } catch (IndexOutOfBoundsException noMoreTabs) {
                return;
            }
            Intent tab = Shadow.<ShadowTabHost.ShadowTabSpec>extract(spec).getContentAsIntent();
            Activity content = Robolectric.buildActivity(
                    Class.forName(tab.getComponent().getClassName()).asSubclass(Activity.class), tab)
                    .setup().get();
            Servers.waitFor("the tab to settle", () -> true);
            show(content.getWindow().getDecorView(), screen.getClass().getSimpleName() + "-" + spec.getTag());
        }
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The next screen the app starts, or null when none comes within a few seconds. */
    private Intent nextScreen(Application app) {
        try {
            Servers.waitFor("the next screen", () -> shadowOf(app).peekNextStartedActivity() != null);
        } catch (AssertionError noneCame) {
            return null;
        }
        Intent next = shadowOf(app).getNextStartedActivity();
        return next.getComponent() == null ? nextScreen(app) : next;
    }

    private void show(Activity screen) throws Exception {
        show(screen.getWindow().getDecorView(), screen.getClass().getSimpleName());
    }

    private void show(View root, String name) throws Exception {
        System.out.println("== " + name);
        printTexts(root);
        File dir = new File("target/screens");
        dir.mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(dir, String.format("%02d-%s.png", ++shown, name));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   (" + png.getPath() + ")");
    }

    private void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
