/*
 * Shows one notice passed in as JSON under the "vo" extra: subject and send time in text views,
 * the body in a WebView, and its attachments as rows added after a second request. The WebView
 * gets the session cookie before its page is loaded. An asynchronous network probe sets
 * isIntranet, which decides whether tapping an attachment opens FileShowActivity with the internal
 * address or downloads through DownLoadUtil. When the login data's watermark flag is "1", three
 * overlay text views show the user's name.
 */
package com.alnenix.app.activity.app.notic;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.app.notic.vo.NoticeInfoVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DownLoadUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.PingUtilManager;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.vo.NoticeListVO;
import com.alnenix.app.widget.view.LeanTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.Response;

public class NoticeDetailActivity extends BaseActivity {

    /**
     * Request code matched in onCallBackFromThread for the attachment query.
     */
    private static final int GET_INFO = 1000;
    private NoticeListVO.RowsBean bean;

    private TextView tvTitle, tvDate, tvType;
    private LinearLayout llExtra;

    private WebView webView;
    /**
     * Starts false and is changed only by the probe's callback, so taps made before the probe
     * answers take the external download path.
     */
    private boolean isIntranet = false;
    private LeanTextView tvLogo1, tvLogo2, tvLogo3;
    /**
     * Holds the three watermark views so initListener can set them up in one loop.
     */
    private ArrayList<LeanTextView> logoList = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public void init() {
        // bean is parsed here and read later by initValue; with no extras the method returns
        // before the title is set or the probe is started.
        Bundle extras = getIntent().getExtras();
        if (extras == null) return;
        bean = new Gson().fromJson(extras.getString("vo"), NoticeListVO.RowsBean.class);
        setNavigationTitle("公告详情");

        getIsIntranet();
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvType = (TextView) findViewById(R.id.tvType);
        webView = (WebView) findViewById(R.id.webView);
        llExtra = (LinearLayout) findViewById(R.id.llExtra);

        tvLogo1 = (LeanTextView) findViewById(R.id.tvLogo1);
        tvLogo2 = (LeanTextView) findViewById(R.id.tvLogo2);
        tvLogo3 = (LeanTextView) findViewById(R.id.tvLogo3);

        logoList.add(tvLogo1);
        logoList.add(tvLogo2);
        logoList.add(tvLogo3);
    }

    @Override
    public void initListener() {
        LoginVO loginVO = MyApp.getInstance().getLoginVO();
        // Only the exact string "1" turns the watermark on; each view is made visible and
        // non-clickable and shows the user name.
        if ("1".equals(loginVO.getRtData().getWatermark())) {
            for (LeanTextView logo : logoList) {
                logo.setClickable(false);
                logo.setVisibility(View.VISIBLE);
                logo.setText(loginVO.getRtData().getUserName());
            }
        }
    }



    @Override
    public void initValue() {
        tvTitle.setText(bean.getSubject());
        tvDate.setText("发送时间: " + bean.getSendTimeDesc());

        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        //同步 携带 cookie 信息
        Main.synCookies(webView.getContext(), MyApp.getInstance().getHttpConnectUrl());
        // The body page and the attachment query both identify the notice by its sid.
        webView.loadUrl(URL_BASE + "/system/mobile/phone/notify/notifyInfo_body.jsp?sid=" + bean.getSid());


        ArrayList<RequestParam> requestParams = getDefaultParam();

        requestParams.add(new RequestParam("sid", bean.getSid()));
        startHttpRequest("POST", "/mobileNotifyController/getNotifyById.action",
                requestParams, GET_INFO);
    }


    /**
     * 判断当前网络是否为内网
     */
    private void getIsIntranet() {
        // The callback runs on an OkHttp background thread; only an HTTP 200 whose body is exactly
        // "1" counts as intranet, and failures, other codes or any other body set it false.
        PingUtilManager.getInstance().isIntranet().enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, IOException e) {
                Log.e(TAG, "isIntranet onFailure: " + e.toString());
                isIntranet = false;
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.e(TAG, "onResponse: " + response.code());
                if (response.code() == 200) {
                    String resultPing = response.body().string();
                    Log.e(TAG, "onResponse: " + resultPing);
                    if (TextUtils.isEmpty(resultPing) || !"1".equals(resultPing)) {
                        isIntranet = false;
                    } else {
                        isIntranet = true;
                    }
                } else {
                    isIntranet = false;
                }
                Log.e(TAG, "isIntranet success: isIntranet=" + isIntranet);
            }
        });
    }


    /**
     * 将cookie同步到WebView
     *
     * @param url 网址值
     */

    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();//移除
        Cookie build = new Cookie.Builder().path("/").name("OAOP_JSESSIONID").value(Main.JSESSIONID).domain(Main.address.split(":")[0]).build();
        String cookieValue1 = build.toString();
        cookieManager.setCookie(url, cookieValue1);//将cookies同步
        LogUtil.logE(cookieValue1.toString());
        CookieSyncManager.getInstance().sync();
    }


    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_INFO:
                NoticeInfoVO noticeInfoVO = gson.fromJson(result, NoticeInfoVO.class);
                // Only the attachment list from this reply is used; the body itself is shown by
                // the WebView.
                List<NoticeInfoVO.RtDataBean.AttachmentsModeBean> extraList = noticeInfoVO.getRtData().getAttachmentsMode();
                initExtra(extraList);
                break;
        }
    }

    /**
     * 动态加入附件列表
     *
     * @param extras
     */
    public void initExtra(List<NoticeInfoVO.RtDataBean.AttachmentsModeBean> extras) {
        // Each attachment gets one inflated row appended to llExtra, in the order the reply lists
        // them.
        for (final NoticeInfoVO.RtDataBean.AttachmentsModeBean bean : extras) {
            View view = getLayoutInflater().inflate(R.layout.view_attache_models, null);

            ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(bean.getFileName());
            String fileName = bean.getFileName();

            // The extension is the text after the last dot, lower-cased: "Plan.DOCX" gives "docx".
            // A name with no dot yields the whole name, and a name ending in a dot yields "" and
            // gets no icon.
            String s = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            if (!s.equals("")) {
                if (s.equals("doc") || s.equals("docx")) {
                    ivPic.setImageResource(R.drawable.icon_word);
                } else if (s.equals("xls") || s.equals("xlsx")) {
                    ivPic.setImageResource(R.drawable.icon_excel);
                } else if (s.equals("ppt") || s.equals("pptx")) {
                    ivPic.setImageResource(R.drawable.icon_ppt);
                } else if (s.equals("pdf") || s.equals("txt")) {
                    ivPic.setImageResource(R.drawable.icon_txt);
                } else if (s.equals("jpg") | s.equals("jpeg") | s.equals("png")
                        | s.equals("gif")) {
                    ivPic.setImageResource(R.drawable.icon_pic);
                } else {
                    // Any extension not matched above, including a dot-less whole name, gets the
                    // archive icon.
                    ivPic.setImageResource(R.drawable.icon_rar);
                }
            }

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isLookup = false;
                            // Dialog positions: 0 views, 1 downloads with isLookup left false, 2
                            // cancels before any work.
                            switch (which) {
                                case 0: //查看
                                    isLookup = true;
                                    break;
                                case 2: //取消
                                    return;
                            }
                            // On the intranet the chosen option is not used: both view and
                            // download open FileShowActivity with the internal URL.
                            if (isIntranet) { //内网使用内网地址下载/查看
                                String downloadUrl = MyApp.getInstance().getHttpConnectUrl()
                                        + "/attachmentController/downFile.action?id=" + bean.getSid();
                                // 进入查看页面， 在该页面下载 开始
                                FileShowActivity.start(NoticeDetailActivity.this, downloadUrl, bean.getFileName());
                            } else {
                                // Outside the intranet the file is fetched from URL_BASE with the
                                // file name and id as parameters, and isLookup tells DownLoadUtil
                                // whether the user chose to view.
                                ArrayList<RequestParam> params = getDefaultParam();
                                params.add(new RequestParam("yxq_file_name", bean.getFileName()));// 定制附件名参数
                                params.add(new RequestParam("id", bean.getSid() + ""));

                                DownLoadUtil.download(getApplicationContext(), URL_BASE + "/attachmentController/downFile.action", params, isLookup);
                            }
                        }
                    };
                    AlertDialog dialog = new AlertDialog.Builder(NoticeDetailActivity.this)
                            .setTitle("下载选项").setItems(new String[]{"查看", "下载到手机文件中心", "取消"}, listener).create();
                    dialog.show();
                }
            });
            llExtra.addView(view);
        }
    }
}
