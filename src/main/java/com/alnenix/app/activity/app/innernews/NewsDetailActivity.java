/*
 * Shows one news item. The list screen passes the item's sid and a JSON copy of its list row, the
 * title and date come from that row, and a POST for the item's details decides what the WebView
 * loads and which attachment rows appear. init must run before initValue, because initValue reads
 * vo and sid. Before any page loads, synCookies copies the app's session id into the WebView
 * cookie store, so pages under URL_BASE are fetched with that session. Each attachment row opens a
 * three-choice dialog that hands the file to DownLoadUtil to view or to save.
 */
package com.alnenix.app.activity.app.innernews;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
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
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DownLoadUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.vo.NewsListVO;
import com.alnenix.app.widget.view.LeanTextView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class NewsDetailActivity extends BaseActivity {
    /**
     * Request codes passed to startHttpRequest and matched in onCallBackFromThread to choose how a
     * response is handled.
     */
    private static final int GET_DETAIL = 1000;
    private static final int GET_INFO = 1001;
    private WebView webView;
    private TextView tvTitle, tvDate, tvType;
    private LinearLayout llExtra;
    private LeanTextView tvLogo1, tvLogo2, tvLogo3;
    private String sid;
    /**
     * Holds the three watermark labels so initListener can set them in one loop.
     */
    private ArrayList<LeanTextView> logoList = new ArrayList<>();
    /**
     * List row decoded from the "vo" extra; it supplies the title and the date.
     */
    private NewsListVO.RowsBean vo;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_news_detail);
    }

    @Override
    public void initView() {
        webView = (WebView) findViewById(R.id.webView);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvDate = (TextView) findViewById(R.id.tvDate);
        tvType = (TextView) findViewById(R.id.tvType);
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
        // With watermark "1", each of the three labels shows the user's name and ignores taps;
        // otherwise they keep the state the layout gives them.
        if ("1".equals(loginVO.getRtData().getWatermark())) {
            for (LeanTextView tvLogo : logoList) {
                tvLogo.setClickable(false);
                tvLogo.setVisibility(View.VISIBLE);
                tvLogo.setText(loginVO.getRtData().getUserName());
            }
        }
    }

    @Override
    public void initValue() {
        setNavigationTitle("新闻详情");
        tvTitle.setText(vo.getSubject());
        tvDate.setText("发布时间: " + vo.getNewsTimeStr());
        // Zoom, JavaScript and the session cookie are set here, before the GET_INFO reply triggers
        // the actual page load.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setJavaScriptEnabled(true);
        synCookies(this, URL_BASE);
        LogUtil.logE(URL_BASE + "/system/mobile/phone/news/newsInfo_body.jsp?sid=" + sid);
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", sid));
        // The reply arrives in onCallBackFromThread under GET_INFO.
        startHttpRequest("POST", "/mobileNewsContoller/getNewsById.action", params, GET_INFO);

    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            sid = bundle.getString("sid");
            // The row travels as JSON and is rebuilt with Gson; without extras, both sid and vo
            // stay null.
            vo = new Gson().fromJson(bundle.getString("vo"), NewsListVO.RowsBean.class);
        }
    }

    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_DETAIL:
                // Renders the response text itself as an HTML page.
                webView.loadData(result, "text/html; charset=UTF-8", null);
                break;
            case GET_INFO:
                NewInfoVO vo = gson.fromJson(result, NewInfoVO.class);
                initExtra(vo.getRtData().getAttachmentsModel());
                // Format "1" loads the server's page body for this sid, which depends on the
                // session cookie set in initValue; any other format loads the URL given in the
                // response.
                if ("1".equals(vo.getRtData().getFormat())) {
                    webView.loadUrl(URL_BASE + "/system/mobile/phone/news/newsInfo_body.jsp?sid=" + sid);
                } else {
                    webView.loadUrl(vo.getRtData().getUrl());
                }
                // An empty type description is shown as "全部".
                tvType.setText("新闻类型: " + (vo.getRtData().getTypeDesc().equals("") ? "全部" : vo.getRtData().getTypeDesc()));
                break;
        }
    }

    //同步一下cookie
    public static void synCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        // Session cookies already in the store are dropped first, so the cookie built below is the
        // one that carries the session.
        cookieManager.removeSessionCookie();
        // The cookie domain is the host part of Main.address: "host:8080" splits to "host".
        Cookie cookie = new Cookie.Builder()
                .path("/")
                .name("OAOP_JSESSIONID")
                .value(Main.JSESSIONID)
                .domain(Main.address.split(":")[0])
                .build();
        String cookieValue = cookie.toString();
        cookieManager.setCookie(url, cookieValue);
        // Flushes the store so the WebView sees the new cookie on its next load.
        CookieSyncManager.getInstance().sync();
    }

    public void initExtra(final List<NewInfoVO.RtDataBean.AttachmentsModelBean> attachmentList) {
        for (final NewInfoVO.RtDataBean.AttachmentsModelBean bean : attachmentList) {
            View view = getLayoutInflater().inflate(R.layout.view_attache_models, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(bean.getFileName());
            String fileName = bean.getFileName();
            // Takes the text after the last dot and lower-cases it: "Plan.DOCX" gives "docx". With
            // no dot, lastIndexOf is -1, so the whole name is used; "readme" falls through to the
            // archive icon. A name ending in a dot gives an empty suffix, and no icon is set.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            if (!suffix.equals("")) {
                if (suffix.equals("doc") || suffix.equals("docx")) {
                    ivPic.setImageResource(R.drawable.icon_word);
                } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
                    ivPic.setImageResource(R.drawable.icon_excel);
                } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
                    ivPic.setImageResource(R.drawable.icon_ppt);
                } else if (suffix.equals("pdf") || suffix.equals("txt")) {
                    ivPic.setImageResource(R.drawable.icon_txt);
                } else if (suffix.equals("jpg") | suffix.equals("jpeg") | suffix.equals("png") | suffix.equals("gif")) {
                    ivPic.setImageResource(R.drawable.icon_pic);
                } else { //压缩包
                    ivPic.setImageResource(R.drawable.icon_rar);
                }
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // viewType true asks DownLoadUtil to open the file, false to save it;
                            // the third item returns before any download starts.
                            boolean viewType = false;
                            switch (which) {
                                case 0://查看
                                    viewType = true;
                                    break;
                                case 1://下载
                                    break;
                                case 2://取消
                                    return;
                            }
                            ArrayList<RequestParam> params = NewsDetailActivity.this.getDefaultParam();
                            // The file is identified by its name and its sid, sent with the
                            // default params.
                            params.add(new RequestParam("yxq_file_name", bean.getFileName()));
                            params.add(new RequestParam("id", bean.getSid() + ""));
                            DownLoadUtil.download(getApplicationContext(),
                                    URL_BASE + "/attachmentController/downFile.action", params, viewType);

                        }
                    };
                    new AlertDialog
                            .Builder(NewsDetailActivity.this)
                            .setTitle("下载选项")
                            .setItems(new String[]{"查看", "下载到手机文件中心", "取消"}, onClick)
                            .create()
                            .show();
                }
            });
            // Rows are appended, so each GET_INFO reply adds its attachments after any rows
            // already shown.
            llExtra.addView(view);
        }
    }


}
