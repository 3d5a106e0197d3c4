package com.alnenix.app.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * 手机标识：设备绑定时和设备 id 一起提交的序列号。
 */
public class GetSignUtil {

    /**
     * 由 ANDROID_ID 和机型、厂商算出的 MD5（32 位小写），同一台手机每次相同
     */
    public String getPhoneSign(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return new MD5(androidId + Build.MANUFACTURER + Build.MODEL).compute();
    }
}
