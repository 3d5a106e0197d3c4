package com.alnenix.app.util;

public class TeeStringUtil {

    /**
     * null 转为空字符串，其他对象取 toString()。
     */
    public static String getString(Object obj) {
        return getString(obj, "");
    }

    /**
     * null 或空字符串返回默认值。
     */
    public static String getString(Object obj, String defValue) {
        if (obj == null) {
            return defValue;
        }
        String str = obj.toString();
        if (str.length() == 0) {
            return defValue;
        }
        return str;
    }

    /**
     * 数字直接取整数值；字符串去掉首尾空格后解析，解析不了（包括带小数的）返回默认值。
     */
    public static int getInteger(Object obj, int defValue) {
        if (obj == null) {
            return defValue;
        }
        if (obj instanceof Number) {
            return ((Number) obj).intValue();
        }
        try {
            return Integer.parseInt(obj.toString().trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
