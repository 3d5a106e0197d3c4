package com.alnenix.app.widget.view.filepicker.model;

import android.os.Environment;

import java.io.File;

/**
 * 文件选择对话框的参数
 */
public class DialogProperties {
    /**
     * 选择模式，0：单选（选中一个文件即返回）
     */
    public int selection_mode;
    /**
     * 选择类型，0：只选文件（点击目录进入目录）
     */
    public int selection_type;
    /**
     * 起始目录，也是能返回到的最上层目录
     */
    public File root;
    /**
     * root 不能读取时显示的目录
     */
    public File error_dir;
    /**
     * 可选文件的扩展名（不带点，如 "doc"），为 null 时显示所有文件
     */
    public String[] extensions;

    public DialogProperties() {
        selection_mode = 0;
        selection_type = 0;
        root = Environment.getExternalStorageDirectory();
        error_dir = Environment.getExternalStorageDirectory();
        extensions = null;
    }
}
