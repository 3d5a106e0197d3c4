package com.alnenix.app.activity.app.document;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Documents to receive: the ones sent to the user not signed yet, and the ones he received. Seed:
 * 张三 has d1 (关于召开年度工作会议的通知) to sign and signed d3; 王五 has d1 to sign.
 */
@RunWith(RobolectricTestRunner.class)
public class DocumentsCollectionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void tabsShowDocumentsToReceiveAndReceived() {
        Servers.signIn(app, "zhangsan");
        DocumentsCollectionActivity screen = Robolectric.buildActivity(DocumentsCollectionActivity.class).setup().get();
        ListView waiting = Docs.page(screen, 0);
        ListView received = Docs.page(screen, 1);
        Servers.waitFor("both tabs", () -> waiting.getAdapter().getCount() == 1 && received.getAdapter().getCount() == 1);

        assertEquals(Arrays.asList("关于召开年度工作会议的通知||综发〔2024〕12号|"), Docs.rows(waiting));
        assertEquals(Arrays.asList("关于调整作息时间的通知||办发〔2024〕8号|"), Docs.rows(received));
    }

    @Test
    public void signingMovesTheDocumentToReceived() {
        Servers.signIn(app, "zhangsan");
        WebviewActivity page = openFromTab(0, "关于召开年度工作会议的通知");
        choose(page, 0);

        Servers.waitFor("the page closed after signing", page::isFinishing);
        DocumentsCollectionActivity again = Robolectric.buildActivity(DocumentsCollectionActivity.class).setup().get();
        ListView waiting = Docs.page(again, 0);
        ListView received = Docs.page(again, 1);
        Servers.waitFor("the signed document received", () -> received.getAdapter().getCount() == 2);
        assertEquals(0, waiting.getAdapter().getCount());
        assertEquals("关于召开年度工作会议的通知||综发〔2024〕12号|", Docs.rows(received).get(0));
    }

    @Test
    public void signingTheServerRefusesSaysSoAndKeepsThePage() {
        Servers.signIn(app, "zhangsan");
        WebviewActivity page = openFromTab(0, "关于召开年度工作会议的通知");
        // the server has forgotten the session, so it refuses the signing
        Servers.endSessions();
        int toasts = ShadowToast.shownToastCount();
        choose(page, 0);
        Servers.waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.doc_flag_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());
    }

    @Test
    public void refusingShowsAsRefusedToTheSender() {
        Servers.signIn(app, "wangwu");
        WebviewActivity page = openFromTab(0, "关于召开年度工作会议的通知");
        choose(page, 1);
        Servers.waitFor("the page closed after refusing", page::isFinishing);

        Servers.signIn(app, "admin");
        Intent intent = new Intent(app, FeedBackDetailActivity.class).putExtra("uuid", "d1");
        FeedBackDetailActivity detail = Robolectric.buildActivity(FeedBackDetailActivity.class, intent).setup().get();
        ListView list = detail.findViewById(R.id.lvContent);
        Servers.waitFor("the receivers", () -> list.getAdapter().getCount() == 3);
        Servers.layOut(list);
        assertEquals("王五", Docs.text(list.getChildAt(2), R.id.tvTitle));
        assertEquals("已拒收", Docs.text(list.getChildAt(2), R.id.tvStatus));
    }

    @Test
    public void receivedDocumentOffersNoSigning() {
        Servers.signIn(app, "zhangsan");
        WebviewActivity page = openFromTab(1, "关于调整作息时间的通知");
        assertEquals(View.GONE, page.findViewById(R.id.tvControl).getVisibility());
    }

    /** Opens the row of the tab as the app does and the page it starts. */
    private WebviewActivity openFromTab(int tab, String title) {
        DocumentsCollectionActivity screen = Robolectric.buildActivity(DocumentsCollectionActivity.class).setup().get();
        ListView list = Docs.page(screen, tab);
        Servers.waitFor("the tab", () -> list.getAdapter().getCount() > 0);
        assertEquals(title, Docs.text(Docs.page(screen, tab).getChildAt(0), R.id.tvTitle));
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Servers.oa().getBaseUrl() + "/system/mobile/phone/document/doc_rec_detail.jsp?uuid="
                + (tab == 0 ? "d1" : "d3"), intent.getStringExtra("url"));
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /** Presses the page's sign button and picks 签收 (0) or 拒收 (1). */
    private static void choose(WebviewActivity page, int option) {
        page.findViewById(R.id.tvControl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView options = (ListView) dialog.findViewById(R.id.lvContent);
        options.performItemClick(null, option, 0);
    }
}
