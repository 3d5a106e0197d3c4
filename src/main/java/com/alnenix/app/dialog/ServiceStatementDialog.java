/*
 * Shows a consent dialog whose text links to the service agreement and privacy policy, and records
 * the answer in the app's shared preferences under serviceStatementIsAgree: 1 for agree, 2 for
 * refuse. onCreate inflates the layout, builds the linked text through setServiceAgreementContent,
 * and wires the two answer buttons. Tapping either linked title opens WebviewActivity with a title
 * and the matching URL taken from Settings.
 */
package com.alnenix.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.config.Settings;
import com.alnenix.app.frame.WebviewActivity;

public class ServiceStatementDialog extends Dialog {
    private static final String TAG = "ServiceStatementDialog";
    private String html = "你可阅读  <a href=\\\"https://www.baidu.com/\\\">《服务协议》</a> 和  <a href=\\https://www.baidu.com/\\>《隐私政策》</a>  了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";
    private Context context;
    private TextView serviceAgreementContent;
    private TextView userNotAgree, userAgree;

    public ServiceStatementDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_service_and_privacy_agreement);
        // With cancel disabled, back presses and outside taps cannot close the dialog, so it ends
        // only through one of the two buttons.
        setCancelable(false);
        serviceAgreementContent = (TextView) findViewById(R.id.serviceAgreementContent);
        userNotAgree = (TextView) findViewById(R.id.userNotAgree);
        userAgree = (TextView) findViewById(R.id.userAgree);

        setServiceAgreementContent();

        // Refusing stores 2 and then ends the whole process with System.exit.
        userNotAgree.setOnClickListener(v -> {
            AppSPManager.share(context).edit().putInt("serviceStatementIsAgree", 2).apply();
            System.exit(0);
            dismiss();

        });

        userAgree.setOnClickListener(v -> {
            AppSPManager.share(context).edit().putInt("serviceStatementIsAgree", 1).apply();
            dismiss();
        });

    }

    /**
     * 使文本字符串详情
     */
    private void setServiceAgreementContent() {
        SpannableStringBuilder clickableHtmlBuilder = new SpannableStringBuilder();
        String messageStr = "务必阅读《服务协议》和《隐私政策》了解详细信息。如你同意，请点击\"同意\"开始接受我们的服务。";
        clickableHtmlBuilder.append(messageStr);
        ForegroundColorSpan detailHappenTimIconSpan = new ForegroundColorSpan(Color.BLUE);
        // The offsets index messageStr: 务必阅读 fills 0–3, 《服务协议》 fills 4–9 so the exclusive end is
        // 10, 和 sits at 10, and 《隐私政策》 fills 11–16 ending at 17; changing the message means
        // recounting these.
        clickableHtmlBuilder.setSpan(detailHappenTimIconSpan, 4, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableHtmlBuilder.setSpan(detailHappenTimIconSpan, 11, 17,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan serviceAgreement = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent();
                intent.putExtra("title", "服务协议");
                intent.setClass(context,
                        WebviewActivity.class);
                intent.putExtra("url", Settings.getInstance().getServiceAgreementUrl());    //设置要传送的参数
                context.startActivity(intent);
            }
        };

        ClickableSpan privacyPolicy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Intent intent2 = new Intent();
                intent2.putExtra("title", "隐私政策");
                intent2.setClass(context, WebviewActivity.class);
                intent2.putExtra("url", Settings.getInstance().getPrivacyPolicyUrl());
                context.startActivity(intent2);
            }
        };
        // The clickable spans reuse the same ranges, so only the two bracketed titles respond to
        // taps.
        clickableHtmlBuilder.setSpan(serviceAgreement, 4, 10,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        clickableHtmlBuilder.setSpan(privacyPolicy, 11, 17,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        serviceAgreementContent.setText(clickableHtmlBuilder);
        // LinkMovementMethod routes touches on the TextView to the ClickableSpan handlers; without
        // it the titles would not react to taps.
        serviceAgreementContent.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
