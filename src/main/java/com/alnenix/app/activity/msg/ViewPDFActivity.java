/*
 * Opens a PDF screen for the path passed in the pdf extra and shows the file's name as the
 * navigation title.
 */
package com.alnenix.app.activity.msg;

import android.os.Bundle;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

import java.io.File;

public class ViewPDFActivity extends BaseActivity {

    //PDF文件名称（即文件的路径）
    String fileurl;
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_viewpdf);
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        fileurl = bundle.getString("pdf");
    }

    @Override
    public void initView() {

    }

    @Override
    public void initValue() {
        // File.getName returns the last path segment, so "/sdcard/docs/a.pdf" titles the screen
        // "a.pdf".
        File f = new File(fileurl);
        setNavigationTitle(f.getName());
    }

    @Override
    public void initListener() {

    }

}
