package com.alnenix.app;

import android.support.v4.content.FileProvider;

/**
 * Authority string, "com.alnenix.app.AppFileProvider"; it must equal the provider authority declared
 * in the manifest.
 */
public class AppFileProvider extends FileProvider {
    public static final String APP_FILE_PROVIDER = "com.alnenix.app." + AppFileProvider.class.getSimpleName();
}
