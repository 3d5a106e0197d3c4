/*
 * Documents hub screen that shows three pending counts as badges and routes taps to the document
 * sub-screens. The counts first come from the launching intent's extras and are drawn by
 * initValue. Every onResume then fetches fresh counts on a background thread through GetNewPush,
 * which hands the parsed NewPushVO to the handler so the badges are updated on the main thread,
 * where the Handler was created as the activity was constructed. A count of 0 hides its badge
 * instead of showing zero.
 */
package com.alnenix.app.activity.app.document;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.NewPushVO;

import java.util.HashMap;
import java.util.Map;

/***
 * 公文
 */
public class DocumentsActivity extends BaseActivity {

    //待办
    private TextView tvDocwork;
    //待阅
    private TextView tvDocview;
    //待收
    private TextView tvDocrec;

    //待办
    private int docwork = 0;
    //待阅
    private int docview = 0;
    //待收
    private int docrec = 0;
    /**
     * Application singleton that supplies the server base URL for GetNewPush.
     */
    private MyApp myApp = MyApp.getInstance();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_documents);
    }

    @Override
    public void init() {
        setNavigationTitle("公文");
        Bundle bundle = getIntent().getExtras();
        // Missing extras leave all three counts at 0, so every badge starts hidden.
        if (bundle != null) {
            docwork = bundle.getInt("docwork", 0);
            docview = bundle.getInt("docview", 0);
            docrec = bundle.getInt("docrec", 0);
        }
    }

    @Override
    public void initView() {
        tvDocwork = (TextView) findViewById(R.id.tvDocwork);
        tvDocview = (TextView) findViewById(R.id.tvDocview);
        tvDocrec = (TextView) findViewById(R.id.tvDocrec);
    }

    @SuppressLint("WrongConstant")
    @Override
    public void initValue() {
        // Each badge is shown with its count when non-zero and set GONE otherwise, so it takes no
        // layout space; for example, docwork 3 shows "3" and docwork 0 hides tvDocwork.
        if (docwork != 0) {
            tvDocwork.setVisibility(View.VISIBLE);
            tvDocwork.setText("" + docwork);
        } else {
            tvDocwork.setVisibility(View.GONE);
        }

        if (docview != 0) {
            tvDocview.setVisibility(View.VISIBLE);
            tvDocview.setText("" + docview);
        } else {
            tvDocview.setVisibility(View.GONE);
        }

        if (docrec != 0) {
            tvDocrec.setVisibility(View.VISIBLE);
            tvDocrec.setText("" + docrec);
        } else {
            tvDocrec.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent = null;
        // Views are matched by id and each case opens one screen; ids not listed here do nothing
        // beyond the base onClick.
        switch (v.getId()) {
            //我的公文
            case R.id.rlMine:
                intent = new Intent(this, MyDocumentActivity.class);
                startActivity(intent);
                break;
            //阅读:传阅
            case R.id.rlRead:
                intent = new Intent(this, ReadActivity.class);
                startActivity(intent);
                break;

            //公文待收
            case R.id.rlCollection:
                intent = new Intent(this, DocumentsCollectionActivity.class);
                startActivity(intent);
                break;
            //公文起草
            case R.id.rlDraft:
                intent = new Intent(this, DraftListActivity.class);
                startActivity(intent);
                break;
            //传阅反馈
            case R.id.rlCirculated:
                intent = new Intent(this, CirculatedActivity.class);
                startActivity(intent);
                break;
            case R.id.rlFeedBack:
                intent = new Intent(this, FeedBackListActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The network call runs off the main thread because GetNewPush waits for
        // HttpClientUtil.request to return its result string before parsing it.
        new Thread() {
            @Override
            public void run() {
                super.run();
                GetNewPush("INIT");
            }
        }.start();
    }

    /**
     * Receives the fetched counts on the main thread; only messages with what == 1 are handled,
     * and a null obj leaves the current badges as they are.
     */
    private Handler handler = new Handler() {
        @SuppressLint("WrongConstant")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                if (msg.obj == null) {
                    return;
                } else {
                    NewPushVO vo = (NewPushVO) msg.obj;

                    // Counts change only when the reply has rtData and a docwork value. docview
                    // and docrec are then parsed too, and each must be integer text or
                    // Integer.parseInt throws NumberFormatException.
                    if (vo != null && vo.getRtData() != null && vo.getRtData().getDocwork() != null) {
                        DocumentsActivity.this.docwork = Integer.parseInt(vo.getRtData().getDocwork());
                        DocumentsActivity.this.docview = Integer.parseInt(vo.getRtData().getDocview());
                        DocumentsActivity.this.docrec = Integer.parseInt(vo.getRtData().getDocrec());
                    }


                    // The badges are redrawn from the fields whether or not the counts changed,
                    // using the same show-or-hide rule as initValue.
                    if (docwork != 0) {
                        tvDocwork.setVisibility(View.VISIBLE);
                        tvDocwork.setText(""+docwork);
                    } else {
                        tvDocwork.setVisibility(View.GONE);
                    }

                    if (docview != 0) {
                        tvDocview.setVisibility(View.VISIBLE);
                        tvDocview.setText(""+docview);
                    } else {
                        tvDocview.setVisibility(View.GONE);
                    }

                    if (docrec != 0) {
                        tvDocrec.setVisibility(View.VISIBLE);
                        tvDocrec.setText(""+docrec);
                    } else {
                        tvDocrec.setVisibility(View.GONE);
                    }

                }
            }
        }
    };

    /**
     * Runs on the worker thread: posts the module parameter to the news-push endpoint built from
     * the app's base URL and two string resources, parses the reply with Gson and sends the result
     * to handler as message 1.
     */
    public void GetNewPush(String module) {
        Map<String, String> cookieMap = new HashMap<String, String>();
        cookieMap.put("OAOP_JSESSIONID", Main.JSESSIONID);

        Map<String, String> map = new HashMap<String, String>();
        map.put("module", module);
        String result = HttpClientUtil.request(getApplicationContext(), map, myApp.getHttpConnectUrl() + getString(R.string.url_root_path) + getString(R.string.url_get_news_push));

        Gson gson = new Gson();
        NewPushVO vo = null;
        vo = gson.fromJson(result, NewPushVO.class);

        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = vo;
        handler.sendMessage(msg);
        // The raw reply is logged after the message has been queued.
        LogUtil.logE(result);
    }
}
