/*
 * Application singleton that starts the map, crash-report and X5 web SDKs at process start. It
 * also owns one lazily opened writable SQLite database, builds server URLs from saved preferences,
 * stores the login record as JSON and serves the emoticon code-to-drawable table. The URL getters
 * fall back to getBaseUrl, which uses the saved "ip" or the built-in address string. Every URL
 * getter except getBaseUrl first refreshes the isSSL field from "ssl_boolean". onTerminate closes
 * the database, clears the login flag and stops the message service.
 */
package com;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.baidu.mapapi.SDKInitializer;
import com.google.gson.Gson;
import com.tencent.bugly.Bugly;
import com.tencent.smtt.sdk.QbSdk;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.net.Constant;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.util.Utils;
import com.alnenix.app.vo.LoginVO;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class MyApp extends MultiDexApplication {
    private static final String TAG = "MyApp";

    /**
     * App-market build when true: the service statement must be agreed before the login screen,
     * which then asks for no permissions at start, hides the QR scan and offers no self update.
     */
    public static boolean openYYSC = false;
    /**
     * Newest version code known to this build. Main offers an update while it is above the
     * installed versionCode, so it equals the manifest's versionCode.
     */
    public static int newVersionCode = 1;

    /**
     * Set in onCreate, so getInstance returns null if called before the application object is
     * created.
     */
    private static MyApp instance;
    /**
     * Built and refilled only by getFaceMap; callers receive this same map object.
     */
    Map<String, Integer> faceMap;
    /**
     * Opened on first getSqlDataBase call and reused afterwards; onTerminate closes it when
     * present.
     */
    private SQLiteDatabase writableDatabase;
    /**
     * Overwritten from the "ssl_boolean" preference at the start of each URL getter except
     * getBaseUrl, so it always reflects the latest saved choice rather than a startup value.
     */
    private boolean isSSL = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SDKInitializer.initialize(getApplicationContext());
        MultiDex.install(this);

        // Makes sure the cache directory exists; the mkdirs result is ignored, so an already
        // existing directory is fine.
        File file = new File(Constant.CACHE_PATH);
        file.mkdirs();
        Utils.init(this);//utilcode初始化
        //init BUGLY
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);

        /******* x5浏览器初始化 start ************/
        QbSdk.initX5Environment(getApplicationContext(), new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                Log.e(TAG, "x5 init: " + b);
            }

            @Override
            public void onCoreInitFinished() {
            }
        });
    }

    public static MyApp getInstance() {
        return instance;
    }
    /******* x5浏览器初始化 end ************/

    public SQLiteDatabase getSqlDataBase() {
        if (writableDatabase == null) {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            writableDatabase = databaseHelper.getWritableDatabase();
        }

        return writableDatabase;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (writableDatabase != null) {
            writableDatabase.close();
        }
        // Clears the static login flag so a later start does not see a stale logged-in state.
        Main.IsLogin = false;
        stopService(new Intent(this, MsgService.class));
    }

    /******** url start **************/
    public String getImUrl() {
        isSSL = SharedUtil.getBoolean(this, "ssl_boolean", false);
        String def = getBaseUrl();
        String url = SharedUtil.getString(this, "im_url", "");
        String port = SharedUtil.getString(this, "im_port", "");
        String baseUrl = TextUtils.isEmpty(url) ? def : url;
        baseUrl = baseUrl.replace("http://", "");
        baseUrl = baseUrl.replace("https://", "");
        // Only a colon after the first character counts as a port separator; the host part before
        // it is kept.
        int index = baseUrl.indexOf(":");
        if(index > 0){
            baseUrl = baseUrl.substring(0, index);
        }
        // Without a saved IM port the default is 9091 for SSL and 9090 for plain HTTP.
        if (TextUtils.isEmpty(port)) {
            if (isSSL) {
                baseUrl = "https://" + baseUrl + ":9091";
            } else {
                baseUrl = "http://" + baseUrl + ":9090";
            }
        } else {
            // A saved port is used unchanged, with the scheme taken from the SSL preference.
            baseUrl = (isSSL ? "https://" : "http://") + baseUrl + ":" + port;
        }
        return baseUrl;
    }

    public String getXmppUrl() {
        // Returns only the host, with no scheme and no port. isSSL is refreshed here but does not
        // affect the result.
        isSSL = SharedUtil.getBoolean(this, "ssl_boolean", false);
        String def = getBaseUrl();
        String url = SharedUtil.getString(this, "im_url", "");
        String baseUrl = TextUtils.isEmpty(url) ? def : url;
        baseUrl = baseUrl.replace("http://", "");
        baseUrl = baseUrl.replace("https://", "");
        int index = baseUrl.indexOf(":");
        if(index > 0){
            baseUrl = baseUrl.substring(0, index);
        }
        return baseUrl;
    }

    public String getHttpConnectUrl() {
        isSSL = SharedUtil.getBoolean(this, "ssl_boolean", false);
        String baseUrl = getBaseUrl();
        baseUrl = baseUrl.replace("http://", "");
        baseUrl = baseUrl.replace("https://", "");
        if (!baseUrl.startsWith("http")) {
            if (isSSL) {
                baseUrl = "https://" + baseUrl;
            } else {
                baseUrl = "http://" + baseUrl;
            }
        }
        return baseUrl;
    }

    public String getBaseUrl() {
        // An empty or missing saved ip selects the address from the string resources.
        if(SharedUtil.getString(this, "ip", "").equals("")){
            return getString(R.string.online_try_address);
        }else{
            return SharedUtil.getString(this, "ip", "");
        }
    }
    /******** url end **************/

    public void setLoginInfo(LoginVO loginInfo) {
        // Serialized with Gson under "login_info", the same key getLoginVO parses.
        String loginInfoStr = new Gson().toJson(loginInfo);
        SharedUtil.putString(this, "login_info", loginInfoStr);
    }

    /**
     * Stored as given, so the string must be LoginVO JSON for getLoginVO to parse it.
     */
    public void setLoginInfo(String loginInfoStr) {
        SharedUtil.putString(this, "login_info", loginInfoStr);
    }

    public LoginVO getLoginVO() {
        String loginInfoStr = SharedUtil.getString(this, "login_info", "");
        // With nothing saved the default is the empty string, which Gson parses to null, so
        // callers get null before any login info is stored.
        return new Gson().fromJson(loginInfoStr, LoginVO.class);
    }

    public Map<String, Integer> getFaceMap() {
        if (faceMap == null) {
            faceMap = new HashMap<>();
        }
        // The table is rebuilt whenever the shared map does not hold exactly 33 entries. This
        // restores it after a caller added or removed keys on the returned object.
        if (faceMap.size() != 33) {
            faceMap.clear();
            faceMap.put("EMO^001", R.drawable.emo_001);
            faceMap.put("EMO^002", R.drawable.emo_002);
            faceMap.put("EMO^003", R.drawable.emo_003);
            faceMap.put("EMO^004", R.drawable.emo_004);
            faceMap.put("EMO^005", R.drawable.emo_005);

            faceMap.put("EMO^006", R.drawable.emo_006);
            faceMap.put("EMO^007", R.drawable.emo_007);
            faceMap.put("EMO^008", R.drawable.emo_008);
            faceMap.put("EMO^009", R.drawable.emo_009);
            faceMap.put("EMO^010", R.drawable.emo_010);

            faceMap.put("EMO^011", R.drawable.emo_011);
            faceMap.put("EMO^012", R.drawable.emo_012);
            faceMap.put("EMO^013", R.drawable.emo_013);
            faceMap.put("EMO^014", R.drawable.emo_014);
            faceMap.put("EMO^015", R.drawable.emo_015);

            faceMap.put("EMO^016", R.drawable.emo_016);
            faceMap.put("EMO^017", R.drawable.emo_017);
            faceMap.put("EMO^018", R.drawable.emo_018);
            faceMap.put("EMO^019", R.drawable.emo_019);
            faceMap.put("EMO^020", R.drawable.emo_020);

            faceMap.put("EMO^021", R.drawable.emo_021);
            faceMap.put("EMO^022", R.drawable.emo_022);
            faceMap.put("EMO^023", R.drawable.emo_023);
            faceMap.put("EMO^024", R.drawable.emo_024);
            faceMap.put("EMO^025", R.drawable.emo_025);

            faceMap.put("EMO^026", R.drawable.emo_026);
            faceMap.put("EMO^027", R.drawable.emo_027);
            faceMap.put("EMO^028", R.drawable.emo_028);
            faceMap.put("EMO^029", R.drawable.emo_029);
            faceMap.put("EMO^030", R.drawable.emo_030);

            faceMap.put("EMO^031", R.drawable.emo_031);
            faceMap.put("EMO^032", R.drawable.emo_032);
            faceMap.put("EMO^033", R.drawable.emo_033);
        }
        return faceMap;
    }
}
