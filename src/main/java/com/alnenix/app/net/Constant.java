package com.alnenix.app.net;

import com.alnenix.app.util.FileUtility;

/**
 * 常量：本地文件夹路径。每个路径以 "/" 结尾，调用处直接拼接文件名。
 */
public class Constant {

    private static final String ROOT_PATH = FileUtility.getSDPath().getAbsolutePath() + "/ztoa/";

    /** 缓存文件夹：功能图标、头像临时图、手写签名图片 */
    public static final String CACHE_PATH = ROOT_PATH + "cache/";

    /** 下载文件夹：附件、欢迎页和登录页图片 */
    public static final String FILE_PATH = ROOT_PATH + "files/";

    /** 录音文件夹 */
    public static final String RECORD_PATH = ROOT_PATH + "record/";
}
