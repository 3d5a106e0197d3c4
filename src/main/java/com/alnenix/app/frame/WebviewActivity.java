package com.alnenix.app.frame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.bumptech.glide.Glide;
import com.google.zxing.client.android.CaptureActivity;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.alnenix.app.AppFileProvider;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.dianju.HandWriteActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.FileUtils;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.PingUtilManager;
import com.alnenix.app.util.TeeJsonUtil;
import com.alnenix.app.util.TeeOpenFile;
import com.alnenix.app.util.TeeStrZipUtil;
import com.alnenix.app.util.Util;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.widget.view.LeanTextView;
import com.alnenix.app.widget.view.picsview.ShowPicsActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.rosuh.filepicker.bean.FileItemBeanImpl;
import me.rosuh.filepicker.config.AbstractFileFilter;
import me.rosuh.filepicker.config.FilePickerManager;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity - 网页浏览显示
 */
public class WebviewActivity extends BaseActivity {

    /**
     * Log tag taken from the runtime class name; used by the two intranet probes.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * 标题显示TextView
     */
    public TextView TITLE_TEXTVIEW = null;

    /**
     * 进度条对话框
     */
    public ProgressDialog PROGRESS_DIALOG = null;

    /**
     * 定义handler
     */
    public Handler HANDLER = null;

    /**
     * webview
     */
    public WebView webview = null;

    /**
     * 请求网页地址
     */
    public String url = null;

    /**
     * 网页标题
     */
    public String title = null;

    /**
     * 是否显示顶部标题
     */
    public boolean showTitleBar = true;

    /**
     * 返回按钮
     */
    public ImageView GOBACK = null;

    /**
     * 二维码回调方法
     */
    private String qrCodeCallbackFunc = null;

    /**
     * 语音回调方法
     */
    private String voiceCallbackFunc = null;

    /**
     * 拍照回调方法
     */
    private String takePhotoCallbackFunc = null;

    /**
     * 上传照片回调方法
     */
    private String uploadPhotoCallBackFunc = null;

    /**
     * 百度定位回调方法
     */
    private String locationCallBackFunc = null;

    /**
     * 固定标题，非空时不随网页标题变化
     */
    public String holdTitle = null;

    /**
     * 照相URL
     */
    public Uri photoUri = null;

    /**
     * 照片本地缓存路径
     */
    public String photoFilePath = null;

    /**
     * 附件Id,在编辑模式下,保存用
     */
    public int attachId = 0;

    /**
     * Overlay shown over the page when a page-level load fails, an SSL error occurs or the title
     * signals an error; btnReload hides it again and reloads url.
     */
    private RelativeLayout rlReload;
    private Button btnReload;
    /**
     * Thin load indicator driven by onProgressChanged; initView sets its max to 100 to match
     * WebView progress values.
     */
    private ProgressBar progressBar;

    //水印控件
    private LeanTextView tvLogo1, tvLogo2, tvLogo3;
    /**
     * Holds the three watermark views so initListener can fill them in one loop; filled in
     * initView.
     */
    private ArrayList<LeanTextView> logoList = new ArrayList<>();
    /**
     * Static, so one value is shared by every instance in the process; this class only ever sets
     * it to true, in GetFile.
     */
    public static boolean onlyRead;

    /**
     * Wires everything the page needs before the single loadUrl at the end: location client,
     * save/close receiver, intent extras, the optional sign control, WebView clients and settings,
     * the JavaScript bridge and cookie sync. The order matters because bridge methods use HANDLER
     * and PROGRESS_DIALOG, and both are assigned here before the page can run any script.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        /**
         * 初始化百度定位
         */
        mLocationClient = new LocationClient(getApplicationContext());
        // The listener only receives results once the client is started, which happens in the
        // geoLocation bridge method; MyLocationListener stops the client again after the first
        // result.
        mLocationClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();

        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
        option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系
        option.setIsNeedAddress(true);
        option.setNeedDeviceDirect(true);
        option.setOpenGps(true);

        // Options are applied before any start call, so each location result comes in bd09ll
        // coordinates with address and direction data requested.
        mLocationClient.setLocOption(option);

        // The save action is handled in fileSaveReceiver by uploading the saved file; the close
        // action is accepted and ignored. The matching unregisterReceiver is in onDestroy.
        IntentFilter infilter = new IntentFilter("cn.wps.moffice.file.save");
        infilter.addAction("cn.wps.moffice.file.close");
        registerReceiver(fileSaveReceiver, infilter);
        Intent intent = this.getIntent();
        // url must be present: it is used with contains and startsWith below without a null check.
        this.url = intent.getStringExtra("url");
        this.showTitleBar = intent.getBooleanExtra("showTitleBar", true);
        // Hiding the top bar only changes visibility; TITLE_TEXTVIEW and GOBACK are still bound
        // and updated below.
        if (!this.showTitleBar) {
            this.findViewById(R.id.top).setVisibility(View.GONE);
        }
        // 检查当前是否处于内网
        getIsIntranet();
        // type and way default to 0 and 1, so the sign control below appears only when the caller
        // passes type 1 and way 0 explicitly.
        int type = intent.getIntExtra("type", 0);
        int way = intent.getIntExtra("way", 1);
        String uuid = intent.getStringExtra("uuid");
        final ArrayList<String> signOptions = new ArrayList<>();
        signOptions.add("签收");
        signOptions.add("拒收");
        // The sign/refuse control is offered only for the document receive detail page opened with
        // type 1 and way 0. This check runs on the url extra before it is resolved against the
        // server below, so it matches both relative and absolute forms that contain the page path.
        if (url.contains("/system/mobile/phone/document/doc_rec_detail.jsp") && type == 1 && way == 0) {
            findViewById(R.id.tvControl).setVisibility(View.VISIBLE);
            findViewById(R.id.tvControl).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogUtil.showBottomDialog(WebviewActivity.this, signOptions, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int positon, Object obj) {
                            ArrayList<RequestParam> param = getDefaultParam();
                            param.add(new RequestParam("uuid", uuid));
                            // positon is the index in signOptions: 0 posts flag 1 and 1 posts flag
                            // 2, together with uuid. The reply arrives in onCallBackFromThread
                            // under DOUCUMENTS_CONTROL, which closes the page when rtState is
                            // true.
                            switch (positon) {
                                case 0:
                                    param.add(new RequestParam("flag", 1));
                                    break;
                                case 1:
                                    param.add(new RequestParam("flag", 2));
                                    break;
                            }
                            startHttpRequest("POST", "/doc/updateRecFlag.action", param, DOUCUMENTS_CONTROL);
                        }
                    });
                }
            });
        }

        this.title = intent.getStringExtra("title");
        this.holdTitle = intent.getStringExtra("holdTitle");
        // Relative URLs are resolved against the configured server: "/a/b.jsp" becomes the server
        // base followed by "/a/b.jsp". Absolute and asset URLs are kept as they are, and this
        // resolved value is what the reload button loads later.
        if (this.url.startsWith("/")) {
            this.url = MyApp.getInstance().getHttpConnectUrl() + this.url;
        }
        LogUtil.logE(this.url);

        // Created on the thread running onCreate, the main thread, so runnables posted to it from
        // bridge methods, tasks and listeners run where views may be touched.
        this.HANDLER = new Handler();
        this.TITLE_TEXTVIEW = (TextView) this.findViewById(R.id.titleTextView);
        this.PROGRESS_DIALOG = new ProgressDialog(this);
        this.GOBACK = (ImageView) this.findViewById(R.id.goBack);
        // Without a title extra the text view keeps its layout text until onReceivedTitle or the
        // setTitle bridge method supplies one.
        if (this.title != null) {
            this.TITLE_TEXTVIEW.setText(this.title);
        }
        // 返回按钮
        this.GOBACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        this.webview = (WebView) this.findViewById(R.id.webview);
        // From API 21 mixed content is blocked by default for apps targeting it; this lets an
        // HTTPS page load HTTP images and scripts.
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        /*
         * android6.0检查用户位置权限
		 */
        if (Build.VERSION.SDK_INT >= 23) {
            // Requested only when coarse location has not been granted; fine location is then
            // asked for in a second call with the same request code 1.
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                                1);
                ActivityCompat
                        .requestPermissions(
                                this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                1);
            }
        }
        // Decides which URLs stay inside this bridge-enabled WebView and turns load failures of
        // pages into the reload overlay.
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("mailto:")) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                    return true;
                } else if (url.startsWith("file:///android_asset/") || url.startsWith(MyApp.getInstance().getHttpConnectUrl() + "/")) {
                    view.loadUrl(url);

                } else {
                    // 外部链接交给浏览器，不在带有原生接口的页面中打开
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
                rlReload.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(
                    WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only failures of page documents, judged by their extension, show the overlay, so
                // a failed image or script does not cover a page that loaded. A URL with a query
                // such as "x.jsp?id=1" does not end in .jsp and so does not show it.
                if (request.getUrl().toString().endsWith(".jsp") || request.getUrl().toString().endsWith(".html")
                        || request.getUrl().toString().endsWith(".htm") || request.getUrl().toString().endsWith(".asp")
                        || request.getUrl().toString().endsWith(".aspx") || request.getUrl().toString().endsWith(".php")) {
                    rlReload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (failingUrl.endsWith(".jsp") || failingUrl.endsWith(".html") || failingUrl.endsWith(".htm")
                        || failingUrl.endsWith(".asp") || failingUrl.endsWith(".aspx") || failingUrl.endsWith(".php")) {
                    rlReload.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                if (request.getUrl().toString().endsWith(".jsp") || request.getUrl().toString().endsWith(".html")
                        || request.getUrl().toString().endsWith(".htm") || request.getUrl().toString().endsWith(".asp")
                        || request.getUrl().toString().endsWith(".aspx") || request.getUrl().toString().endsWith(".php")) {
                    rlReload.setVisibility(View.VISIBLE);
                }
            }

        });
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        // DOM storage lets pages use localStorage and sessionStorage, which a WebView leaves off
        // by default.
        this.webview.getSettings().setDomStorageEnabled(true);
        this.webview.setWebChromeClient(new WebChromeClient() {

            /**
             * webview接收到Title
             *
             * @param view
             * @param title
             */
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // An empty holdTitle counts as none, so the bar follows each page title; a
                // non-empty one pins the bar to the caller's text.
                if (WebviewActivity.this.holdTitle == null
                        || "".equals(WebviewActivity.this.holdTitle)) {
                    WebviewActivity.this.TITLE_TEXTVIEW.setText(title);
                }
                // Titles are compared as-is: "Server error" matches through contains, while
                // "Error" with a capital E does not; exactly "about:blank" also counts as a failed
                // page.
                if (title.contains("error") || "about:blank".equals(title)) {
                    rlReload.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                Uri server = Uri.parse(MyApp.getInstance().getHttpConnectUrl());
                Uri asking = Uri.parse(origin);
                // 只同意服务器自己的页面定位，且不让内核记住
                callback.invoke(origin, server.getHost() != null && server.getHost().equals(asking.getHost())
                        && server.getPort() == asking.getPort(), false);//注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            // Shows the bar for any progress below 100 and hides it at 100, so each new navigation
            // makes it visible again.
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (progressBar.getVisibility() == View.GONE)
                        progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        // 启用html js页面数据交换
        this.webview.getSettings().setJavaScriptEnabled(true);
        // From API 17 scripts in file: pages may not read other file: URLs or other origins, while
        // asset pages can still be loaded because file access stays on below.
        if (Build.VERSION.SDK_INT >= 17) {
            this.webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
            this.webview.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        this.webview.getSettings().setAllowContentAccess(true);
        this.webview.getSettings().setAllowFileAccess(true);
        // Wide viewport with pinch zoom lets desktop-width pages be scaled; the on-screen zoom
        // buttons are hidden.
        this.webview.getSettings().setUseWideViewPort(true);
        this.webview.getSettings().setSupportZoom(true);
        this.webview.getSettings().setBuiltInZoomControls(true);
        this.webview.getSettings().setDisplayZoomControls(false);
        // 设置下载监听
        this.webview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String s2, String s3, String s4, long l) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
        // 与Javascript结合交互
        this.webview.addJavascriptInterface(new Object() {
            // 获取服务器连接协议
            @JavascriptInterface
            public String getProtocol() {
                // Returns the protocol held in Main's static field, so the page builds URLs with
                // the same value as the native side; getAddress does the same for the address.
                return Main.protocol;
            }

            // 获取服务器连接地址
            @JavascriptInterface
            public String getAddress() {
                return Main.address;
            }

            // 页面简单信息弹出框
            @JavascriptInterface
            public void alert(String msg) {
                Toast.makeText(WebviewActivity.this, msg, Toast.LENGTH_LONG).show();
            }

            // 显示阻断进度框
            @JavascriptInterface
            public void showLoading(String msg) {

                // The dialog is shared with the native tasks, so a page's hideLoading also closes
                // a dialog a task opened, and a task finishing closes one the page opened.
                WebviewActivity.this.PROGRESS_DIALOG.setMessage(msg);
                WebviewActivity.this.PROGRESS_DIALOG.show();
            }

            // 关闭阻断进度框
            @JavascriptInterface
            public void hideLoading() {

                WebviewActivity.this.PROGRESS_DIALOG.hide();
            }

            @SuppressLint("WrongConstant")
            @JavascriptInterface
            public void hideGoBack() {
                WebviewActivity.this.GOBACK.setVisibility(0);
            }

            // 显示返回按钮
            @SuppressLint("WrongConstant")
            @JavascriptInterface
            public void showGoBack() {
                WebviewActivity.this.GOBACK.setVisibility(1);
            }

            // 调用文件浏览器
            @JavascriptInterface
            public void openFileChooser(ValueCallback<Uri> filePathCallback) {
                // Only one chooser callback is kept: a pending one is answered with null first so
                // the page is not left waiting. The chooser result returns under 10001, which is
                // FILECHOOSER_RESULTCODE in onActivityResult.
                if (WebviewActivity.this.mUploadMessage != null) {
                    WebviewActivity.this.mUploadMessage.onReceiveValue(null);
                }
                WebviewActivity.this.mUploadMessage = filePathCallback;
                Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                i.addCategory(Intent.CATEGORY_OPENABLE);
                i.setType("*/*");
                WebviewActivity.this.startActivityForResult(
                        Intent.createChooser(i, "File Chooser"), 10001);
            }

            // 在webview中的totalDecompress方法
            @JavascriptInterface
            public String totalDecompress(String zipStr, int level) {

                // Exposes the same decompression that findPersonDatas applies to its ids argument,
                // with level passed through unchanged.
                return TeeStrZipUtil.totalDecompress(zipStr, level);

            }

            // 查询人员json字符串
            @JavascriptInterface
            public String findPersonDatas(String ids) {
                // Reads the local person table and returns it as the JSON string TeeJsonUtil makes
                // from a list of maps. "0" selects all rows; any other value is decompressed with
                // level 2 into a comma-separated id list.
                List<Map> mapList = new ArrayList<Map>();
                new DatabaseHelper(
                        WebviewActivity.this);
                SQLiteDatabase sdb = ((MyApp) WebviewActivity.this
                        .getApplication()).getSqlDataBase();
                Cursor cursor = null;
                if ("0".equals(ids)) {
                    cursor = sdb.rawQuery("select * from person", new String[]{});
                    // The loop moves by index from position 0 to getCount minus 1, so each row is
                    // read once; an empty result skips the loop and leaves mapList empty.
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            Map map = new HashMap();
                            cursor.moveToPosition(i);
                            map.put("uuid", cursor.getInt(cursor
                                    .getColumnIndex("uuid")));
                            map.put("userName", cursor.getString(cursor
                                    .getColumnIndex("userName")));
                            map.put("userId", cursor.getString(cursor
                                    .getColumnIndex("userId")));
                            map.put("deptId", cursor.getString(cursor
                                    .getColumnIndex("deptId")));
                            map.put("deptName", cursor.getString(cursor
                                    .getColumnIndex("deptName")));
                            map.put("roleId", cursor.getString(cursor
                                    .getColumnIndex("roleId")));
                            map.put("roleName", cursor.getString(cursor
                                    .getColumnIndex("roleName")));
                            mapList.add(map);
                        }
                    }
                } else {
                    // 逗号分隔的id逐个作为查询参数绑定
                    String idStr = TeeStrZipUtil.totalDecompress(ids, 2);
                    // Each id becomes a bound argument with its own "?" placeholder: "3, 5" after
                    // decompression gives ["3","5"] after trimming and the SQL "uuid in (?,?)". A
                    // null decompression result is treated as an empty string, which splits into a
                    // single empty id.
                    String[] idArgs = (idStr == null ? "" : idStr).split(",");
                    StringBuilder placeholders = new StringBuilder();
                    for (int k = 0; k < idArgs.length; k++) {
                        idArgs[k] = idArgs[k].trim();
                        placeholders.append(k == 0 ? "?" : ",?");
                    }
                    cursor = sdb.rawQuery(
                            "select * from person where uuid in ("
                                    + placeholders
                                    + ")", idArgs);
                    // Same column mapping as the "0" branch; rows come back in the order SQLite
                    // returns them, not in the order of the ids.
                    if (cursor.moveToFirst()) {
                        for (int i = 0; i < cursor.getCount(); i++) {
                            Map map = new HashMap();
                            cursor.moveToPosition(i);
                            map.put("uuid", cursor.getInt(cursor
                                    .getColumnIndex("uuid")));
                            map.put("userName", cursor.getString(cursor
                                    .getColumnIndex("userName")));
                            map.put("userId", cursor.getString(cursor
                                    .getColumnIndex("userId")));
                            map.put("deptId", cursor.getString(cursor
                                    .getColumnIndex("deptId")));
                            map.put("deptName", cursor.getString(cursor
                                    .getColumnIndex("deptName")));
                            map.put("roleId", cursor.getString(cursor
                                    .getColumnIndex("roleId")));
                            map.put("roleName", cursor.getString(cursor
                                    .getColumnIndex("roleName")));
                            mapList.add(map);
                        }
                    }
                }

                return TeeJsonUtil.mapList2Json(mapList);
            }

            // 设置页面标题
            @JavascriptInterface
            public void setTitle(final String title) {
                // The label is changed on the UI thread through HANDLER; the extra Thread only
                // performs the post.
                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        TITLE_TEXTVIEW.setText(title);
                    }
                };

                new Thread() {

                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();
            }

            // 百度地图定位
            @JavascriptInterface
            public void geoLocation(String callbackFunc) {
                // Only the latest callback name is kept: a second call before the location result
                // arrives replaces the first name, and the single result goes to the second one.
                WebviewActivity.this.locationCallBackFunc = callbackFunc;
                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        WebviewActivity.this.PROGRESS_DIALOG.setMessage("正在获取位置坐标");
                        WebviewActivity.this.PROGRESS_DIALOG.show();
                    }
                };

                new Thread() {

                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();

                // Starting the client leads to MyLocationListener.onReceiveLocation, which hides
                // the dialog, posts the coordinates to the callback and stops the client.
                mLocationClient.start();
            }

            // 关闭页面
            @JavascriptInterface
            public void close(String result) {
                // Result code 5566 is not RESULT_OK, so the opener's onActivityResult skips the
                // file-picker branch and reaches its requestCode 5566 branch, which passes result
                // to the page's own onActivityResult function. This only reaches a page when this
                // activity was started with startActivityForResult, as open(title, url,
                // showTitleBar) does.
                Intent intent = new Intent();
                intent.putExtra("result", result);
                WebviewActivity.this.setResult(5566, intent);
                WebviewActivity.this.finish();
            }

            // 关闭页面
            @JavascriptInterface
            public void close() {
                WebviewActivity.this.finish();
            }

            // 打开页面
            @JavascriptInterface
            public void open(String title, String url, boolean showTitleBar) {
                // Starts a child WebviewActivity for result with request code 5566, so a child
                // calling close(result) delivers result back to this page. The url may be
                // relative; the child resolves it in its own onCreate.
                Intent intent = new Intent();
                intent.setClass(WebviewActivity.this, WebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("showTitleBar", showTitleBar);
                WebviewActivity.this.startActivityForResult(intent, 5566);
            }

            // 打开页面
            @JavascriptInterface
            public void open(String title, String url) {
                // Started without a result, so a close(result) in the child sets a result that
                // this page never receives.
                Intent intent = new Intent();
                intent.setClass(WebviewActivity.this, WebviewActivity.class);
                intent.putExtra("title", title);
                intent.putExtra("url", url);
                intent.putExtra("showTitleBar", true);
                WebviewActivity.this.startActivity(intent);
            }

            // 打开本地页面
            @JavascriptInterface
            public void openNative(String url) {
                Intent intent = new Intent();
                intent.setClass(WebviewActivity.this, WebviewActivity.class);
                intent.putExtra("url", "file:///android_asset" + url);
                WebviewActivity.this.startActivity(intent);
            }

            // 图片浏览
            @JavascriptInterface
            public void PicExplore(String attachIds, String attachNames,
                                   String curId) {
                // The three strings are passed through untouched in a bundle; ShowPicsActivity
                // reads them under the same keys.
                Intent intent = new Intent(WebviewActivity.this,
                        ShowPicsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("attachIds", attachIds);
                bundle.putString("attachNames", attachNames);
                bundle.putString("curId", curId);
                intent.putExtras(bundle);
                WebviewActivity.this.startActivity(intent);
            }

            // 打开文件
            @JavascriptInterface
            public void GetFile(int fileId, final String filename,
                                String attachmentName) {
                // attachmentName becomes a path under ztoa/files on the open paths, so names that
                // resolve outside that folder, and an empty name, are rejected without any
                // message.
                if (!isInFilesFolder(attachmentName)) {
                    return;
                }
                // openFile only enqueues a network probe and returns at once, so onlyRead is set
                // before the file actually opens.
                openFile(fileId, filename, attachmentName);
                onlyRead = true;
            }// function end

            // 在线编辑文件
            @JavascriptInterface
            public void EditFile(int fileId, final String filename,
                                 String attachmentName) {
                if (!isInFilesFolder(attachmentName)) {
                    return;
                }
                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        PROGRESS_DIALOG.setMessage(getString(R.string.loading));
                        PROGRESS_DIALOG.show();
                    }
                };

                new Thread() {

                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();
                // attachId is kept so the UploadFileTask started by the next save broadcast
                // replaces this attachment. Editable "1" makes GetFileDataTask download a new copy
                // even when a local one exists.
                WebviewActivity.this.attachId = fileId;
                ShowPicOrFile(fileId, filename, attachmentName, "1");
            }// function end

            // 二维码扫描
            @JavascriptInterface
            public void QrCode(String callbackFunc) {
                // The scanner result returns under 1001 and is passed to this callback as a
                // JSON-quoted string through evaluateJavascript.
                WebviewActivity.this.qrCodeCallbackFunc = callbackFunc;
                Intent intent = new Intent();

                intent.setClass(WebviewActivity.this, CaptureActivity.class);
                intent.putExtra("scanType", 1);
                WebviewActivity.this.startActivityForResult(intent, 1001);
            }// function end

            // 语音解析
            @JavascriptInterface
            public void Voice(final String callbackFunc, final String model, final String modelId) {
                // The callback name is stored and the recorder started only after RECORD_AUDIO is
                // granted; the recognised text returns under 1002 and goes to voiceCallbackFunc.
                Dexter.withActivity(WebviewActivity.this)
                        .withPermission(Manifest.permission.RECORD_AUDIO)
                        .withListener(new BasePermissionListener() {
                            @Override
                            public void onPermissionGranted(PermissionGrantedResponse response) {
                                super.onPermissionGranted(response);
                                WebviewActivity.this.voiceCallbackFunc = callbackFunc;
                                Intent intent = new Intent();
                                intent.setClass(WebviewActivity.this, VoiceRecorderActivity.class);
                                intent.putExtra("model", model);
                                intent.putExtra("modelId", modelId);
                                WebviewActivity.this.startActivityForResult(intent, 1002);
                            }
                        }).check();

            }// function end

            // 打开一个安全证书文件
            @JavascriptInterface
            public void OpenAipFile(final String docId, String runId, String type) {
                // The checked name matches the file DownloadAipFileDataTask writes, aip_temp
                // followed by docId and .aip, so a docId that resolves outside the files folder is
                // refused before any download.
                if (!isInFilesFolder("aip_temp" + docId + ".aip")) {
                    return;
                }

                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        PROGRESS_DIALOG.setMessage(getString(R.string.loading_please_wait));
                        PROGRESS_DIALOG.show();
                    }
                };

                new Thread() {

                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();
                // 开启异步线程进行文件下载和打开
                new DownloadAipFileDataTask().execute(docId, runId, type);

            }// function end

            // 打开一个安全证书文件
            @JavascriptInterface
            public void OpenAip(final String docId, final String fileName, String type, String params) {
                // The four-argument form sends "[]" as seal data so GetAipFileDataTask always
                // receives five parameters; the five-argument form below passes the caller's value
                // instead.
                if (!isInFilesFolder(fileName)) {
                    return;
                }

                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        PROGRESS_DIALOG.setMessage(getString(R.string.loading_please_wait));
                        PROGRESS_DIALOG.show();
                    }
                };

                new Thread() {

                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();
                // 开启异步线程进行文件下载和打开
                new GetAipFileDataTask().execute(docId, fileName, type, params, "[]");

            }// function end

            // 打开一个安全证书文件
            @JavascriptInterface
            public void OpenAip(final String docId, final String fileName,
                                String type, String params, String sealData) {
                if (!isInFilesFolder(fileName)) {
                    return;
                }

                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        PROGRESS_DIALOG.setMessage(getString(R.string.loading_please_wait));
                        PROGRESS_DIALOG.show();
                    }
                };

                new Thread() {

                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();
                new GetAipFileDataTask().execute(docId, fileName, type, params, sealData);

            }// function end

            // 拍照功能
            @JavascriptInterface
            public void TakePhoto(String callbackFunc, int select) {
                // Keeps the caller's menu choice and allows at most 9 picked items.
                TakePhoto(callbackFunc, select, 9);
            }// function end

            // 拍照功能拍照和选择图片
            @JavascriptInterface
            public void TakePhoto(String callbackFunc) {
                // select 3 falls into the last menu branch, which offers camera, picker, file
                // upload and cancel, with at most 9 picked items.
                TakePhoto(callbackFunc, 3, 9);
            }// function end

            // 拍照功能
            @JavascriptInterface
            public void TakePhoto(String callbackFunc, final int select, final int maxNum) {
                // The callback name is shared by camera, photo picker and file picker results;
                // whichever result arrives reports through the name stored by the latest TakePhoto
                // call.
                WebviewActivity.this.takePhotoCallbackFunc = callbackFunc;

                // Item indexes depend on select: with 1, index 0 is camera and 1 the picker; with
                // 2, index 0 is file upload; with any other value 0, 1 and 2 are camera, picker
                // and file. The last entry of each menu, cancel, reaches the else branches below.
                String[] items;
                if (select == 1) {
                    items = new String[]{getString(R.string.str_takephoto),
                            getString(R.string.choosepic),
                            getString(R.string.cancel)};
                } else if (select == 2) {
                    items = new String[]{"上传文件",
                            getString(R.string.cancel)};
                } else {
                    items = new String[]{
                            getString(R.string.str_takephoto),
                            getString(R.string.choosepic),
                            "上传文件",
                            getString(R.string.cancel)};
                }


                new AlertDialog.Builder(WebviewActivity.this)
                        .setTitle(getString(R.string.please_choose))
                        .setItems(items, new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                if (select == 1) {
                                    if (which == 0) {// 拍照
                                        WebviewActivity.this.TakePhoto();

                                    } else if (which == 1) {// 选择照片
                                        SelectPhoto(maxNum);
                                    } else {
                                        dialog.cancel();
                                    }
                                } else if (select == 2) {
                                    if (which == 0) {// 选择文件

                                        SelectFile(maxNum);
                                    } else {
                                        dialog.cancel();
                                    }
                                } else {
                                    if (which == 0) {// 拍照
                                        WebviewActivity.this.TakePhoto();

                                    } else if (which == 1) {// 选择照片
                                        SelectPhoto(maxNum);
                                    } else if (which == 2) {// 选择文件
                                        SelectFile(maxNum);
                                    } else {
                                        dialog.cancel();
                                    }
                                }
                            }
                        }).show();

            }// function end

            // 上传照片
            @JavascriptInterface
            public void UploadPhoto(String callbackFunc, final String files,
                                    final String model, final String modelId) {
                WebviewActivity.this.uploadPhotoCallBackFunc = callbackFunc;
                // An empty list skips the upload and answers the callback with [] straight away on
                // the UI thread through webview.post.
                if (!"".equals(files)) {
                    // The task is created and executed inside the UI runnable because
                    // AsyncTask.execute has to be called on the main thread.
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            PROGRESS_DIALOG
                                    .setMessage(getString(R.string.uploading_qsh));
                            PROGRESS_DIALOG.show();
                            new UploadPhotoTask()
                                    .execute(files, model, modelId);
                        }
                    };

                    new Thread() {

                        @Override
                        public void run() {
                            HANDLER.post(runnableUi);
                        }
                    }.start();

                } else {
                    WebviewActivity.this.webview.post(() -> WebviewActivity.this.webview
                            .loadUrl("javascript:"
                                    + WebviewActivity.this.uploadPhotoCallBackFunc
                                    + "([])"));
                }

            }// function end

            // 调用手写板
            @JavascriptInterface
            public void HandWrite(final String itemId, final String width,
                                  final String height) {
                // HAND_WRITE_DATA (1012) returns the drawing as base64 plus itemId, which
                // onActivityResult passes to the page's RenderSingleHandWrite function.
                Intent intent = new Intent(WebviewActivity.this,
                        HandWriteActivity.class);
                intent.putExtra("itemId", itemId);
                intent.putExtra("width", width);
                intent.putExtra("height", height);
                WebviewActivity.this.startActivityForResult(intent, 1012);
            }// function end
            @JavascriptInterface
            public void fileShowWithFullAddress(String url,String filename){
                FileShowActivity.start(WebviewActivity.this,url,filename);
            }
            @JavascriptInterface
            public void fileShowWithFileId(String fileId,String filename){
                // Builds the same download URL openFileWitNewMethod uses, with the id appended as
                // given, and shows it through FileShowActivity.
                String url = MyApp.getInstance().getHttpConnectUrl()
                        + "/attachmentController/downFile.action?id="+fileId;
                fileShowWithFullAddress(url,filename);
            }

        }, "external");

        // Main.synCookies runs before loadUrl so whatever it prepares for the server URL is in
        // place for the first request.
        Main.synCookies(this.webview.getContext(), MyApp
                .getInstance().getHttpConnectUrl());
        // The single initial load; later loads come from links, the reload button or page script.
        this.webview.loadUrl(this.url);
    }

    /**
     * Written from the network callback thread by getIsIntranet; stays false until the probe
     * answers with a 200 and body "1".
     */
    private boolean isIntranet = false;

    /**
     * Resolves name against the canonical ztoa/files folder and accepts it only when the canonical
     * result lies strictly inside. "a.doc" passes; "../x" resolves to the parent and fails; ""
     * resolves to the folder itself, which lacks the trailing separator and fails; null becomes
     * the file name "null". An IOException from canonicalisation counts as outside.
     */
    private boolean isInFilesFolder(String name) {
        try {
            File base = new File(FileUtility.getSDPath().getAbsolutePath() + "/ztoa/files").getCanonicalFile();
            File target = new File(base, String.valueOf(name)).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * With a local copy the user chooses: the cache button opens it as it is, and the remote
     * button deletes it first so GetFileDataTask, which with an empty editable flag downloads only
     * absent files, fetches a new one. Without a local copy the download starts at once.
     */
    private void openFileWithOldMethod(final int fileId, final String filename, final String attachmentName) {
        String sdPath = FileUtility.getSDPath().getAbsolutePath();
        final File file = new File(sdPath + "/ztoa/files/" + attachmentName);
        if (file.exists()) {
            AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this);
            builder.setMessage(getString(R.string.cache_file_find));
            builder.setTitle(getString(R.string.app_name));
            builder.setNegativeButton(getString(R.string.open_with_cache), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            PROGRESS_DIALOG.setMessage(getString(R.string.loading));
                            PROGRESS_DIALOG.show();
                        }
                    };

                    new Thread() {

                        @Override
                        public void run() {
                            HANDLER.post(runnableUi);
                        }
                    }.start();
                    WebviewActivity.this.ShowPicOrFile(fileId, filename,
                            attachmentName, "");
                }
            });

            builder.setPositiveButton(getString(R.string.open_with_remote), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    file.delete();
                    Runnable runnableUi = new Runnable() {
                        @Override
                        public void run() {
                            PROGRESS_DIALOG.setMessage(getString(R.string.loading));
                            PROGRESS_DIALOG.show();
                        }
                    };

                    new Thread() {

                        @Override
                        public void run() {
                            HANDLER.post(runnableUi);
                        }
                    }.start();
                    WebviewActivity.this.ShowPicOrFile(fileId, filename,
                            attachmentName, "");
                }
            });
            builder.show();
        } else {
            // check remote
            Runnable runnableUi = new Runnable() {
                @Override
                public void run() {
                    PROGRESS_DIALOG.setMessage(getString(R.string.loading));
                    PROGRESS_DIALOG.show();
                }
            };

            new Thread() {

                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();
            WebviewActivity.this.ShowPicOrFile(fileId, filename,
                    attachmentName, "");
        }
    }

    /**
     * Opens the attachment by id in FileShowActivity instead of downloading it into ztoa/files, so
     * no local file name is needed on this path.
     */
    private void openFileWitNewMethod(int fileId, String filename) {
        FileShowActivity.start(this, MyApp.getInstance().getHttpConnectUrl()
                + "/attachmentController/downFile.action?id="+fileId,filename);
    }

    /**
     * Chooses the viewer by probing the network first: a 200 reply whose body is exactly "1" uses
     * openFileWitNewMethod, and a failure, another status or another body falls back to
     * openFileWithOldMethod on the UI thread. The call is asynchronous, so GetFile returns before
     * either path runs.
     */
    private void openFile(final int fileId, final String filename, final String attachmentName) {
        PingUtilManager.getInstance().isIntranet().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(() -> openFileWithOldMethod(fileId, filename, attachmentName));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "isIntranet: onResponse");
                if (response.code() == 200 && response.body() != null) {
                    // An OkHttp body can be read once, so its text is kept in res for the
                    // comparison.
                    String res = response.body().string();

                    if (!TextUtils.isEmpty(res) && "1".equals(res)) {
                        openFileWitNewMethod(fileId, filename);
                    } else {
                        runOnUiThread(() -> openFileWithOldMethod(fileId, filename, attachmentName));
                    }
                } else {
                    runOnUiThread(() -> openFileWithOldMethod(fileId, filename, attachmentName));
                }
            }
        });
    }

    /**
     * Same probe as openFile but only records the answer in isIntranet; a 200 with body "1" sets
     * true and every other outcome sets false.
     */
    private void getIsIntranet() {
        PingUtilManager.getInstance().isIntranet().enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "isIntranet onFailure: " + e.toString());
                isIntranet = false;
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "isIntranet: onResponse");
                if (response.code() == 200 && response.body() != null) {
                    String res = response.body().string();
                    if (!TextUtils.isEmpty(res) && "1".equals(res)) {
                        isIntranet = true;
                    } else {
                        isIntranet = false;
                    }
                } else {
                    isIntranet = false;
                }
            }
        });
    }


    @Override
    public void initLayout() {
        this.setContentView(R.layout.webview_activity);
    }

    @Override
    public void initView() {
        // These views are used by the WebView clients set up in onCreate, rlReload in the error
        // callbacks and progressBar in onProgressChanged, so they must be bound before a page
        // starts loading.
        rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        btnReload = (Button) findViewById(R.id.btnReload);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Matches the 0 to 100 range that onProgressChanged reports.
        progressBar.setMax(100);

        tvLogo1 = (LeanTextView) findViewById(R.id.tvLogo1);
        tvLogo2 = (LeanTextView) findViewById(R.id.tvLogo2);
        tvLogo3 = (LeanTextView) findViewById(R.id.tvLogo3);
        logoList.add(tvLogo1);
        logoList.add(tvLogo2);
        logoList.add(tvLogo3);

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {
        // Reloads url, the value resolved against the server in onCreate, not the page the user
        // may have navigated to since.
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rlReload.setVisibility(View.GONE);
                webview.loadUrl(url);
            }
        });

        // The watermark is shown only when the water_mark extra is true; loginVO is then read
        // without a null check, so that path expects a logged-in user.
        LoginVO loginVO = MyApp.getInstance().getLoginVO();
        if(null != getIntent() && null != getIntent().getExtras() && getIntent().getExtras().getBoolean("water_mark", false)){
            for (LeanTextView tvLogo:logoList) {
                tvLogo.setClickable(false);
                tvLogo.setVisibility(View.VISIBLE);
                tvLogo.setText(loginVO.getRtData().getUserName());
            }
        }
    }

    /**
     * 拍照
     */
    public void TakePhoto() {

        // Asks for CAMERA through Dexter, then starts the camera with an output URI in the app's
        // capture folder. photoFilePath records the same file so the CAMERA_WITH_DATA branch of
        // onActivityResult can decode it; on denial only a toast is shown.
        Dexter.withActivity(this)
                .withPermission(Manifest.permission.CAMERA)
                .withListener(new PermissionListener() {
                    @Override
                    public void onPermissionGranted(PermissionGrantedResponse response) {
                        try {
                            Intent intent = new Intent(
                                    MediaStore.ACTION_IMAGE_CAPTURE);

                            // The name pattern is year, month, day, seconds and milliseconds,
                            // followed by .jpg.
                            String fileName = new SimpleDateFormat(
                                    "yyyyMMddssSSS").format(
                                    new Date()).toString()
                                    + ".jpg";

                            File file1 = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/Android/data/com.alnenix.app/capture/");
                            File file = new File(Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/Android/data/com.alnenix.app/capture/"
                                    + fileName);
                            // mkdirs creates the whole capture path, including any absent parent
                            // folders.
                            if (!file1.exists()) {
                                file1.mkdirs();
                            }

                            if (Build.VERSION.SDK_INT >= 24) {
                                WebviewActivity.this.photoUri = FileProvider.getUriForFile(
                                        MyApp.getInstance().getApplicationContext(),
                                        AppFileProvider.APP_FILE_PROVIDER, file);
                            } else {
                                WebviewActivity.this.photoUri = Uri.fromFile(file);
                            }

                            WebviewActivity.this.photoFilePath = Environment
                                    .getExternalStorageDirectory()
                                    .getAbsolutePath()
                                    + "/Android/data/com.alnenix.app/capture/"
                                    + fileName;
                            intent.putExtra(MediaStore.EXTRA_OUTPUT, WebviewActivity.this.photoUri);
                            startActivityForResult(intent, CAMERA_WITH_DATA);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onPermissionDenied(PermissionDeniedResponse response) {
                        showToast("需要授予相机权限");
                    }

                    @Override
                    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {

                    }
                }).check();

    }// function end

    /**
     * 选择照片
     */
    public void SelectPhoto(int maxNum) {

        // Opens the multi-select image picker with up to maxNum images; the chosen paths return
        // under PHOTO_PICKED_WITH_DATA (1011) as the "result" string list.
        ImgSelConfig config = null;

        // Glide loads the thumbnails the picker displays.
        ImageLoader loader = (context, path, imageView) -> Glide.with(context).load(path).into(imageView);
        // 自由配置选项
        config = new ImgSelConfig.Builder(this, loader)
                // 是否多选
                .multiSelect(true)
                // 确定按钮背景色
                .btnBgColor(Color.GRAY)
                .rememberSelected(false)
                // 确定按钮文字颜色
                .btnTextColor(Color.BLUE)
                // 使用沉浸式状态栏
                .statusBarColor(Color.parseColor("#3F51B5"))
                // 返回图标ResId
                .backResId(R.drawable.abc_ic_ab_back_material)
                .title("图片")
                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))
                // 最大选择图片数量
                .maxNum(maxNum)
                .build();

        // 跳转到图片选择器
        ImgSelActivity.startActivity(this, config, PHOTO_PICKED_WITH_DATA);


    }// function end

    public void SelectFile(int maxSelectable) {
        // The file picker is reached through a folder-choice dialog first; its selection comes
        // back to onActivityResult with RESULT_OK.
        initDialog(maxSelectable);
    }

    /**
     * Swaps whatever fragment is in the select_fl container; commit is asynchronous, so the new
     * fragment is attached on a later pass of the main loop.
     */
    private void replaceFragment(Fragment fragment) {

        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.select_fl, fragment);
        transaction.commit();
    }

    /**
     * Set when the user taps any choice; lets the confirm button tell a tapped item from the
     * untouched default selection, and is reset after each confirm.
     */
    boolean isClick = false;
    /**
     * Label passed to the picker as its storage type name; index 0 sets it to the same text as
     * items[0].
     */
    private String pathName = "";
    /**
     * Root folder handed to the picker; keeps its last value between dialogs.
     */
    private String saveDir;

    /**
     * Index 0 is preselected. Tapping one of the first three entries points wjPath at a fixed
     * external-storage folder when it exists or can be created, otherwise shows a toast and leaves
     * wjPath unchanged. Index 3 uses the app's private files folder and index 4 the external
     * storage root.
     */
    private void initDialog(final int maxSelectable) {
        final String items[] = {"微信", "QQ", "TIM","应用内","SD卡"};

        AlertDialog.Builder builder = new AlertDialog.Builder(WebviewActivity.this,0);
        builder.setTitle("选择文件地址");

        builder.setSingleChoiceItems(items, 0, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                isClick = true;
                switch (which) {
                    case 0:
                        pathName = "微信";
                        if (isFolderExists("/storage/emulated/0/Tencent/MicroMsg")) {
                            wjPath = "/storage/emulated/0/Tencent/MicroMsg";
                        } else {
                            Toast.makeText(WebviewActivity.this, "当前文件夹不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 1:
                        pathName = items[which];
                        if (isFolderExists("/storage/emulated/0/Tencent/QQfile_recv")) {
                            wjPath = "/storage/emulated/0/Tencent/QQfile_recv";
                        } else {
                            Toast.makeText(WebviewActivity.this, "当前文件夹不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 2:
                        pathName = items[which];
                        if (isFolderExists("/storage/emulated/0/Tencent/TIMfile_recv")) {
                            wjPath = "/storage/emulated/0/Tencent/TIMfile_recv";
                        } else {
                            Toast.makeText(WebviewActivity.this, "当前文件夹不存在", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 3:
                        pathName = items[which];
                        wjPath = getApplicationContext().getFilesDir().toString();
                        break;
                    default:
                        pathName = items[which];
                        wjPath = Environment.getExternalStorageDirectory()
                                .getAbsolutePath();
                }
            }
        });
//添加一个确定按钮
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int witch) {
                // Confirming without tapping repeats the index 0 choice. When a tapped folder
                // could not be used, wjPath keeps its earlier value, which is still null the first
                // time, and the saveDir check below then stops with a toast.
                if (isClick) {

                    saveDir = wjPath;
                } else {
                    pathName = "微信";
                    if (isFolderExists("/storage/emulated/0/Tencent/MicroMsg")) {
                        saveDir = "/storage/emulated/0/Tencent/MicroMsg";
                    } else {
                        Toast.makeText(WebviewActivity.this, "当前文件夹不存在", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                isClick = false;

                if (saveDir == null) {
                    Toast.makeText(WebviewActivity.this, "读取文件失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // aFilter orders the entries newest first; the picked paths come back to
                // onActivityResult with RESULT_OK and are read from FilePickerManager.obtainData.
                FilePickerManager
                        .INSTANCE
                        .from(WebviewActivity.this)
                        .filter(aFilter)
                        .storageType(pathName, "STORAGE_CUSTOM_ROOT_PATH")
                        .setCustomRootPath(saveDir)
                        .setTheme(R.style.FilePickerThemeReply)
                        .maxSelectable(maxSelectable)
                        .showCheckBox(false)
                        .forResult(10401);
                dialog.dismiss();
            }
        });
        builder.create().show();

    }

    /**
     * Folder chosen by the last tapped dialog item; kept on the activity, so it survives between
     * dialogs.
     */
    private String wjPath;


    /**
     * Returns true for an existing path or when a single mkdir creates it; mkdir does not create
     * parents, so a path whose parent is absent returns false.
     */
    boolean isFolderExists(String strFolder) {

        File file = new File(strFolder);

        if (!file.exists()) {

            if (file.mkdir()) {
                return true;
            } else
                return false;
        }
        return true;

    }


    /**
     * Keeps every entry and only reorders them by modification time, newest first: files modified
     * at 200 and 100 come out as 200 then 100. A path that cannot be read has lastModified 0 and
     * sinks to the end.
     */
    final AbstractFileFilter aFilter = new AbstractFileFilter() {


        @Override
        @NotNull
        public ArrayList<FileItemBeanImpl> doFilter(@NotNull ArrayList<FileItemBeanImpl> list) {

            ArrayList<FileItemBeanImpl> files = new ArrayList<>();
            for (int i = 0; i < list.size(); i++) {
                files.add(list.get(i));
            }
            // 按修改时间倒序
            Collections.sort(files, new Comparator<FileItemBeanImpl>() {
                @Override
                public int compare(FileItemBeanImpl o1, FileItemBeanImpl o2) {
                    File file1 = new File(o1.getFilePath());
                    File file2 = new File(o2.getFilePath());

                    return Long.compare(file2.lastModified(), file1.lastModified());

                }
            });

            return files;
        }

    };

    /**
     * Returning true with no items added gives an empty options menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Routes each returned activity by request code and reports to the page through the stored
     * callback name. The file chooser check stands alone; the chain after it is matched in order,
     * so the RESULT_OK branch takes any request not named before it, and the 5566 branch is
     * reached only with a result code other than RESULT_OK, such as the 5566 set by close(result).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnIntent) {

        if (requestCode == FILECHOOSER_RESULTCODE) {

            // No pending chooser callback means there is nothing to answer.
            if (WebviewActivity.this.mUploadMessage == null) {
                return;

            }

            // A cancelled or empty result gives null, which the page receives as no file chosen.
            Uri result = imageReturnIntent == null || resultCode != RESULT_OK ? null
                    : imageReturnIntent.getData();

            if (result == null) {

                WebviewActivity.this.mUploadMessage.onReceiveValue(null);

                WebviewActivity.this.mUploadMessage = null;

            } else {

                // A URI whose file path cannot be found is answered with null instead of being
                // passed on.
                String path = FileUtils.getPath(WebviewActivity.this, result);
                if (TextUtils.isEmpty(path)) {

                    WebviewActivity.this.mUploadMessage.onReceiveValue(null);

                    WebviewActivity.this.mUploadMessage = null;
                    return;
                }
                Uri uri;
                if (Build.VERSION.SDK_INT >= 24) {
                    imageReturnIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    uri = FileProvider.getUriForFile(
                            MyApp.getInstance().getApplicationContext(),
                            AppFileProvider.APP_FILE_PROVIDER, new File(path));
                } else {
                    uri = Uri.fromFile(new File(path));
                }

                WebviewActivity.this.mUploadMessage.onReceiveValue(uri);

                WebviewActivity.this.mUploadMessage = null;

            }

        }

        if (requestCode == 1001) {

            // -1 is RESULT_OK; any other code, such as a cancelled scan, is ignored and the
            // callback is not called.
            if (-1 != resultCode) {
                return;
            }

            String result = imageReturnIntent.getStringExtra("result");

            if (result == null) {
                result = "";
            }

            if (WebviewActivity.this.qrCodeCallbackFunc != null) {
                // JSONObject.quote turns the scanned text into a valid JavaScript string literal,
                // so a"b is passed as "a\"b".
                WebviewActivity.this.webview.evaluateJavascript(
                        WebviewActivity.this.qrCodeCallbackFunc + "("
                        + JSONObject.quote(result) + ")", null);
            }
        } else if (requestCode == 1002) {
            if (-1 != resultCode) {
                return;
            }

            String result = imageReturnIntent.getStringExtra("result");

            if (result == null) {
                result = "";
            }

            if (WebviewActivity.this.voiceCallbackFunc != null) {
                WebviewActivity.this.webview
                        .loadUrl("javascript:"
                                + WebviewActivity.this.voiceCallbackFunc + "(\""
                                + result + "\")");
            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
            // Each picked image is re-encoded into the capture folder and listed as
            // {"name","path"}; the previous bitmap is recycled before the next decode so only one
            // full-size bitmap is held at a time.
            if (imageReturnIntent == null) {
                return;
            }
            List<String> pathList = imageReturnIntent.getStringArrayListExtra("result");
            StringBuffer sb = new StringBuffer("[");
            for (String path : pathList) {

                if (null != this.bitMap) {
                    this.bitMap.recycle();
                }

                this.bitMap = BitmapFactory.decodeFile(path);
                FileOutputStream fileOutputStream = null;
                try {
                    // 若存在则更新
                    File file1 = new File(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/Android/data/com.alnenix.app/capture");

                    if (!file1.exists()) {
                        file1.mkdirs();
                    }

                    String fileName = new SimpleDateFormat("yyyyMMddssSSS")
                            .format(
                                    new Date()).toString()
                            + ".jpg";

                    File fileImage = new File(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/Android/data/com.alnenix.app/capture",
                            fileName);
                    fileOutputStream = new FileOutputStream(fileImage);
                    // 压缩的代码片段
                    this.bitMap = comp(this.bitMap);
                    this.bitMap.compress(Bitmap.CompressFormat.JPEG,
                            90, fileOutputStream);
                    // The name comes from the clock for each image, and the path is the capture
                    // folder followed by that name.
                    sb.append("{\"name\":\"" + fileName + "\",\"path\":\""
                            + Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/Android/data/com.alnenix.app/capture/"
                            + fileName + "\"},");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fileOutputStream != null)
                            fileOutputStream.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Drops the trailing comma: two images give "[{...},{...}," and then "[{...},{...}]";
            // with none, sb is just "[" and becomes "[]".
            if (sb.length() != 1) {
                sb.deleteCharAt(sb.length() - 1);
            }
            sb.append("]");
            if (WebviewActivity.this.takePhotoCallbackFunc != null) {
                WebviewActivity.this.webview
                        .loadUrl("javascript:"
                                + WebviewActivity.this.takePhotoCallbackFunc
                                + "("
                                + sb.toString() + ")");
            }

        } else if (requestCode == CAMERA_WITH_DATA) {
            // photoFilePath is set in TakePhoto before the camera starts and cleared below, so a
            // second delivery of this result returns early.
            if (WebviewActivity.this.photoFilePath == null) {
                return;
            }

            if (null != this.bitMap) {
                this.bitMap.recycle();
            }

            // If no readable image exists at the path, decodeFile returns null, comp then throws,
            // and the catch below prints it without calling the page.
            this.bitMap = BitmapFactory.decodeFile(this.photoFilePath);

            WebviewActivity.this.photoFilePath = null;
            FileOutputStream fileOutputStream = null;
            try {
                // 若存在则更新
                File file1 = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/Android/data/com.alnenix.app/capture");

                if (!file1.exists()) {
                    file1.mkdirs();
                }

                String fileName = new SimpleDateFormat("yyyyMMddssSSS").format(
                        new Date()).toString()
                        + ".jpg";

                File fileImage = new File(Environment
                        .getExternalStorageDirectory()
                        .getAbsolutePath()
                        + "/Android/data/com.alnenix.app/capture", fileName);
                fileOutputStream = new FileOutputStream(fileImage);

                // 压缩的代码片段
                this.bitMap = comp(this.bitMap);
                this.bitMap.compress(Bitmap.CompressFormat.JPEG, 90,
                        fileOutputStream);
                // Unlike the picker branch, the callback receives a one-element array naming the
                // re-encoded copy, not the file the camera wrote.
                if (WebviewActivity.this.takePhotoCallbackFunc != null) {
                    WebviewActivity.this.webview
                            .loadUrl("javascript:"
                                    + WebviewActivity.this.takePhotoCallbackFunc
                                    + "([{\"name\":\"" + fileName
                                    + "\",\"path\":\"" + fileImage.getPath()
                                    + "\"}])");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fileOutputStream != null)
                        fileOutputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == HAND_WRITE_DATA) {
            if (null == imageReturnIntent) {
                return;
            }
            // Builds a data URL; line breaks are removed because a raw newline cannot appear
            // inside the JavaScript string literal of the javascript: URL.
            String result = "data:image/png;base64,"
                    + imageReturnIntent.getStringExtra("result");
            String itemId = imageReturnIntent.getStringExtra("itemId");
            this.webview.loadUrl("javascript:RenderSingleHandWrite(\"" + result.replace("\n","")
                    + "\",\"" + itemId + "\")");
        }else if (resultCode == RESULT_OK) {//选择文件
            // obtainData holds the paths chosen in the picker; each becomes {"name","path"}, with
            // the same trailing-comma removal as the photo branch, and is sent to
            // takePhotoCallbackFunc.
            Log.e("lenth--->", "进入回调");
            List<String> list = FilePickerManager.INSTANCE
                    .obtainData();
            String[] paths = new String[list.size()];
            int l = paths.length;
            list.toArray(paths);
            Log.e("lenth--->", String.valueOf(l));
            String jsonStr = "[";
            for (String path : paths) {
                File file = new File(path);
                jsonStr += "{\"name\":\"" + file.getName()
                        + "\",\"path\":\"" + file.getPath() + "\"},";
            }
            if (jsonStr.length() != 1) {
                jsonStr = jsonStr.substring(0, jsonStr.length() - 1);
            }
            jsonStr += "]";
            final String finalJsonStr = jsonStr;
            if (WebviewActivity.this.takePhotoCallbackFunc != null) {
                this.webview.post(new Runnable() {
                    @Override
                    public void run() {
                        WebviewActivity.this.webview.loadUrl("javascript:"
                                + WebviewActivity.this.takePhotoCallbackFunc
                                + "(" + finalJsonStr + ")");
                    }

                });
            }
        } else if(requestCode == 5566){//指定h5页面的文件回调
            // A null or empty result is not forwarded to the page.
            if (imageReturnIntent != null) {

                String result = imageReturnIntent.getStringExtra("result");
                if(null != result && !"".equals(result)){
                    this.webview.loadUrl("javascript:onActivityResult(\"" + result + "\")");
                }
            }
        }

    }

    /**
     * Resolves a returned content URI to a file path through the media DATA column; a URI without
     * an authority is taken as a plain path. Returns "" for a null intent or when the resolver
     * gives no cursor.
     */
    public String getPath(Intent data) {
        String path = "";
        if (data != null) {

            Uri uri = data.getData();
            if (!TextUtils.isEmpty(uri.getAuthority())) {
                // 一般情况下需要通过ContentResolver查询文件路径
                Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Files.FileColumns.DATA}, null, null, null);
                if (null == cursor) {
                    // 该uri不是media中的内容，不能处理，直接返回
                    return "";
                }
                // Only the first row of the query is read.
                cursor.moveToFirst();

                path = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DATA));
                cursor.close();

            } else {
                // 没有使用provider，直接取Uri路径就可以了
                path = uri.getPath();
            }
        }
        return path;
    }

    /**
     * 查看SD卡上存在缓存文件夹中是否存在的对应的文件
     *
     * @param fileId
     * @param filename
     * @param attachmentName
     */
    public void ShowPicOrFile(int fileId, String filename, String attachmentName, String editable) {

        // Parameters are passed in the order GetFileDataTask reads them: display name, id,
        // attachment file name, editable flag.
        new GetFileDataTask().execute(filename, String.valueOf(fileId),
                attachmentName, editable);
    }

    // 下載檔案
    private class GetFileDataTask extends AsyncTask<String, String, String> {
        /**
         * fileName is the display name used for the picture check; attachmentName is the file name
         * under ztoa/files.
         */
        String fileName;
        String fileId;
        String editable = null;
        String attachmentName;

        /**
         * Downloads only when no local copy exists or editable is "1", then returns the local path
         * whether or not a download ran.
         */
        protected String doInBackground(String... param) {
            fileName = param[0];
            fileId = param[1];
            attachmentName = param[2];
            editable = param[3];

            String sdPath = FileUtility.getSDPath().getAbsolutePath();
            Map<String, String> cookies = new HashMap<String, String>();
            List<Cookie> cookieList = CookieUtil
                    .getCookieList(MyApp.getInstance());
            for (Cookie cokie : cookieList) {
                cookies.put(cokie.name(), cokie.value());
            }

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("id", fileId);

            File file = new File(sdPath + "/ztoa/files/" + attachmentName);
            if (!file.exists() || "1".equals(editable)) {

                LogUtil.logE(MyApp.getInstance().getHttpConnectUrl()
                        + WebviewActivity.this.getString(R.string.url_root_path)
                        + "/attachmentController/downFile.action?id=" + fileId);

                HttpClientUtil.download(
                        WebviewActivity.this.getApplicationContext(), parmas,
                        MyApp.getInstance().getHttpConnectUrl()
                                + WebviewActivity.this
                                .getString(R.string.url_root_path)
                                + "/attachmentController/downFile.action",
                        sdPath + "/ztoa/files/" + attachmentName

                );
            }


            return sdPath + "/ztoa/files/" + attachmentName;
        }

        /**
         * Runs on the UI thread: hides the shared dialog, then opens pictures, judged by the
         * display name, in MyImageView and any other file through openFileOfWps. The parameter
         * fileName is the local path and hides the field of the same name, which is reached
         * through this.
         */
        protected void onPostExecute(final String fileName) {


            Runnable runnableUi = new Runnable() {
                @Override
                public void run() {

                    PROGRESS_DIALOG.hide();
                }
            };

            new Thread() {

                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();

            if (TeeOpenFile.checkFileIsPicture(this.fileName)) {
                Intent intent = new Intent(WebviewActivity.this,
                        MyImageView.class);
                intent.putExtra("picurl", fileName);
                intent.putExtra("filename", this.fileName);
                WebviewActivity.this.startActivity(intent);
            } else {
                openFileOfWps(fileName);

            }
        }
    }


    // 打开WPS文件
    private boolean openFileOfWps(String path) {

        // Util.getOpenIntent chooses the intent for the path; a null intent or no app to handle it
        // returns false, and the caller here does not use the return value.
        Intent intent = Util.getOpenIntent(getApplicationContext(), path, true);
        if (intent == null) {
            return false;
        }
        try {
            startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {

            e.printStackTrace();
            return false;
        }


    }


    // 下載安全證書檔案
    private class DownloadAipFileDataTask extends
            AsyncTask<String, String, String> {
        String aipDocId;
        String runId;
        String type;

        /**
         * Downloads on every call, writing aip_temp followed by docId and .aip, and returns that
         * path.
         */
        protected String doInBackground(String... param) {
            String sdPath = FileUtility.getSDPath().getAbsolutePath();
            aipDocId = param[0];
            runId = param[1];
            type = param[2];

            Map<String, String> cookies = new HashMap<String, String>();
            List<Cookie> cookieList = CookieUtil
                    .getCookieList(WebviewActivity.this);
            for (Cookie cokie : cookieList) {
                cookies.put(cokie.name(), cokie.value());
            }

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("id", aipDocId);

            HttpClientUtil.download(WebviewActivity.this
                            .getApplicationContext(),
                    parmas,
                    MyApp.getInstance().getHttpConnectUrl()
                            + WebviewActivity.this
                            .getString(R.string.url_root_path)
                            + "/attachmentController/downFile.action",
                    sdPath + "/ztoa/files/aip_temp" + aipDocId + ".aip");

            return sdPath + "/ztoa/files/aip_temp" + aipDocId + ".aip";
        }

        protected void onPostExecute(final String fileName) {

            Runnable runnableUi = new Runnable() {
                @Override
                public void run() {

                    PROGRESS_DIALOG.hide();
                }
            };

            new Thread() {

                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();

            // type "1" passes an empty flag to TeeOpenFile.openFile and any other type passes "1".
            Intent intent = TeeOpenFile.openFile(fileName, ("1".equals(type)) ? "" : "1",
                    WebviewActivity.this, this.aipDocId);

            WebviewActivity.this.startActivity(intent);
        }
    }

    // 下載安全證書檔案
    private class GetAipFileDataTask extends AsyncTask<String, String, String> {
        String fileId;

        String type;
        String params;
        String fileName;
        String sealData;

        /**
         * Downloads the file id into ztoa/files under the given name, which OpenAip has already
         * checked, and returns the local path.
         */
        protected String doInBackground(String... param) {
            this.fileId = param[0];
            this.fileName = param[1];
            this.type = param[2];
            this.params = param[3];
            this.sealData = param[4];

            String sdPath = FileUtility.getSDPath().getAbsolutePath();

            Map<String, String> cookies = new HashMap<String, String>();
            List<Cookie> cookieList = CookieUtil
                    .getCookieList(MyApp.getInstance());
            for (Cookie cokie : cookieList) {
                cookies.put(cokie.name(), cokie.value());
            }

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("id", fileId);

            HttpClientUtil.download(WebviewActivity.this
                            .getApplicationContext(),
                    parmas,
                    MyApp.getInstance().getHttpConnectUrl()
                            + WebviewActivity.this
                            .getString(R.string.url_root_path)
                            + "/attachmentController/downFile.action",
                    sdPath + "/ztoa/files/" + fileName);

            return sdPath + "/ztoa/files/" + fileName;
        }

        protected void onPostExecute(final String fileName) {

            Runnable runnableUi = new Runnable() {
                @Override
                public void run() {

                    PROGRESS_DIALOG.hide();
                }
            };

            new Thread() {

                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();

            Intent intent = new Intent();
            intent.setClass(WebviewActivity.this, AipCommonActivity.class);
            intent.putExtra("filePath", fileName);
            // type "1" opens AipCommonActivity with editable "1"; any other type passes an empty
            // flag. params and sealData are passed through as received.
            intent.putExtra("editable", ("1".equals(type)) ? "1" : "");
            intent.putExtra("fileId", this.fileId);
            intent.putExtra("params", this.params);
            intent.putExtra("sealData", this.sealData);
            WebviewActivity.this.startActivity(intent);
        }
    }

    // 上传文件
    private class UploadFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            // Uploads the saved file as a replacement for attachment attachId, which EditFile set,
            // with 10000 as the timeout argument. rtData is turned into
            // [{"id":sid,"url":".../downFile.action?sid=sid"},...]: sids 7 and 9 give two entries
            // joined by one comma, and a reply that is not JSON or lacks rtData gives "[]".
            String file = param[0];

            Map<String, String> cookies = new HashMap<String, String>();
            List<Cookie> cookieList = CookieUtil.getCookieList(WebviewActivity.this);
            for (Cookie cokie : cookieList) {
                cookies.put(cokie.name(), cokie.value());
            }

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("attachmentId", String.valueOf(WebviewActivity.this.attachId));
            String url = MyApp.getInstance().getHttpConnectUrl()
                    + WebviewActivity.this.getString(R.string.url_root_path)
                    + "/ntko/updateFile.action";
            String dataStr = HttpClientUtil.uploadAipFile(
                    WebviewActivity.this.getApplicationContext(), parmas,
                    file, url, 10000);

            String resultStr = "[]";
            try {
                JSONObject dataObj = new JSONObject(dataStr);
                resultStr = "[";
                JSONArray jsonArray = dataObj.getJSONArray("rtData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject upFileJsonObject = jsonArray.getJSONObject(i);
                    resultStr += "{\"id\":"
                            + upFileJsonObject.getInt("sid")
                            + ",\"url\":\"/attachmentController/downFile.action?sid="
                            + upFileJsonObject.getInt("sid") + "\"}";
                    if (i != jsonArray.length() - 1) {
                        resultStr = resultStr + ",";
                    }
                }
                resultStr = resultStr + "]";
            } catch (Exception e) {
                e.printStackTrace();
                resultStr = "[]";
            }

            return resultStr;
        }

        protected void onPostExecute(final String str) {

            // Only hides the dialog; the built string is not sent to the page.
            WebviewActivity.this.PROGRESS_DIALOG.hide();
            super.onPostExecute(str);
        }
    }

    // 拍照上傳文件
    private class UploadPhotoTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... param) {
            ArrayList<Map<String, Object>> keyList = new ArrayList<Map<String, Object>>();
            Map<String, Object> photoMap = new HashMap<String, Object>();

            // files is a comma-separated list of local paths; each name is the text after the last
            // "/", so "/a/b/c.jpg" gives "c.jpg", and a path without a slash is used whole because
            // lastIndexOf returns -1.
            String files = param[0];
            String model = param[1];
            String modelId = param[2];
            String[] fileArr = files.split(",");

            for (String file : fileArr) {
                Map<String, Object> fileMap = new HashMap<String, Object>();
                fileMap.put("fileName", file.substring(file.lastIndexOf("/")+1));
                fileMap.put("filePath", file);
                keyList.add(fileMap);
            }

            Map<String, String> cookies = new HashMap<String, String>();
            List<Cookie> cookieList = CookieUtil.getCookieList(WebviewActivity.this);
            for (Cookie cokie : cookieList) {
                cookies.put(cokie.name(), cokie.value());
            }

            Map<String, String> parmas = new HashMap<String, String>();
            parmas.put("model", model);
            parmas.put("modelId", modelId);
            String url = MyApp.getInstance().getHttpConnectUrl()
                    + WebviewActivity.this.getString(R.string.url_root_path)
                    + WebviewActivity.this.getString(R.string.url_upload_attach);
            // Sends model, modelId and all listed files in one form request with 10000 as the
            // timeout argument; the reply is parsed the same way as in UploadFileTask.
            String dataStr = HttpClientUtil.requestPostForm(
                    WebviewActivity.this.getApplicationContext(), parmas,
                    keyList, url, 10000);

            String resultStr = "[]";
            try {
                JSONObject dataObj = new JSONObject(dataStr);
                resultStr = "[";
                JSONArray jsonArray = dataObj.getJSONArray("rtData");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject upFileJsonObject = jsonArray.getJSONObject(i);
                    resultStr += "{\"id\":"
                            + upFileJsonObject.getInt("sid")
                            + ",\"url\":\"/attachmentController/downFile.action?sid="
                            + upFileJsonObject.getInt("sid") + "\"}";
                    if (i != jsonArray.length() - 1) {
                        resultStr = resultStr + ",";
                    }
                }
                resultStr = resultStr + "]";
            } catch (Exception e) {
                e.printStackTrace();
                resultStr = "[]";
            }

            return resultStr;
        }

        /**
         * Hands the id/url array, or "[]" on failure, to the page's upload callback.
         */
        protected void onPostExecute(final String str) {

            WebviewActivity.this.PROGRESS_DIALOG.hide();
            WebviewActivity.this.webview
                    .loadUrl("javascript:"
                            + WebviewActivity.this.uploadPhotoCallBackFunc
                            + "(" + str + ")");
            super.onPostExecute(str);
        }
    }

    /**
     * The page's pending file-chooser callback; set by openFileChooser and cleared after one
     * answer in onActivityResult.
     */
    public ValueCallback<Uri> mUploadMessage;
    /**
     * Request code for the sign/refuse POST, matched in onCallBackFromThread.
     */
    private static final int DOUCUMENTS_CONTROL = 10002;
    private static final int FILECHOOSER_RESULTCODE = 10001;
    private static final int CAMERA_WITH_DATA = 1010;
    private static final int PHOTO_PICKED_WITH_DATA = 1011;
    private static final int HAND_WRITE_DATA = 1012;
    private static final int FILE_PICKED_WITH_DATA = 1014;

    /**
     * Receives the save and close actions registered in onCreate and uploads saved files through
     * UploadFileTask.
     */
    public BroadcastReceiver fileSaveReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {

            LogUtil.logE(intent.getAction());
            // 接受文件保存广播
            if (intent.getAction().equals("cn.wps.moffice.file.save")) {

                String ID = intent.getStringExtra("OpenFile");
                // 获取文件路径
                String SavePath = intent.getStringExtra("SavePath");
                // 只上传文件目录中打开编辑的文件
                String filesFolder = FileUtility.getSDPath().getAbsolutePath() + "/ztoa/files/";
                // Accepts only paths inside the files folder: with folder "/sd/ztoa/files/", the
                // path "/sd/ztoa/files/a.doc" leaves "a.doc" and passes, while
                // "/sd/ztoa/files/../x" leaves "../x", resolves outside and is ignored. A missing
                // SavePath is ignored too.
                if (SavePath == null || !SavePath.startsWith(filesFolder) || !isInFilesFolder(SavePath.substring(filesFolder.length()))) {
                    return;
                }

                // 更新文件：开启异步线程保存文档
                final String filePath = SavePath;
                // The upload starts inside the UI runnable because AsyncTask.execute belongs on
                // the main thread; the extra Thread only performs the post.
                Runnable runnableUi = new Runnable() {
                    @Override
                    public void run() {
                        PROGRESS_DIALOG
                                .setMessage(getString(R.string.uploading_qsh));
                        PROGRESS_DIALOG.show();
                        new UploadFileTask().execute(filePath);
                    }
                };

                new Thread() {
                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();

            } else if (intent.getAction().equals("cn.wps.moffice.file.close")) {

                // 回调为空，仅提示文档关闭
                return;
            }

        }
    };


    /**
     * Most recent decoded image; recycled before the next decode in onActivityResult so large
     * bitmaps do not pile up.
     */
    private Bitmap bitMap;

    /**
     * 压缩图片
     *
     * @param bitmap
     */
    private Bitmap compressImage(Bitmap bitmap) {
        // Encodes at quality 100 and, while the result is over 1024 KB by integer division,
        // re-encodes and lowers quality by 10; the first pass inside the loop repeats quality 100,
        // so the sequence is 100, 100, 90, 80 and so on. The final bytes are decoded back into a
        // bitmap.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.toByteArray().length / 1024 > 1024) { // 循环判断如果压缩后图片是否大于1M,大于继续压缩
            baos.reset();// 清空baos
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap2 = BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
        return bitmap2;
    }

    /**
     * 根据路径获得图片信息并按比例压缩，返回bitmap
     *
     * @param speedUploadFile 图片路径
     * @return
     */
    private Bitmap getimage(String speedUploadFile) {
        // The first decode with inJustDecodeBounds returns no bitmap but fills outWidth and
        // outHeight. The sample size is width/480 for landscape images wider than 480, height/800
        // for portrait images taller than 800, else 1: 3000x2000 gives 6, 1080x1920 gives 2, and a
        // square image is not scaled. The decoder rounds the sample size down to a power of two,
        // so 6 acts as 4.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(speedUploadFile, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据宽度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(speedUploadFile, newOpts);
        return bitmap;
    }

    /**
     * 图片压缩
     */
    private Bitmap comp(Bitmap image) {
        // Re-encodes to JPEG at 100; if that is over 1024 KB after integer division, e.g.
        // 1,049,600 bytes gives 1025, it is re-encoded at 50. The bytes are then decoded twice,
        // first for bounds and then with the same sample-size rule as getimage.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, 50, baos);// 这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(
                baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        // 现在主流手机比较多是800*480分辨率，所以高和宽我们设置为
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据宽度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        // A new stream is used because the bounds pass already read the first one to its end.
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers pauses layout, parsing and JavaScript timers for all WebViews in the
        // process, not only this one; onResume turns them back on.
        this.webview.pauseTimers();
        this.webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.webview.onResume();
        this.webview.resumeTimers();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any load in progress when the activity leaves the screen; onStart does not restart
        // it.
        this.webview.stopLoading();
    }

    @Override
    protected void onDestroy() {
        // Dismissing first keeps the dialog from outliving its window; the receiver and listener
        // registered in onCreate are released before the WebView is destroyed, and super is called
        // last.
        this.PROGRESS_DIALOG.dismiss();
        unregisterReceiver(this.fileSaveReceiver);
        mLocationClient.unRegisterLocationListener(myListener); //注销掉监听
        this.webview.destroy();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of stepping back through WebView history, so the back key and
        // the goBack button both close the page.
        finish();
    }

    @Override
    public void init() {

    }

    // 百度地图定位
    public LocationClient mLocationClient = null;
    /**
     * One listener instance, so onDestroy unregisters the same object that onCreate registered.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Handles one location result per geoLocation call: hides the dialog, sends the coordinates to
     * locationCallBackFunc as an object, e.g. callback({"lng":1.5,"lat":2.5}), and stops the
     * client.
     */
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(final BDLocation location) {
            Runnable runnableUi = new Runnable() {
                @Override
                public void run() {

                    PROGRESS_DIALOG.hide();
                }
            };

            new Thread() {

                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();


            final Runnable finalRunnableUi = new Runnable() {
                @Override
                public void run() {

                    WebviewActivity.this.webview.loadUrl("javascript:"
                            + WebviewActivity.this.locationCallBackFunc + "({" +
                            "\"lng\":" + location.getLongitude() + ",\"lat\":" + location.getLatitude() + "})");
                }
            };

            new Thread() {
                @Override
                public void run() {
                    HANDLER.post(finalRunnableUi);
                }
            }.start();
            // Stopping after the first result means a later geoLocation call must start the client
            // again, as that method does.
            mLocationClient.stop();
        }
    }

    /**
     * 成功回调
     * @param urlSuffix
     */
    @Override
    public void onCallBackFromThread(String urlSuffix,int requestCode) {
        // For the sign request the reply is parsed for rtState: true closes the page, while false
        // or a reply that cannot be parsed leaves it open with a toast.
        super.onCallBackFromThread(urlSuffix,requestCode);
        if(DOUCUMENTS_CONTROL == requestCode){
            boolean done = false;
            try {
                done = new JSONObject(urlSuffix).getBoolean("rtState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (done) {
                finish();
            } else {
                showToast(getString(R.string.doc_flag_failed));
            }
        }
    }

}
