package com.alnenix.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;

import java.util.ArrayList;

/**
 * Downloads an attachment from its direct url and then opens it (pictures in MyImageView, other
 * files with the viewer Android offers). The download and the opening are BaseActivity's
 * "DOWNLOAD" request under mark 2000; a file already in the files folder is opened at once.
 */
public class FileShowActivity extends BaseActivity {
    // BaseActivity opens the downloaded file for this mark
    private static final int DOWNLOAD_FILE = 2000;

    private String url;
    private String fileName;
    private TextView tvFileName;
    private TextView tvState;

    /**
     * @param url      附件的完整下载地址
     * @param fileName 附件名，也是保存的文件名
     */
    public static void start(Context context, String url, String fileName) {
        Intent intent = new Intent(context, FileShowActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("fileName", fileName);
        // Callers may pass a context that is not an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_file_show);
    }

    @Override
    public void init() {
        url = getIntent().getStringExtra("url");
        fileName = getIntent().getStringExtra("fileName");
    }

    @Override
    public void initView() {
        setNavigationTitle(R.string.file_show_title);
        tvFileName = (TextView) findViewById(R.id.tvFileName);
        tvState = (TextView) findViewById(R.id.tvState);
        tvFileName.setText(fileName);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        tvState.setText(R.string.file_show_downloading);
        DialogUtil.showProgressBar(this, fileName, 1, true, new ProgressCallBack());
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("yxq_file_name", fileName));
        startHttpRequest("DOWNLOAD", url, params, DOWNLOAD_FILE);
    }

    @Override
    public void onDownLoadProgress(int progress, int mark) {
        super.onDownLoadProgress(progress, mark);
        DialogUtil.updateProgressBar(progress);
    }

    @Override
    public void onCallBackFromThread(String callbackFrom, int mark) {
        if (mark == DOWNLOAD_FILE) {
            tvState.setText(R.string.file_show_done);
        }
        // For mark 2000 the base closes the progress bar and opens the file.
        super.onCallBackFromThread(callbackFrom, mark);
    }
}
