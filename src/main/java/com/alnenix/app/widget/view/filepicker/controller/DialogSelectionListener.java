package com.alnenix.app.widget.view.filepicker.controller;

/**
 * 文件选择对话框的选择结果回调
 */
public interface DialogSelectionListener {
    /**
     * @param files 选中文件的绝对路径
     */
    void onSelectedFilePaths(String[] files);
}
