package com.alnenix.app.activity.mine.foot;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.MyApp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 足迹记录：开启足迹（FootSettingActivity 写的 foot_boolean）后由 WebFrameTab 启动，
 * 每隔 SCAN_SPAN 定位一次，把位置像 FootActivity 的上传按钮一样提交到
 * /TeeFootPrintController/addFootPrintBatch.action。
 */
public class FootService extends Service {

    /**
     * 两次定位之间的毫秒数。
     */
    private static final int SCAN_SPAN = 5 * 60 * 1000;

    private LocationClient mLocationClient;

    private BDLocationListener myListener = new MyLocationListener();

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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationClient = new LocationClient(getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 与 FootActivity 相同的百度经纬度坐标，服务端的点才能画在同一张地图上
        option.setCoorType("bd09ll");
        option.setScanSpan(SCAN_SPAN);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        mLocationClient.setLocOption(option);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!mLocationClient.isStarted()) {
            mLocationClient.start();
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mLocationClient.stop();
        mLocationClient.unRegisterLocationListener(myListener);
        super.onDestroy();
    }

    /**
     * 每次定位结果上传一个足迹点：x 经度，y 纬度。
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            FootPositionBean bean = new FootPositionBean();
            bean.setX(location.getLongitude() + "");
            bean.setY(location.getLatitude() + "");
            bean.setDesc(location.getAddrStr());
            bean.setTime(location.getTime());
            List<FootPositionBean> beanList = new ArrayList<>();
            beanList.add(bean);
            FormBody body = new FormBody.Builder()
                    .add("jsonArrayData", new Gson().toJson(beanList))
                    .build();
            Request request = new Request.Builder()
                    .url(MyApp.getInstance().getHttpConnectUrl() + "/TeeFootPrintController/addFootPrintBatch.action")
                    .post(body)
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    LogUtil.logE("足迹上传失败" + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    LogUtil.logE("足迹上传" + response.body().string());
                }
            });
        }
    }
}
