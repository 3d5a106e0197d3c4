package com.alnenix.app.util;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.zip.GZIPInputStream;

/**
 * 网页传来的压缩字符串的解压：字符串经 gzip 压缩后 Base64 编码，level 是这样压缩的次数。
 */
public class TeeStrZipUtil {

    /**
     * 逐层 Base64 解码再 gzip 解压，共 level 次，结果按 UTF-8 转为字符串；解压失败返回 null。
     */
    public static String totalDecompress(String zipStr, int level) {
        String str = zipStr;
        try {
            for (int i = 0; i < level; i++) {
                str = decompress(str);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return str;
    }

    private static String decompress(String str) throws Exception {
        byte[] compressed = Base64.decode(str, Base64.DEFAULT);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(compressed));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
