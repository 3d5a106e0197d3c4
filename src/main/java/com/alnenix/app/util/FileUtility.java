package com.alnenix.app.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtility {

    /**
     * 外部存储根目录，程序文件放在它下面的 ztoa 文件夹
     */
    public static File getSDPath() {
        return Environment.getExternalStorageDirectory();
    }

    /**
     * 把字节写入文件（覆盖原文件），需要时先建父目录
     */
    public static void saveFileByBytes(byte[] bytes, String filePath) throws IOException {
        File file = new File(filePath);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
    }
}
