package com.alnenix.app.util;

import android.os.Build;

/**
 * 按手机厂商判断系统，用来选择推送平台。
 */
public class RomUtils {

    /** 华为 EMUI */
    public static boolean isEmui() {
        return isManufacturer("huawei");
    }

    /** 小米 MIUI */
    public static boolean isMiui() {
        return isManufacturer("xiaomi");
    }

    /** 魅族 Flyme */
    public static boolean isFlyme() {
        return isManufacturer("meizu");
    }

    public static boolean isOppo() {
        return isManufacturer("oppo");
    }

    public static boolean isVivo() {
        return isManufacturer("vivo");
    }

    /** 荣耀 */
    public static boolean isRY() {
        return isManufacturer("honor");
    }

    private static boolean isManufacturer(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
