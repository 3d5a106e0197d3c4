package com.alnenix.app.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.frame.AddressEdit;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the login screen. It lays out nothing itself; it gives the screen the form requests
 * (answered in onCallBackFromThread on the main thread), a toast that any thread may show, and
 * the way to the server address editor.
 */
public abstract class BaseMainActivity extends AppCompatActivity {

    public final String TAG = getClass().getSimpleName();
    // 网址编辑页面的请求码，返回结果码为1
    public static final int REQUEST_EDIT_ADDRESS = 1;
    private Toast toast;

    // 登陆后的会话cookie由CookieUtil保存，其他页面共用
    OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5000, TimeUnit.MILLISECONDS).cookieJar(new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            CookieUtil.saveCookie(MyApp.getInstance(), cookies, url.url().toString());
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            return CookieUtil.getCookieList(MyApp.getInstance());
        }
    }).build();

    /**
     * 1000: 请求完成, arg1 为请求标识
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1000) {
                onCallBackFromThread(String.valueOf(msg.obj), msg.arg1);
            }
        }
    };

    /**
     * May be called from any thread. "POST" posts the parameters as a form; "DOWNLOAD" posts them
     * and saves the answer under Constant.FILE_PATH with the name given by "yxq_file_name".
     */
    public void startHttpRequest(String method, String url, ArrayList<RequestParam> paramArray, int mark) {
        if (!url.startsWith("http")) {
            url = ((MyApp) getApplication()).getHttpConnectUrl() + url;
        }
        Log.e("aa", "startHttpReqeust: " + url);//   请求地址
        FormBody.Builder body = new FormBody.Builder();
        String fileName = null;
        for (RequestParam param : paramArray) {
            body.add(param.getName(), param.getValue());
            if ("yxq_file_name".equals(param.getName())) {
                fileName = param.getValue();
            }
        }
        Request request = new Request.Builder()
                .url(url)
                .post(body.build())
                .build();
        if ("POST".equals(method)) {
            client.newCall(request).enqueue(new MyCallBack(mark, null));
        } else if ("DOWNLOAD".equals(method) && fileName != null) {
            File folder = new File(Constant.FILE_PATH);
            File file = new File(folder, fileName);
            // A name that leaves the files folder, such as "../x", is not downloaded.
            try {
                if (!file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
                    return;
                }
            } catch (IOException e) {
                return;
            }
            folder.mkdirs();
            client.newCall(request).enqueue(new MyCallBack(mark, file));
        }
    }

    /**
     * With a file, the answer body is written to it and its path is reported; otherwise the body
     * text is reported. A failed request is reported as an answer with no body ("null").
     */
    class MyCallBack implements Callback {
        private int mark;
        private File file;

        MyCallBack(int mark, File file) {
            this.mark = mark;
            this.file = file;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.logE(e.getMessage());
            handler.obtainMessage(1000, mark, 0, null).sendToTarget();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = handler.obtainMessage();
            message.what = 1000;
            message.arg1 = mark;
            if (file == null) {
                message.obj = response.body().string();
            } else {
                InputStream is = response.body().byteStream();
                FileOutputStream fos = new FileOutputStream(file);
                try {
                    byte[] buf = new byte[2048];
                    int len;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                    }
                    fos.flush();
                } catch (IOException e) {
                    LogUtil.logE(e.getMessage());
                    file.delete();
                    handler.obtainMessage(1000, mark, 0, null).sendToTarget();
                    return;
                } finally {
                    fos.close();
                    is.close();
                }
                message.obj = file.getPath();
            }
            handler.sendMessage(message);
        }
    }

    //  请求完成后的回调
    public void onCallBackFromThread(String callbackFrom, int mark) {
        LogUtil.logErrorOnNet(callbackFrom);
    }

    // 默认参数列表
    public ArrayList<RequestParam> getDefaultParam() {
        return new ArrayList<>();
    }

    public void showToast(final String str) {
        // Posted to the main thread, since the login runs on a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (toast == null) {
                    toast = Toast.makeText(BaseMainActivity.this, str, Toast.LENGTH_SHORT);
                }
                toast.setText(str);
                toast.show();
            }
        });
    }

    /**
     * 进入网址编辑页面，保存后以结果码1返回
     */
    public void toEditAddress(View view) {
        Intent intent = new Intent(this, AddressEdit.class);
        startActivityForResult(intent, REQUEST_EDIT_ADDRESS);
    }
}
