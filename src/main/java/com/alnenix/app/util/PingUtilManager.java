package com.alnenix.app.util;

import com.MyApp;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * 判断手机是否在内网：请求服务器的内网检测地址，服务器看请求来自内网时回答 "1"。
 * 超时设得很短，连不上时按外网处理。
 */
public class PingUtilManager {

    private static final PingUtilManager ourInstance = new PingUtilManager();

    public static PingUtilManager getInstance() {
        return ourInstance;
    }

    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(3, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .build();

    private PingUtilManager() {
    }

    /**
     * 内网检测请求，由调用者 enqueue；回答体为 "1" 表示内网
     */
    public Call isIntranet() {
        Request request = new Request.Builder()
                .url(MyApp.getInstance().getHttpConnectUrl() + "/mobileSystemAction/isIntranet.action")
                .get()
                .build();
        return client.newCall(request);
    }
}
