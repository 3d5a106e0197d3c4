package com.alnenix.app.util;

import android.annotation.SuppressLint;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.net.RequestParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the tab frame, an ActivityGroup whose tabs are activities. onCreate sets the layout
 * that initLayout returns, unless it is 0; the subclass then calls init, initView and initValue
 * itself once its views are in place. Requests are answered in onCallBackFromThread on the main
 * thread, like the screens' BaseActivity.
 */
@SuppressWarnings("deprecation")
public abstract class BaseActivityGroup extends ActivityGroup {
    private Toast toast;

    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5000, TimeUnit.MILLISECONDS).cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieUtil.saveCookie(MyApp.getInstance(), cookies, url.url().toString());
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return CookieUtil.getCookieList(MyApp.getInstance());
        }
    }).build();

    // 1000: 请求完成回调
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                onCallBackFromThread(String.valueOf(msg.obj), msg.arg1);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = initLayout();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /**
     * @return 布局id, 0 表示由子类自己设置
     */
    public abstract int initLayout();

    public abstract void init();

    public abstract void initView();

    public abstract void initValue();

    public abstract void initListener();

    /**
     * Only "POST" is sent: the parameters go as a form. A failed request reports nothing.
     */
    public void startHttpRequest(String method, String url, List<RequestParam> params, int mark) {
        Log.e("aa", "startHttpReqeust: " + url);
        if ("POST".equals(method)) {
            FormBody.Builder builder = new FormBody.Builder();
            for (RequestParam param : params) {
                builder.add(param.getName(), param.getValue());
            }
            Request request = new Request.Builder()
                    .url(url)
                    .post(builder.build())
                    .build();
            client.newCall(request).enqueue(new MyCallBack(mark));
        }
    }

    class MyCallBack implements okhttp3.Callback {
        private int mark;

        MyCallBack(int mark) {
            this.mark = mark;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.logE(e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = mark;
            msg.obj = response.body().string();
            handler.sendMessage(msg);
        }
    }

    /**
     * 网络请求回调
     *
     * @param json 请求返回的数据
     * @param mark 请求标识
     */
    public void onCallBackFromThread(String json, int mark) {
        LogUtil.logErrorOnNet(json);
    }

    public ArrayList<RequestParam> getDefaultParam() {
        return new ArrayList<RequestParam>();
    }

    public void showToast(final String content) {
        // Posted to the main thread, since the offline messages are read on a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseActivityGroup.this, content, Toast.LENGTH_SHORT);
                }
                toast.setText(content);
                toast.show();
            }
        });
    }
}
