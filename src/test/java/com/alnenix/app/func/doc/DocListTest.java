package com.alnenix.app.func.doc;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.CookieUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The older document lists: documents to receive (sign or refuse) and documents to read. */
@RunWith(RobolectricTestRunner.class)
public class DocListTest {

    private static final String REC_PAGE = "/system/mobile/phone/document/doc_rec_detail.jsp?uuid=";
    private static final String VIEW_PAGE = "/system/mobile/phone/document/doc_view_detail.jsp?uuid=";

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() {
        // where a login leaves the server's address
        Main.protocol = "http";
        Main.address = Servers.oa().getAddress();
    }

    @Test
    public void signingADocumentMovesItToTheReceivedTab() throws Exception {
        Servers.signIn(app, "zhangsan");
        DocRecListActivity list = Robolectric.buildActivity(DocRecListActivity.class).setup().get();
        ListView rows = rows(list);
        // the list's first row is its (empty) loading header
        Servers.waitFor("the documents to receive", () -> rows.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("关于召开年度工作会议的通知|来文单位：总经理办公室|字号：综发〔2024〕12号"), texts(rows));

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals("d1", opened.getStringExtra("uuid"));
        DocRecDetailActivity detail = Robolectric.buildActivity(DocRecDetailActivity.class, opened).setup().get();
        assertEquals(Servers.oa().getBaseUrl() + REC_PAGE + "d1", shadowOf(detail.webview).getLastLoadedUrl());
        assertTrue(fetch(REC_PAGE + "d1").contains("状态：未签收"));

        detail.findViewById(R.id.oper_btn).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Servers.waitFor("the signing", detail::isFinishing);
        assertTrue(fetch(REC_PAGE + "d1").contains("状态：已签收"));

        shadowOf(list).receiveResult(opened, Activity.RESULT_CANCELED, null);
        Servers.waitFor("the reload", () -> !list.PROGRESS_DIALOG.isShowing());
        assertEquals(1, rows.getAdapter().getCount());
        list.findViewById(R.id.titleTextView_share).performClick();
        Servers.waitFor("the received documents", () -> rows(list).getAdapter().getCount() == 3);
        assertEquals("关于召开年度工作会议的通知", texts(rows(list)).get(0).split("\\|")[0]);
    }

    @Test
    public void refusingADocumentMarksItRefused() throws Exception {
        Servers.signIn(app, "wangwu");
        DocRecDetailActivity detail = Robolectric.buildActivity(DocRecDetailActivity.class,
                new Intent(app, DocRecDetailActivity.class).putExtra("uuid", "d1").putExtra("runId", "0")).setup().get();
        detail.findViewById(R.id.oper_btn).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Servers.waitFor("the refusal", detail::isFinishing);
        assertTrue(fetch(REC_PAGE + "d1").contains("状态：已拒收"));
    }

    @Test
    public void aSigningTheServerRefusesSaysSoAndKeepsTheScreenOpen() {
        Servers.signIn(app, "zhangsan");
        DocRecDetailActivity detail = Robolectric.buildActivity(DocRecDetailActivity.class,
                new Intent(app, DocRecDetailActivity.class).putExtra("uuid", "d1").putExtra("runId", "0")).setup().get();
        // the server has forgotten the session, so it refuses the signing
        Servers.endSessions();
        int toasts = ShadowToast.shownToastCount();
        detail.findViewById(R.id.oper_btn).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Servers.waitFor("the answer", () -> ShadowToast.shownToastCount() > toasts);
        assertEquals(app.getString(R.string.doc_flag_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(detail.isFinishing());
    }

    @Test
    public void documentsToReadListAndOpenTheirPage() throws Exception {
        Servers.signIn(app, "zhangsan");
        DocViewListActivity list = Robolectric.buildActivity(DocViewListActivity.class).setup().get();
        ListView rows = rows(list);
        Servers.waitFor("the documents to read", () -> rows.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("2024年第三季度工作简报|传阅人：系统管理员|"), texts(rows));

        rows.performItemClick(rows.getChildAt(1), 1, 1);
        Intent opened = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(WebviewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + VIEW_PAGE + "d4", opened.getStringExtra("url"));
        assertTrue(fetch(VIEW_PAGE + "d4").contains("第三季度各项工作进展顺利。"));

        list.findViewById(R.id.titleTextView_share).performClick();
        Servers.waitFor("the documents read", () -> rows(list).getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("信息化建设情况通报|传阅人：王五|"), texts(rows(list)));
    }

    private static ListView rows(Activity list) {
        PullToRefreshListView pull = list.findViewById(R.id.pullList);
        return (ListView) pull.getChildAt(0);
    }

    private static List<String> texts(ListView rows) {
        Servers.layOut(rows);
        List<String> texts = new ArrayList<>();
        for (int i = 1; i < rows.getChildCount(); i++) {
            texts.add(((TextView) rows.getChildAt(i).findViewById(R.id.top)).getText() + "|"
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.center)).getText() + "|"
                    + ((TextView) rows.getChildAt(i).findViewById(R.id.bottom)).getText());
        }
        return texts;
    }

    /** A page of the server as the signed-in user gets it. */
    private String fetch(String path) throws Exception {
        StringBuilder cookies = new StringBuilder();
        for (Cookie cookie : CookieUtil.getCookieList(app)) {
            cookies.append(cookie.name()).append('=').append(cookie.value()).append("; ");
        }
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(Servers.oa().getBaseUrl() + path)
                .header("Cookie", cookies.toString()).build()).execute()) {
            return response.body().string();
        }
    }
}
