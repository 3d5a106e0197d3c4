package com.alnenix.app.frame;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.dianju.showpdf.DJContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import oaserver.OaStore;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The run's signing screen and the signing component's registration, both without a licence (the
 * component's licence check refuses): the document opens for the demo user and is uploaded for the
 * run; a registration code is kept but refused.
 */
@RunWith(RobolectricTestRunner.class)
public class AipTest {

    private static final byte[] DOCUMENT = "%PDF-1.4\n1 0 obj << /Type /Page >> endobj\n%%EOF\n".getBytes(StandardCharsets.US_ASCII);

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theRunsDocumentOpensUnlicensedAndSavingUploadsIt() throws Exception {
        AipActivity screen = openTheRunsDocument();
        DJContentView document = (DJContentView) ((LinearLayout) screen.findViewById(R.id.aipLayout)).getChildAt(0);
        assertEquals("HWSEALDEMO", ReflectionHelpers.getField(document, "user"));
        assertEquals(1, document.getPageCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.aipToolbar).getVisibility());

        int before = Servers.oa().getStore().attachments.size();
        button(screen.findViewById(R.id.oper_btn), app.getString(R.string.aip_save)).performClick();
        Servers.waitFor("the upload", screen::isFinishing);
        assertEquals(app.getString(R.string.savesuccessfully), ShadowToast.getTextOfLatestToast());
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            assertEquals(before + 1, store.attachments.size());
            OaStore.Attachment uploaded = store.attachments.get(before);
            assertEquals("aip_temp_upload.pdf", uploaded.name);
            assertArrayEquals(DOCUMENT, store.attachmentBytes(uploaded));
        }
    }

    @Test
    public void aRefusedUploadSaysSoAndKeepsTheScreenOpen() throws Exception {
        AipActivity screen = openTheRunsDocument();
        // the server has forgotten the session, so it refuses the upload
        Servers.endSessions();
        int toasts = ShadowToast.shownToastCount();
        button(screen.findViewById(R.id.oper_btn), app.getString(R.string.aip_save)).performClick();
        Servers.waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.saveunsuccessfully), ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aReadOnlyOpeningHidesTheTools() {
        Servers.signIn(app, "zhangsan");
        AipActivity screen = Robolectric.buildActivity(AipActivity.class, new Intent(app, AipActivity.class)
                .putExtra("runId", "1").putExtra("type", "1")).setup().get();
        assertEquals(View.GONE, screen.findViewById(R.id.aipToolbar).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.oper_btn).getVisibility());
    }

    @Test
    public void aRegistrationCodeIsKeptButRefused() {
        AipRegisterActivity screen = Robolectric.buildActivity(AipRegisterActivity.class).setup().visible().get();
        TextView state = screen.findViewById(R.id.ShouQuanZhuangTai);
        waitForFrames("the licence state", () -> "未注册".equals(state.getText().toString()));

        ((EditText) screen.findViewById(R.id.ZhuCeHao)).setText("AIP-2024-0001");
        button(screen.getWindow().getDecorView(), "注册").performClick();
        assertEquals("注册失败，请联系管理员", ShadowToast.getTextOfLatestToast());
        assertEquals("AIP-2024-0001", app.getSharedPreferences("aip", 0).getString("aipcode", ""));
    }

    /** Signs zhangsan in and opens run 1's document for signing, once it is shown. */
    private AipActivity openTheRunsDocument() throws Exception {
        Servers.signIn(app, "zhangsan");
        File files = new File(Environment.getExternalStorageDirectory(), "ztoa/files");
        files.mkdirs();
        Files.write(new File(files, "aip_temp.aip").toPath(), DOCUMENT);
        AipActivity screen = Robolectric.buildActivity(AipActivity.class, new Intent(app, AipActivity.class)
                .putExtra("runId", "1").putExtra("type", "0")).setup().visible().get();
        LinearLayout layout = screen.findViewById(R.id.aipLayout);
        waitForFrames("the document", () -> layout.getChildCount() == 1);
        return screen;
    }

    /** The button with this text inside the view. */
    private static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets frames pass (the screens set their view up before a frame is drawn) until the condition holds. */
    private static void waitForFrames(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
