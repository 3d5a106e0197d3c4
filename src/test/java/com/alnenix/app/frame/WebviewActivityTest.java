package com.alnenix.app.frame;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.Servers;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.dianju.HandWriteActivity;
import com.alnenix.app.net.Constant;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.widget.view.picsview.ShowPicsActivity;
import com.dianju.showpdf.DJContentView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yuyh.library.imgsel.ImgSelActivity;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oaserver.OaStore;
import okhttp3.Cookie;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web view screen as the pages of the office stand-in use it: a page opens, and the calls its
 * script makes on the bridge ("external") are made here on the bridge object itself (a WebView
 * under Robolectric runs no JavaScript).
 */
@RunWith(RobolectricTestRunner.class)
// Constant's folders are those of the first test's phone, so the download test, first by name, runs first
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WebviewActivityTest {

    private static final String PAGE = "/system/mobile/phone/meeting/index.jsp";

    private Application app;

    @Before
    public void logIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the screen asks for the location when it lacks it
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        Servers.pointAppAt(app);
        String url = MyApp.getInstance().getHttpConnectUrl() + "/mobileSystemAction/doLoginIn.action";
        try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url)
                .post(new FormBody.Builder().add("userName", "zhangsan").add("pwd", "123456").build()).build()).execute()) {
            CookieUtil.saveCookie(app, Cookie.parseAll(HttpUrl.get(url), response.headers()), url);
        }
    }

    @Test
    public void functionPageOpensAndItsScriptSetsTheTitleAndAlerts() throws Exception {
        WebviewActivity activity = open(PAGE);
        String page = MyApp.getInstance().getHttpConnectUrl() + PAGE;
        assertEquals(page, shadowOf(activity.webview).getLastLoadedUrl());

        String html = Servers.page(app, page);
        String title = argsOf(html, "setTitle")[0];
        assertEquals("会议", title);
        bridge(activity, "setTitle", title);
        waitFor("title", () -> title.equals(((TextView) activity.findViewById(R.id.titleTextView)).getText().toString()));

        bridge(activity, "alert", "扫描结果：A-1");
        assertEquals("扫描结果：A-1", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pagePictureListOpensThePictureViewer() throws Exception {
        WebviewActivity activity = open(MyApp.getInstance().getHttpConnectUrl() + PAGE);
        String html = Servers.page(app, MyApp.getInstance().getHttpConnectUrl() + PAGE);

        String[] args = argsOf(html, "PicExplore");
        assertEquals("105,106", args[0]);
        bridge(activity, "PicExplore", "105,106", args[1], "106");

        Intent pics = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowPicsActivity.class.getName(), pics.getComponent().getClassName());
        ShowPicsActivity viewer = Robolectric.buildActivity(ShowPicsActivity.class, pics).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void attachmentOfThePageDownloadsAndOpens() throws Exception {
        WebviewActivity activity = open(MyApp.getInstance().getHttpConnectUrl() + PAGE);
        String[] args = argsOf(Servers.page(app, MyApp.getInstance().getHttpConnectUrl() + PAGE), "fileShowWithFileId");
        assertEquals("会议室使用须知.txt", args[1]);
        File saved = new File(Constant.FILE_PATH, args[1]);
        saved.delete();
        bridge(activity, "fileShowWithFileId", args[0], args[1]);

        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), show.getComponent().getClassName());
        FileShowActivity fileShow = Robolectric.buildActivity(FileShowActivity.class, show).setup().get();
        TextView state = (TextView) fileShow.findViewById(R.id.tvState);
        waitFor("download", () -> app.getString(R.string.file_show_done).equals(state.getText().toString()));

        assertTrue(new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8).startsWith("会议室使用须知"));
        Intent opened = shadowOf(fileShow).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
    }

    @Test
    public void getFileRefusesANameOutsideTheFilesFolderAndOpensTheViewerFromTheIntranet() throws Exception {
        WebviewActivity activity = open(MyApp.getInstance().getHttpConnectUrl() + PAGE);
        bridge(activity, "GetFile", 107, "越界.txt", "../../越界.txt");
        bridge(activity, "GetFile", 107, "会议室使用须知.txt", "会议室使用须知.txt");
        waitFor("viewer", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent show = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileShowActivity.class.getName(), show.getComponent().getClassName());
        assertEquals("会议室使用须知.txt", show.getStringExtra("fileName"));
        assertTrue(show.getStringExtra("url").endsWith("/attachmentController/downFile.action?id=107"));
        Servers.waitFor("the other answer", () -> true);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void qrCodeBridgeHandsThePageTheTextTheCameraDecoded() throws Exception {
        WebviewActivity activity = open(PAGE);
        bridge(activity, "QrCode", "onQrCode");
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CaptureActivity.class.getName(), scan.intent.getComponent().getClassName());

        CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan.intent).setup().get();
        Intent pick = shadowOf(camera).getNextStartedActivityForResult().intent;
        shadowOf(camera).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(qrPicture("会议签到-\"第一会议室\""))));
        assertTrue(camera.isFinishing());

        shadowOf(activity).receiveResult(scan.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // the text reaches the page as one string, its quotes too
        assertEquals("onQrCode(\"会议签到-\\\"第一会议室\\\"\")", shadowOf(activity.webview).getLastEvaluatedJavascript());
    }

    @Test
    public void outsideLinkOpensInTheBrowserAPhoneLinkTheDialerAndOnlyTheServerGetsTheLocation() {
        WebviewActivity activity = open(PAGE);
        String server = MyApp.getInstance().getHttpConnectUrl();
        WebViewClient client = shadowOf(activity.webview).getWebViewClient();
        client.shouldOverrideUrlLoading(activity.webview, server + "/system/mobile/phone/notify/index.jsp");
        assertEquals(server + "/system/mobile/phone/notify/index.jsp", shadowOf(activity.webview).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(activity.webview, "https://www.example.com/news.html");
        assertEquals(server + "/system/mobile/phone/notify/index.jsp", shadowOf(activity.webview).getLastLoadedUrl());
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.com/news.html", browser.getDataString());
        client.shouldOverrideUrlLoading(activity.webview, "tel:010-12345678");
        Intent dialer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialer.getAction());
        assertEquals("tel:010-12345678", dialer.getDataString());

        java.util.List<String> answers = new java.util.ArrayList<>();
        GeolocationPermissions.Callback callback = (origin, allow, retain) -> answers.add(origin + " " + allow + " " + retain);
        WebChromeClient chrome = shadowOf(activity.webview).getWebChromeClient();
        chrome.onGeolocationPermissionsShowPrompt(server + "/", callback);
        chrome.onGeolocationPermissionsShowPrompt("https://www.example.com/", callback);
        assertEquals(java.util.Arrays.asList(server + "/ true false", "https://www.example.com/ false false"), answers);
    }

    @Test
    public void documentSavedOutsideTheFilesFolderIsNotUploaded() throws Exception {
        WebviewActivity activity = open(PAGE);
        activity.attachId = 107;
        File elsewhere = new File(Environment.getExternalStorageDirectory(), "Documents/会议室使用须知.txt");
        elsewhere.getParentFile().mkdirs();
        Files.write(elsewhere.toPath(), "另存的副本".getBytes(StandardCharsets.UTF_8));
        app.sendBroadcast(new Intent("cn.wps.moffice.file.save").putExtra("SavePath", elsewhere.getPath()));
        // time enough for an upload to reach the server
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        OaStore store = Servers.oa().getStore();
        synchronized (store) {
            assertTrue(new String(store.attachmentBytes(store.attachment("107")), StandardCharsets.UTF_8).startsWith("会议室使用须知"));
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void twoChosenPhotosReachThePage() throws Exception {
        File album = new File(Environment.getExternalStorageDirectory(), "DCIM");
        album.mkdirs();
        Files.move(qrPicture("一").toPath(), new File(album, "1.png").toPath());
        Files.move(qrPicture("二").toPath(), new File(album, "2.png").toPath());
        WebviewActivity activity = open(PAGE);
        bridge(activity, "TakePhoto", "onPhotos", 1, 9);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        ImgSelActivity chooser = Robolectric.buildActivity(ImgSelActivity.class, pick.intent).setup().get();
        GridView grid = (GridView) chooser.findViewById(R.id.stub_img_sel_grid);
        waitFor("the album", () -> grid.getAdapter().getCount() == 3);
        shadowOf(grid).performItemClick(1);
        shadowOf(grid).performItemClick(2);
        chooser.findViewById(R.id.stub_img_sel_confirm).performClick();

        shadowOf(activity).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        Matcher path = Pattern.compile("\\{\"name\":\"[^\"]+\",\"path\":\"([^\"]+)\"\\}").matcher(shadowOf(activity.webview).getLastLoadedUrl());
        for (int i = 0; i < 2; i++) {
            assertTrue(path.find());
            assertTrue(new File(path.group(1)).length() > 0);
        }
        assertFalse(path.find());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoTakenAndVoiceRecordedReachThePage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        WebviewActivity activity = open(PAGE);
        bridge(activity, "TakePhoto", "onPhoto", 1, 9);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (OutputStream out = app.getContentResolver().openOutputStream(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT))) {
            Files.copy(qrPicture("三").toPath(), out);
        }
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        Matcher photo = Pattern.compile("javascript:onPhoto\\(\\[\\{\"name\":\"[^\"]+\",\"path\":\"([^\"]+)\"\\}\\]\\)")
                .matcher(shadowOf(activity.webview).getLastLoadedUrl());
        assertTrue(photo.matches());
        assertTrue(new File(photo.group(1)).length() > 0);

        bridge(activity, "Voice", "onVoice", "notify", "1");
        Intent recorder = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(VoiceRecorderActivity.class.getName(), recorder.getComponent().getClassName());
        shadowOf(activity).receiveResult(recorder, Activity.RESULT_OK, new Intent().putExtra("result", "501"));
        assertEquals("javascript:onVoice(\"501\")", shadowOf(activity.webview).getLastLoadedUrl());
    }

    @Test
    public void handwritingScreenOpensItsPadsAndRefusesAnEmptySignature() throws Exception {
        WebviewActivity activity = open(PAGE);
        bridge(activity, "HandWrite", "handWrite", "300", "150");
        ShadowActivity.IntentForResult write = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(HandWriteActivity.class.getName(), write.intent.getComponent().getClassName());

        HandWriteActivity hand = Robolectric.buildActivity(HandWriteActivity.class, write.intent).setup().visible().get();
        LinearLayout content = (LinearLayout) hand.findViewById(R.id.contentLayout);
        LinearLayout pad = (LinearLayout) hand.findViewById(R.id.handLayout1);
        waitForFrames("pads", () -> content.getChildCount() == 1 && pad.getChildCount() == 1);
        assertTrue(pad.getChildAt(0) instanceof DJContentView);

        hand.findViewById(R.id.btnOK).performClick();
        assertEquals("没有手写数据", ShadowToast.getTextOfLatestToast());
        assertTrue(!hand.isFinishing());
    }

    @Test
    public void signedDocumentOpensUnlicensed() throws Exception {
        String form = "/system/mobile/phone/workflow/prcs/form.jsp?runId=1";
        WebviewActivity activity = open(form);
        String[] args = argsOf(Servers.page(app, MyApp.getInstance().getHttpConnectUrl() + form), "OpenAip");
        assertEquals("请假申请单.pdf", args[1]);
        bridge(activity, "OpenAip", args[0], args[1], args[2], args[3]);

        waitFor("signing screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent aip = shadowOf(activity).getNextStartedActivity();
        assertEquals(AipCommonActivity.class.getName(), aip.getComponent().getClassName());
        AipCommonActivity signing = Robolectric.buildActivity(AipCommonActivity.class, aip).setup().visible().get();
        LinearLayout layout = (LinearLayout) signing.findViewById(R.id.aipLayout);
        waitForFrames("document", () -> layout.getChildCount() == 1);

        DJContentView document = (DJContentView) layout.getChildAt(0);
        assertEquals(1, document.getPageCount());
        assertEquals("HWSEALDEMO", ReflectionHelpers.getField(document, "user"));
        assertEquals(View.VISIBLE, signing.findViewById(R.id.aipToolbar).getVisibility());
        // the signing view's font, copied from the assets
        try (InputStream font = app.getAssets().open("FS_GB2312.ttf")) {
            assertArrayEquals(font.readAllBytes(), Files.readAllBytes(new File((String) ReflectionHelpers.getField(signing, "font_file")).toPath()));
        }
    }

    private WebviewActivity open(String url) {
        Intent intent = new Intent(app, WebviewActivity.class);
        intent.putExtra("url", url);
        return Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
    }

    /** Calls a method of the object the activity gave its web view as "external". */
    private static void bridge(WebviewActivity activity, String name, Object... args) throws Exception {
        Object external = shadowOf((WebView) activity.webview).getJavascriptInterface("external");
        assertNotNull(external);
        for (Method method : external.getClass().getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                method.invoke(external, args);
                return;
            }
        }
        throw new AssertionError("no bridge method " + name + "/" + args.length);
    }

    /** The string arguments of the first call external.NAME('…', …) in the page. */
    private static String[] argsOf(String html, String name) {
        Matcher call = Pattern.compile("external\\." + name + "\\(([^)]*)\\)").matcher(html);
        assertTrue("page calls external." + name, call.find());
        Matcher arg = Pattern.compile("'((?:[^'\\\\]|\\\\.)*)'").matcher(call.group(1));
        java.util.List<String> args = new java.util.ArrayList<>();
        while (arg.find()) {
            args.add(arg.group(1));
        }
        return args.toArray(new String[0]);
    }

    private static File qrPicture(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300,
                java.util.Collections.singletonMap(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8"));
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("qrcode", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void waitFor(String what, BooleanSupplier condition) {
        Servers.waitFor(what, condition);
    }

    /** Lets frames be drawn (the screens build their views in the first pre-draw pass). */
    private static void waitForFrames(String what, BooleanSupplier condition) {
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(what, condition.getAsBoolean());
    }
}
