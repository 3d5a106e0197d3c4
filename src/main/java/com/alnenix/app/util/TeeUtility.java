package com.alnenix.app.util;

public class TeeUtility {

    /**
     * null 或空字符串返回 true；只有空格的字符串不算空。
     */
    public static boolean isNullorEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
