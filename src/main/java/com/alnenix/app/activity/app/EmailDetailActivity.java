/*
 * Shows one mail message: it reads a message id and a mailbox type from the launching intent,
 * posts for the message details, then fills the header views, loads the body into a WebView and
 * builds one tappable row per attachment. The type (0 inbox, 1 drafts/sent) picks the detail
 * endpoint, the optType sent to the body page, and whether the right navigation button offers
 * reply, reply-all, forward and delete or delete alone. An OkHttp check started in init sets the
 * isIntranet flag on its callback thread. That flag later decides whether tapping an attachment
 * opens it straight from the connect URL or hands it to DownLoadUtil. Both delete paths share the
 * DELETE_EMAIL request code, whose callback shows a toast and closes the screen.
 */
package com.alnenix.app.activity.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.DownLoadUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.PingUtilManager;
import com.alnenix.app.vo.EmailDetailVO;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.widget.view.LeanTextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class EmailDetailActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvTitle;
    private TextView tvName;
    private TextView tvDate;
    private WebView webView;
    private TextView tvExtra;
    private LinearLayout llExtra;
    private MyApp myApp;
    /**
     * Message id from the extras; it goes into the detail request, the body page URL and every
     * bundle passed to AddEmailActivity.
     */
    private String sid;
    /**
     * Stays null until the detail response is parsed, which is why both delete paths test it
     * before reading rtData.
     */
    EmailDetailVO vo;
    private static final int DELETE_EMAIL = 1001;
    /**
     * Only 0 and 1 reach a detail request in initValue; any other value sends none, but it is
     * treated like 1 when the body URL and the delete menu are chosen.
     */
    private int type = 0;   //0:收件箱，1：草稿箱/已发送
    /**
     * Filled in initView and walked in initListener, so the watermark is only applied if initView
     * has already run.
     */
    private ArrayList<LeanTextView> logoList = new ArrayList<>();
    private LeanTextView tvLogo1;
    private LeanTextView tvLogo2;
    private LeanTextView tvLogo3;

    /**
     * Written on the OkHttp callback thread and read when an attachment is tapped; until the check
     * answers it stays false, so an early tap takes the download path.
     */
    private boolean isIntranet = false;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_email_detail);
    }

    @Override
    public void init() {
        setNavigationTitle(R.string.email_ditail);
        myApp = (MyApp) getApplication();
        setNavigationRrightButtom(R.string.operation, R.color.white);
        // getExtras() is dereferenced directly, so the launching intent must carry extras; a
        // missing "sid" key leaves sid null, which the empty check below catches.
        sid = this.getIntent().getExtras().getString("sid");

        type = this.getIntent().getExtras().getInt("type");

        // An empty or null id shows a toast and returns before the intranet check, so isIntranet
        // stays false.
        if (TextUtils.isEmpty(sid)) {
            Toast.makeText(this, "参数错误 请联系管理员处理", Toast.LENGTH_SHORT).show();
            return;
        }

        //是否是内网
        getIsIntranet();



    }

    /**
     * Sends the ping request asynchronously and only stores its verdict; nothing waits for it, and
     * later readers see whatever value was set last.
     */
    private void getIsIntranet() {
        Call call = PingUtilManager.getInstance().isIntranet();
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "isIntranet onFailure: " + e.toString());
                isIntranet = false;
                e.printStackTrace();

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "onResponse: " + response.code());
                // Only HTTP 200 with a body of exactly "1" yields true; for example, 200 with "0",
                // 200 with an empty body, or a 500 all leave the flag false.
                if (response.code() == 200) {
                    // string() consumes the response body, so the body is read once here and
                    // reused for both the log line and the test.
                    String body = response.body().string();
                    Log.e(TAG, "onResponse: " + body);
                    if (!TextUtils.isEmpty(body) && "1".equals(body)) {
                        isIntranet = true;
                    } else {
                        isIntranet = false;
                    }

                } else {
                    isIntranet = false;
                }
                Log.e(TAG, "isIntranet success: isIntranet=" + isIntranet);

            }
        });
    }

    @Override
    public void initView() {
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvName = (TextView) findViewById(R.id.tvName);
        tvDate = (TextView) findViewById(R.id.tvDate);
        webView = (WebView) findViewById(R.id.tvContent);
        tvExtra = (TextView) findViewById(R.id.tvExtra);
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
        // A watermark value of "1" shows all three overlay labels with the user's name; they are
        // made non-clickable so they don't take taps meant for the views beneath them.
        if ("1".equals(loginVO.getRtData().getWatermark())) {
            //设置水印
            for (
                    LeanTextView l : logoList) {
                l.setClickable(false);
                l.setVisibility(View.VISIBLE);
                l.setText(loginVO.getRtData().getUserName());
            }
        }
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("sid", sid));
        LogUtil.logE(sid);

        // Both endpoints answer under request code 1000, so the same parsing in
        // onCallBackFromThread serves inbox and drafts/sent messages.
        switch (type) {
            case 0:     //收件箱
                startHttpRequest("POST", URL_BASE + "/mobileEmailController/getById.action", defaultParam, 1000);

                break;
            case 1:     //草稿箱/已发送
                startHttpRequest("POST", URL_BASE + "/mobileEmailController/getEmailDetailByMailBodyId.action", defaultParam, 1000);
                break;
        }


    }

    @Override
    public synchronized void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        switch (requestCode) {
            case 1000:
                // The fields read below come from rtData, so a response without rtData fails on
                // the next line.
                vo = gson.fromJson(result, EmailDetailVO.class);

                tvTitle.setText(vo.getRtData().getSubject());
                tvName.setText(vo.getRtData().getFromUserName());
                tvDate.setText(vo.getRtData().getSendTimeStr());

                // Runs before loadUrl so that whatever it sets for the connect URL is already in
                // place when the body page is requested.
                Main.synCookies(webView.getContext(), MyApp.getInstance().getHttpConnectUrl());

                webView.getSettings().setBuiltInZoomControls(true);
                webView.getSettings().setJavaScriptEnabled(true);
                //获取草稿箱邮件详情需传递optType=1
                if (type == 0) {
                    LogUtil.logE(myApp.getHttpConnectUrl() + "/system/mobile/phone/email/emailBodyInfo.jsp?sid=" + sid);
                    webView.loadUrl(myApp.getHttpConnectUrl() + "/system/mobile/phone/email/emailBodyInfo.jsp?sid=" + sid + "&optType=0");

                } else {
                    webView.loadUrl(myApp.getHttpConnectUrl() + "/system/mobile/phone/email/emailBodyInfo.jsp?sid=" + sid + "&optType=1");
                }
                tvExtra.setVisibility(View.GONE);

                // Every detail response appends its attachments to havList; it is never cleared
                // here.
                havList.addAll(vo.getRtData().getAttachMentModel());
                initExtra(vo.getRtData().getAttachMentModel());

                break;
            case DELETE_EMAIL:
                showToast("删除成功");
                finish();
                break;
        }
    }

    @Override
    public void onClick(View v) {


        super.onClick(v);
        // The intent and bundle are built for every click, but only the reply, reply-all and
        // forward cases send them.
        Intent intent = new Intent(EmailDetailActivity.this, AddEmailActivity.class);
        Bundle bundle = new Bundle();

        switch (v.getId()) {
            case R.id.navigation_right_btn:
                // For the inbox, a full-width bottom dialog offers reply, reply-all, forward and
                // delete; for any other type, a one-entry menu offers delete only.
                if (type == 0) {
                    final Dialog dialog = new Dialog(this, R.style.custom_dialog_bottom_animstyle);

                    dialog.setContentView(R.layout.dialog_email_more);

                    //获取对话框当前的参数值
                    WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
                    p.y = 99999;
                    // Setting the width to the display width makes the dialog span the whole
                    // screen.
                    p.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
                    dialog.getWindow().setAttributes(p);
                    // These four buttons use this activity as their listener, so their clicks come
                    // back into this same onClick under their own ids.
                    dialog.findViewById(R.id.btnReply).setOnClickListener(this);
                    dialog.findViewById(R.id.btnReplyAll).setOnClickListener(this);
                    dialog.findViewById(R.id.btnForward).setOnClickListener(this);
                    dialog.findViewById(R.id.btnDelete).setOnClickListener(this);
                    dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                } else {
                    ArrayList<String> menu = new ArrayList<>();
                    menu.add("删除");
                    DialogUtil.showBottomDialog(EmailDetailActivity.this, menu, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int pos, Object data) {
                            // Position 0 is the only menu entry; if the details have not loaded
                            // yet, the tap does nothing.
                            if (pos == 0 && vo != null) {
                                // Drafts and sent mail are deleted by their mail body id with
                                // value 2, unlike the inbox path, which sends mailIds.
                                int id = vo.getRtData().getMailBodySid();
                                ArrayList<RequestParam> defaultParam = getDefaultParam();
                                defaultParam.add(new RequestParam("id", id));
                                defaultParam.add(new RequestParam("value", 2));
                                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mail/delSingleMailBody.action", defaultParam, DELETE_EMAIL);
                            }
                        }
                    });
                }
                break;
            case R.id.btnReply:
                bundle.putString("sid", sid);
                // Only inbox messages get a "type" key; here it is "0", while reply-all sends "2"
                // and forward sends "3". Drafts and sent mail carry no key.
                if (type == 0) {
                    bundle.putString("type", "" + type);
                }
                // The loaded message travels to the compose screen as a JSON string, so a click
                // before the details arrive serializes a null vo.
                bundle.putString("obj", new Gson().toJson(vo, EmailDetailVO.class));
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.btnReplyAll:
                bundle.putString("sid", sid);
                if (type == 0) {
                    bundle.putString("type", "2");
                }
                bundle.putString("obj", new Gson().toJson(vo, EmailDetailVO.class));
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.btnForward:
                bundle.putString("sid", sid);
                if (type == 0) {
                    bundle.putString("type", "3");
                }
                bundle.putString("obj", new Gson().toJson(vo, EmailDetailVO.class));
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.btnDelete:
                if (vo == null) {
                    break;
                }
                // Deletes by the sid inside the response rather than the intent's sid, using a
                // different endpoint from the drafts/sent path.
                int id = vo.getRtData().getSid();
                ArrayList<RequestParam> defaultParam = getDefaultParam();
                defaultParam.add(new RequestParam("mailIds", id));
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mail/delMail.action", defaultParam, DELETE_EMAIL);
                break;
        }
    }

    ArrayList<EmailDetailVO.RtDataBean.AttachMentModelBean> havList = new ArrayList<EmailDetailVO.RtDataBean.AttachMentModelBean>();
    ArrayList<EmailDetailVO.RtDataBean.AttachMentModelBean> delList = new ArrayList<EmailDetailVO.RtDataBean.AttachMentModelBean>();

    /**
     * Inflates one row per attachment into llExtra; rows are appended and never removed, so each
     * call adds to what is already shown.
     */
    public void initExtra(List<EmailDetailVO.RtDataBean.AttachMentModelBean> list) {
        for (final EmailDetailVO.RtDataBean.AttachMentModelBean bean : list) {

            View view = getLayoutInflater().inflate(R.layout.view_attache_models, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);

            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(bean.getFileName());

            String fileName = bean.getFileName();
            // The text after the last dot, lower-cased, picks the icon. "a.DOCX" gives "docx" and
            // the word icon. A name with no dot yields the whole name, e.g. "readme", which falls
            // through to the rar icon.
            String lowerCase = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            // A name ending in a dot gives an empty extension, and the layout's default image
            // stays.
            if (lowerCase.equals("")) {
                //以点结尾的文件名不设置图标
            } else if (lowerCase.equals("doc") || lowerCase.equals("docx")) {
                ivPic.setImageResource(R.drawable.icon_word);
            } else if (lowerCase.equals("xls") || lowerCase.equals("xlsx")) {
                ivPic.setImageResource(R.drawable.icon_excel);
            } else if (lowerCase.equals("ppt") || lowerCase.equals("pptx")) {
                ivPic.setImageResource(R.drawable.icon_ppt);
            } else if (lowerCase.equals("pdf") || lowerCase.equals("txt")) {
                ivPic.setImageResource(R.drawable.icon_txt);
            } else if (lowerCase.equals("jpg") | lowerCase.equals("jpeg") | lowerCase.equals("png") | lowerCase.equals("gif")) {
                ivPic.setImageResource(R.drawable.icon_pic);
            } else {
                ivPic.setImageResource(R.drawable.icon_rar);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            boolean isView = false;
                            // Item 0 (view) sets isView and item 1 (download) leaves it false;
                            // item 2 (cancel) returns before any request.
                            switch (which) {
                                case 0:
                                    isView = true;
                                    break;
                                case 1:
                                    break;
                                case 2:
                                    return;
                            }

                            // On the intranet, the file opens in FileShowActivity from a URL built
                            // on the connect URL, and the view/download choice is not used.
                            if (isIntranet) {
                                String url = MyApp.getInstance().getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + bean.getSid();
                                FileShowActivity.start(EmailDetailActivity.this, url, bean.getFileName());

                            } else {
                                // Off the intranet, the file name and id are posted to URL_BASE,
                                // and isView tells DownLoadUtil whether the file is for viewing or
                                // for saving.
                                ArrayList<RequestParam> defaultParam = getDefaultParam();
                                defaultParam.add(new RequestParam("yxq_file_name", bean.getFileName()));
                                defaultParam.add(new RequestParam("id", bean.getSid() + ""));

                                DownLoadUtil.download(getApplicationContext(), URL_BASE + "/attachmentController/downFile.action", defaultParam, isView);
                            }
                        }
                    };
                    new AlertDialog.Builder(EmailDetailActivity.this)
                            .setTitle("下载选项")
                            .setItems(new String[]{"查看", "下载到手机文件中心", "取消"}, listener)
                            .create()
                            .show();
                }
            });
            llExtra.addView(view);
        }

    }
}
