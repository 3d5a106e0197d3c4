package com.alnenix.app.util;

public class UnicodeUtil {

    /**
     * 把字符串中的 unicode 转义（反斜杠、u 加四位十六进制数）还原为字符，其他字符原样保留。
     */
    public static String unicode2String(String unicode) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < unicode.length()) {
            char c = unicode.charAt(i);
            if (c == '\\' && i + 6 <= unicode.length() && unicode.charAt(i + 1) == 'u'
                    && isHex(unicode.substring(i + 2, i + 6))) {
                sb.append((char) Integer.parseInt(unicode.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    private static boolean isHex(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (Character.digit(s.charAt(i), 16) < 0) {
                return false;
            }
        }
        return true;
    }
}
