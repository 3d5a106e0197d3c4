/*
 * Detects the phone's ROM, saves a numeric device type in the AppSPManager preferences, and starts
 * that vendor's push SDK. Each vendor path stores its token under a vendor key and under the
 * shared "deviceToken" key. upLoadDeviceToken and writtenOffDeviceToken later read deviceToken
 * back and POST it to the IM server's /plugins/zatp endpoint with status 1 or 0. Most
 * registrations finish asynchronously, on the HMS thread, in the vivo or OPPO callbacks, or in the
 * Xiaomi receiver. So initPush must run first, and an upload sent before the token is written
 * carries the literal "null".
 */
package com.alnenix.app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.hihonor.push.sdk.HonorPushClient;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;
import com.vivo.push.util.VivoPushException;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.alnenix.app.Main;
import com.MyApp;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.config.Settings;
import com.alnenix.app.util.RomUtils;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PushManager {

    private final static String TAG = PushManager.class.getSimpleName();
    // 华为
    private final static int TOKEN_TYPE_HUAWEI = 1;
    // 小米
    private final static int TOKEN_TYPE_XIAOMI = 2;
    // 魅族
    private final static int TOKEN_TYPE_MEIZU = 3;
    // OPPO
    private final static int TOKEN_TYPE_OPPO = 4;
    // VIVO
    private final static int TOKEN_TYPE_VIVO = 5;
    // 荣耀
    private final static int TOKEN_TYPE_RY = 6;
    // 未知设备
    private final static int TOKEN_TYPE_OTHER = 10;

    /**
     * Xiaomi credentials are passed straight to MiPushClient.registerPush, while the Meizu and
     * OPPO credentials are read from Settings at call time.
     */
    private static final String XIAOMI_APP_ID = "YOUR_XIAOMI_APP_ID";
    private static final String XIAO_MI_APP_KEY = "YOUR_XIAOMI_APP_KEY";

    /**
     * Set by initPush before any vendor init runs; the background thread and SDK callbacks read
     * this field when they fire, so they use whatever context was set last.
     */
    private Context context;

    /**
     * Eagerly created singleton; the private constructor makes getInstance the only way in.
     */
    private static final PushManager ourInstance = new PushManager();

    public static PushManager getInstance() {
        return ourInstance;
    }

    private PushManager() {

    }

    /**
     * The checks run in order and the first match wins, so exactly one vendor is registered. For
     * example, an EMUI phone that also supports Heytap push only registers HMS. deviceType is
     * saved even if the chosen registration later fails.
     */
    public void initPush(Context context) {
        this.context = context;

        SharedPreferences settings = AppSPManager.share(context);
        SharedPreferences.Editor editor = settings.edit();

        if (RomUtils.isEmui()) {
            // 是华为手机
            Log.e(TAG, "设备类型：华为");
            editor.putInt("deviceType", TOKEN_TYPE_HUAWEI);
            initHmsPush();

        } else if (RomUtils.isMiui()) {
            // 是小米手机

            Log.e(TAG, "设备类型：小米");
            editor.putInt("deviceType", TOKEN_TYPE_XIAOMI);
            initXiaoMiPush();

        } else if (RomUtils.isFlyme()) {
            // 是魅族手机
            Log.e(TAG, "设备类型：魅族");
            editor.putInt("deviceType", TOKEN_TYPE_MEIZU);
            initMzPush();

        } else if (RomUtils.isOppo()) {
            // 是oppo手机
            Log.e(TAG, "设备类型：OPPO");
            editor.putInt("deviceType", TOKEN_TYPE_OPPO);
            initOppoPush();

        } else if (RomUtils.isVivo()) {
            // 是vivo手机
            Log.e(TAG, "设备类型：VIVO");
            editor.putInt("deviceType", TOKEN_TYPE_VIVO);
            initVivoPush();

        } else if (RomUtils.isRY()) {
            // 是荣耀手机
            Log.e(TAG, "设备类型：荣耀");
            editor.putInt("deviceType", TOKEN_TYPE_RY);
            initHonorPush();

        } else if (isSupportOppoPush()) {

            // 如果手机即使不是OPPO的rom但是OPPO的push也支持，那么这个手机注册OPPO推送
            Log.e(TAG, "设备类型：其他设备,但支持oppo推送");
            editor.putInt("deviceType", TOKEN_TYPE_OPPO);
            initOppoPush();

        } else {
            // 如果不是以上的情况，那这个手机不支持以上厂商的推送
            Log.e(TAG, "设备类型：未知设备");
            editor.putInt("deviceType", TOKEN_TYPE_OTHER);
        }

        // The single apply covers only deviceType; each vendor path commits its token writes
        // through its own editor.
        editor.apply();
    }

    /**
     * 华为推送
     */
    private void initHmsPush() {
        // getToken is a blocking call, so it runs on a new thread and initPush returns right away.
        new Thread() {
            @Override
            public void run() {
                try {
                    // The app id comes from the agconnect config under "client/app_id".
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    String token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                    // An empty or null token stores nothing and leaves any earlier deviceToken in
                    // place.
                    if (!TextUtils.isEmpty(token)) {
                        sendRegTokenToServer(token);
                    }
                } catch (Exception e) {
                    // Any failure, from the config or from getToken, is only logged and nothing is
                    // stored.
                    Log.e(TAG, "get token failed, " + e);
                }
            }
        }.start();
    }

    /**
     * Despite the name, this only writes HWToken and deviceToken locally; the network send happens
     * later in upLoadDeviceToken.
     */
    private void sendRegTokenToServer(String token) {
        Log.i(TAG, "sending token to server. HuaWei  token:" + token);

        SharedPreferences settings = AppSPManager.share(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("HWToken", token);
        editor.putString("deviceToken", token);
        editor.apply();
    }

    /**
     * 小米推送
     */
    private void initXiaoMiPush() {
        // 注册push服务
        MiPushClient.registerPush(context, XIAOMI_APP_ID, XIAO_MI_APP_KEY);
    }

    /**
     * initialize must succeed before turnOnPush. The registration id is only available inside the
     * state callback, not when this method returns.
     */
    private void initVivoPush() {
        try {
            PushClient.getInstance(context).initialize();

            PushClient.getInstance(context).turnOnPush(new IPushActionListener() {
                @Override
                public void onStateChanged(int state) {
                    // State 0 means success; any other value is logged as an error code and no
                    // token is stored.
                    if (state != 0) {
                        Log.i(TAG, "vivoPush 注册失败，错误码：" + state);
                    } else {
                        String regId = PushClient.getInstance(context).getRegId();
                        Log.i(TAG, "vivoPush 注册成功，REGID=" + regId);

                        SharedPreferences settings = AppSPManager.share(context);
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putString("vivoToken", regId);
                        editor.putString("deviceToken", regId);
                        editor.apply();
                    }
                }
            });
        } catch (VivoPushException e) {
            // If initialize throws, turnOnPush is never reached and no vivo token is saved.
            e.printStackTrace();
        }
    }

    /**
     * 魅族推送
     */
    private void initMzPush() {
        // The push id is read right after register rather than from a receiver callback, and
        // stored as returned. Putting a null value removes a SharedPreferences key, so a null id
        // clears both MZToken and deviceToken.
        com.meizu.cloud.pushsdk.PushManager.register(context, Settings.getInstance().getMZAppId(), Settings.getInstance().getMZAppKey());

        String pushId = com.meizu.cloud.pushsdk.PushManager.getPushId(context);
        Log.e(TAG, "MzPush: mzPushToken= " + pushId);

        SharedPreferences settings = AppSPManager.share(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString("MZToken", pushId);
        editor.putString("deviceToken", pushId);
        editor.apply();
    }

    /**
     * OPPO推送
     */
    private void initOppoPush() {
        // init must come before isSupportPush and register. On an unsupported device the method
        // returns without registering or asking for notification permission.
        HeytapPushManager.init(context, true);

        if (!HeytapPushManager.isSupportPush(context)) {
            return;
        }

        // The app key and secret come from Settings. The register id arrives only in onRegister,
        // after this call returns.
        HeytapPushManager.register(context, Settings.getInstance().getOPPOAppKey(), Settings.getInstance().getOPPOAppSecret(), new ICallBackResultService() {
            @Override
            public void onRegister(int i, String s) {
                // Code 0 means s is the register id, which is saved as oppoToken and deviceToken;
                // otherwise s holds the error message and nothing is stored.
                if (i == 0) {
                    Log.i("注册成功", "registerId:" + s);
                    SharedPreferences settings = AppSPManager.share(context);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("oppoToken", s);
                    editor.putString("deviceToken", s);
                    editor.apply();

                } else {
                    Log.i("注册失败", "code=" + i + ",msg=" + s);
                }
            }

            @Override
            public void onUnRegister(int i) {
                if (i == 0) {
                    Log.i("注销成功", "code=" + i);
                } else {
                    Log.i("注销失败", "code=" + i);
                }
            }

            // The status callbacks below only log; none of them changes stored state.
            @Override
            public void onGetPushStatus(final int status, int i1) {
                if (status == 0 && i1 == 0) {
                    Log.i("Push状态正常", "code=" + status + ",status=" + i1);
                } else {
                    Log.i("Push状态错误", "code=" + status + ",status=" + i1);
                }
            }

            @Override
            public void onGetNotificationStatus(int status, int i1) {
                if (status == 0 && i1 == 0) {
                    Log.i("通知状态正常", "code=" + status + ",status=" + i1);
                } else {
                    Log.i("通知状态错误", "code=" + status + ",status=" + i1);
                }
            }

            @Override
            public void onError(int i, String s) {
                Log.i("onError", "onError code : " + i + "   message : " + s);
            }

            @Override
            public void onSetPushTime(int code, String s) {
                Log.i("SetPushTime", "code=" + code + ",result:" + s);
            }
        });

        // The permission request is issued right after register is queued, whatever the
        // registration outcome turns out to be.
        HeytapPushManager.requestNotificationPermission();
    }

    /**
     * Only initializes the Honor SDK. No token is fetched or stored here, so deviceToken keeps any
     * value it already held.
     */
    private void initHonorPush() {
        HonorPushClient.getInstance().init(context, true);
    }

    private boolean isSupportOppoPush() {
        return HeytapPushManager.isSupportPush(context);
    }


    // ------------------------------- 以下是上传或者注销设备Token --------------------------------------------------------

    /**
     * 上传设备token
     */
    public void upLoadDeviceToken(Context context) {

        // Defaults are sent as-is: an unset token goes up as the string "null" and an unset type
        // as "0".
        SharedPreferences settings = AppSPManager.share(context);
        String deviceToken = settings.getString("deviceToken", "null");
        int deviceType = settings.getInt("deviceType", 0);

        // The user id comes from the separate "login" preferences file, not from AppSPManager.
        SharedPreferences spf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String username = spf.getString("username", "null");
        // This endpoint is shared with writtenOffDeviceToken; the two calls differ in the status
        // field and in whether deviceType is sent.
        String address = MyApp.getInstance().getImUrl() + "/plugins/zatp";

        // A new client is built on each call, with 10 s connect and write timeouts and a 20 s read
        // timeout.
        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // status "1" marks an upload. The type and token come from the preferences read above, so
        // they reflect the last completed registration.
        FormBody formBody = new FormBody.Builder()
                .add("cmd", "android")
                .add("node", Main.node)
                .add("token", Main.mc)
                .add("userId", username)
                .add("deviceToken", deviceToken)    // 设备Token
                .add("deviceType", String.valueOf(deviceType))  // 设备类型
                .add("status", "1")   // 1 是上传 0 是注销
                .build();

        Log.e(TAG, "userId:" + username);
        Log.e(TAG, "deviceToken:" + deviceToken);
        Log.e(TAG, "deviceType:" + deviceType);

        Request request = new Request.Builder()
                .url(address)
                .post(formBody)
                .build();

        // enqueue is asynchronous, so the method returns before the request finishes. Both
        // callbacks only log; an HTTP error code still reaches onResponse, and nothing is retried.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "上传设备token onFailure: " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "上传设备token onResponse: code = " + response.code());
            }
        });
    }


    /**
     * Sends the same endpoint a request with status 0 and no deviceType. The locally stored token
     * is left unchanged, so a later upload would send it again.
     */
    public void writtenOffDeviceToken(Context context) {
        SharedPreferences spf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
        String username = spf.getString("username", "null");

        SharedPreferences settings = AppSPManager.share(context);
        String deviceToken = settings.getString("deviceToken", "null");

        final String address = MyApp.getInstance().getImUrl() + "/plugins/zatp";

        OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .readTimeout(20, TimeUnit.SECONDS)
                .build();

        // The fields match the upload, except that status is "0" and deviceType is left out.
        FormBody formBody = new FormBody.Builder()
                .add("cmd", "android")
                .add("userId", username)
                .add("deviceToken", deviceToken)    // 设备Token
                .add("status", "0")   // 1 是上传 0 是注销
                .add("node", Main.node)
                .add("token", Main.mc)
                .build();

        Request request = new Request.Builder()
                .url(address)
                .post(formBody)
                .build();

        // As with the upload, the result is only logged and the caller never learns whether the
        // request succeeded.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "注销设备token onFailure: " + e.getMessage());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "注销设备 token onResponse: code = " + response.code());
            }
        });
    }
}
