package com.alnenix.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.TabHost;

import com.MyApp;
import com.alnenix.app.activity.BusinessActivity;
import com.alnenix.app.activity.WelcomeActivity;
import com.alnenix.app.activity.maillist.MailListActivity;
import com.alnenix.app.activity.mine.MineActivity;
import com.alnenix.app.activity.msg.MsgListV2Activity;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.dialog.ServiceStatementDialog;
import com.alnenix.app.frame.Siximage;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.func.search.UserSearchActivity;
import com.alnenix.app.util.SharedUtil;
import com.google.zxing.client.android.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import oaserver.OaStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: welcome screen, login against the stand-in server, and the main frame it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        Servers.pointAppAt(app);
    }

    @After
    public void tearDown() {
        MyApp.openYYSC = false;
    }

    @Test
    public void welcomeGoesToLogin() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = waitForNextScreen();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void appMarketBuildWaitsForTheStatementBeforeLogin() throws Exception {
        MyApp.openYYSC = true;
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ServiceStatementDialog);
        assertTrue(dialog.isShowing());
        assertNull(peekScreen());

        // its two links open the agreement and the policy
        TextView statement = dialog.findViewById(R.id.serviceAgreementContent);
        ClickableSpan[] links = ((Spanned) statement.getText()).getSpans(0, statement.length(), ClickableSpan.class);
        OaStore.Settings settings = Servers.oa().getStore().settings;
        String[][] pages = {{"服务协议", settings.serviceAgreement}, {"隐私政策", settings.privacyPolicy}};
        assertEquals(pages.length, links.length);
        for (int i = 0; i < links.length; i++) {
            links[i].onClick(statement);
            Intent page = waitForNextScreen();
            assertEquals(pages[i][0], page.getStringExtra("title"));
            assertTrue(Servers.page(app, page.getStringExtra("url")).contains(pages[i][1].split("\n")[0]));
        }

        dialog.findViewById(R.id.userAgree).performClick();
        assertEquals(1, AppSPManager.share(app).getInt("serviceStatementIsAgree", 0));
        assertEquals(Main.class.getName(), waitForNextScreen().getComponent().getClassName());
    }

    @Test
    public void goodPasswordOpensTheFrameWithFiveTabs() {
        Intent next = login("zhangsan", "123456");
        assertEquals(WebFrameTab.class.getName(), next.getComponent().getClassName());

        WebFrameTab frame = openFrame(next);
        // Robolectric's TabHost keeps the tabs' specs and starts no tab activity.
        ShadowTabHost tabs = shadowOf((TabHost) frame.findViewById(R.id.tabhost));
        assertEquals("oa", tabs.getCurrentTabSpec().getTag());
        String[][] expected = {{"oa", Siximage.class.getName()}, {"message", MsgListV2Activity.class.getName()},
                {"more", MineActivity.class.getName()}, {"sms", MailListActivity.class.getName()},
                {"weibo", BusinessActivity.class.getName()}};
        for (String[] tab : expected) {
            Intent content = shadowOf(tabs.getSpecByTag(tab[0])).getContentAsIntent();
            assertEquals(tab[0], tab[1], content.getComponent().getClassName());
        }
    }

    @Test
    public void aLoginKeepsTheChosenServerAndNoPasswordThatIsNotToBeRemembered() {
        login("zhangsan", "123456");
        android.content.SharedPreferences login = app.getSharedPreferences("login", 0);
        assertEquals(Servers.oa().getBaseUrl(), login.getString("loginUrl", ""));
        assertEquals("", login.getString("imPwd", "not written"));
    }

    @Test
    public void thePushTokenOfALoginReachesTheImServer() {
        ShadowBuild.setManufacturer("OPPO");
        openFrame(login("wangwu", "123456"));
        String token = AppSPManager.share(app).getString("deviceToken", "");
        assertFalse(token.isEmpty());
        OaStore store = Servers.oa().getStore();
        Servers.waitFor("the token", () -> {
            synchronized (store) {
                return token.equals(store.deviceTokens.get("wangwu"));
            }
        });
    }

    @Test
    public void appTabOpensAChosenFunctionInTheWebView() {
        Intent next = login("lisi", "123456");
        WebFrameTab frame = openFrame(next);
        Intent oa = shadowOf(shadowOf((TabHost) frame.findViewById(R.id.tabhost)).getSpecByTag("oa")).getContentAsIntent();
        Siximage apps = Robolectric.buildActivity(Siximage.class, oa).setup().get();

        OaStore store = Servers.oa().getStore();
        List<OaStore.Func> funcs = store.funcsOf(store.user("lisi"));
        GridView grid = (GridView) apps.findViewById(R.id.gridview);
        assertEquals(funcs.size(), grid.getAdapter().getCount());
        OaStore.Func last = funcs.get(funcs.size() - 1);
        View item = grid.getAdapter().getView(funcs.size() - 1, null, grid);
        assertEquals(last.appName, ((TextView) item.findViewById(R.id.ItemText)).getText().toString());

        shadowOf(grid).performItemClick(funcs.size() - 1);
        Intent page = waitForNextScreen();
        assertEquals(WebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Servers.oa().getBaseUrl() + last.url, page.getStringExtra("url"));
    }

    @Test
    public void loginKeepsTheOrganisationsPeopleForThePeopleSearch() {
        login("zhangsan", "123456");
        UserSearchActivity search = Robolectric.buildActivity(UserSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchTextEdit)).setText("李");
        ListView found = search.findViewById(R.id.listView);
        Servers.waitFor("李四", () -> found.getCount() == 1);
        Map person = (Map) found.getItemAtPosition(0);
        assertEquals("李四 综合部 普通员工", person.get("userName") + " " + person.get("deptName") + " " + person.get("roleName"));
    }

    @Test
    public void wrongPasswordShowsTheServerMessage() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        type(main, "zhangsan", "wrong");
        main.findViewById(R.id.loginBtn).performClick();
        Servers.waitFor("the answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof android.app.ProgressDialog));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("用户名或密码错误", shadowOf(dialog).getMessage().toString());
        assertNull(peekScreen());
    }

    @Test
    public void serverThatDoesNotAnswerEndsTheWaitWithTheFailure() {
        SharedUtil.putString(app, "ip", "127.0.0.1:1");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        type(main, "zhangsan", "123456");
        main.findViewById(R.id.loginBtn).performClick();
        Servers.waitFor("the failure", () -> !Main.progressDialog.isShowing());
        assertEquals(app.getString(R.string.login_failed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void emptyUserNameIsRefused() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        type(main, "", "123456");
        main.findViewById(R.id.loginBtn).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.usernamenotnull), shadowOf(dialog).getMessage().toString());
        assertFalse(Main.progressDialog.isShowing());
        assertNull(peekScreen());
    }

    @Test
    public void scannedAddressBecomesTheServerAddress() {
        SharedUtil.putString(app, "ip", "");
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        main.findViewById(R.id.btnScan).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        while (scan.intent.getComponent() == null) {
            scan = shadowOf(main).getNextStartedActivityForResult();
        }
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("result", "扫码内容"));
        assertEquals("错误的服务器地址信息！", ShadowToast.getTextOfLatestToast());
        assertEquals("", SharedUtil.getString(app, "ip", ""));

        shadowOf(main).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtra("result", Servers.oa().getBaseUrl()));
        assertEquals(Servers.oa().getAddress(), SharedUtil.getString(app, "ip", ""));
        assertFalse(SharedUtil.getBoolean(app, "ssl_boolean", true));
    }

    /** Logs in through the login screen and returns the screen it starts next. */
    public static Intent login(String user, String password) {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        type(main, user, password);
        main.findViewById(R.id.loginBtn).performClick();
        return waitForNextScreen();
    }

    /**
     * Starts the frame and waits for its worker threads (offline messages, unread count) to finish, so
     * none of them outlives the test and its database.
     */
    private WebFrameTab openFrame(Intent intent) {
        WebFrameTab frame = Robolectric.buildActivity(WebFrameTab.class, intent).setup().get();
        Servers.waitFor("the unread count", () -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(sent -> "msg_unread_count".equals(sent.getAction())));
        return frame;
    }

    private static void type(Main main, String user, String password) {
        ((EditText) main.findViewById(R.id.userNameText)).setText(user);
        ((EditText) main.findViewById(R.id.pwdText)).setText(password);
    }

    private static Intent waitForNextScreen() {
        Servers.waitFor("the next screen", () -> peekScreen() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The next screen the app started, passing over its permission requests; null when none. */
    private static Intent peekScreen() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next = shadowOf(app).peekNextStartedActivity();
        while (next != null && next.getComponent() == null) {
            shadowOf(app).getNextStartedActivity();
            next = shadowOf(app).peekNextStartedActivity();
        }
        return next;
    }
}
