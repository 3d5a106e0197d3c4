/*
 * Base activity that screens extend for HTTP requests, loading dialogs, toasts and navigation-bar
 * helpers. A request enters through startHttpRequest, which prefixes relative URLs with URL_BASE
 * and dispatches by method name to an OkHttp GET, form POST, multipart upload or file download.
 * These run on OkHttp threads and report back only through the private handler: what=1000 carries
 * a response body or file path, and what=1001 carries a percentage, both tagged with the caller's
 * mark. The handler runs on the main thread and calls onCallBackFromThread and onDownLoadProgress,
 * which subclasses override. onCreate must run before any of this, because it sets URL_BASE,
 * myApp, HANDLER and the dialogs.
 */
package com.alnenix.app.util;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.service.AlarmService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every activity; each onCreate overwrites it from myApp.
     * startHttpRequest prefixes relative URLs with it, and getImUrl falls back to it.
     */
    public static String URL_BASE;
    public static final MediaType JSON = MediaType
            .parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    /**
     * onResume compares this with PreferenceHelper.getTheme, and any difference restarts the
     * activity through reload. onSaveInstanceState also writes it under "theme".
     */
    public int mTheme = R.style.AppTheme_Blue;
    /**
     * Created in onCreate on the main thread and null before that. The show and dismiss helpers
     * post their dialog work to it, so they must not be called before onCreate.
     */
    public Handler HANDLER = null;
    public ProgressDialog pROGRESSDIALOG = null;
    public boolean isShowDownLoadDialog = true;
    public Dialog loadingDialog = null;
    /**
     * Static, so each networkRegister replaces the receiver created by an earlier activity.
     * networkUnregister then unregisters and nulls whichever receiver the field holds at that
     * moment.
     */
    public static EventReceiver connectionReceiver;
    public IntentFilter intentFilter;
    /**
     * Only uploads and downloads store their call here; GET and POST calls are not kept.
     * ProgressCallBack cancels the stored call.
     */
    private Call call;
    /**
     * Set by every startHttpByDownLoad to its target file, even when that file already exists.
     * ProgressCallBack deletes it.
     */
    private File download_file;
    public MyApp myApp;
    /**
     * One Toast is reused, so repeated showToast calls replace the text on screen instead of
     * queuing several toasts.
     */
    private Toast toast;
    ProgressDialog newLoadingdialog;
    // 1000: 请求完成回调, 1001: 上传/下载进度
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    onCallBackFromThread(String.valueOf(msg.obj),
                            msg.arg1);
                    break;
                case 1001:
                    onDownLoadProgress(msg.arg2, msg.arg1);
                    break;
            }

        }
    };
    private boolean needAlarm;

    /**
     * Built once per instance during field initialisation, before onCreate runs. GET and POST use
     * it directly, and uploads use a copy of it with a different write timeout.
     */
    OkHttpClient client = getUnsafeOkHttpClient();//设置okhttp证书

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // URL_BASE must be assigned before any request is started, since startHttpRequest calls
        // URL_BASE.contains and that call fails on null.
        myApp = (MyApp) getApplication();
        URL_BASE = myApp.getHttpConnectUrl();
        this.HANDLER = new Handler();
        networkRegister();
        super.onCreate(savedInstanceState);
        // The dialogs are created after super.onCreate. showLoadingDialog, dismissDialog and
        // initLoadingDialog rely on loadingDialog being non-null.
        pROGRESSDIALOG = new ProgressDialog(this);
        loadingDialog = new Dialog(this, R.style.dialogStyle);
        initLoadingDialog();


    }

    @Override
    public Resources getResources() {

        // Every resource lookup resets the configuration to its defaults, so values such as the
        // system font scale are replaced by their default (a font scale of 1) wherever this
        // activity reads resources.
        Resources res = super.getResources();

        Configuration config = new Configuration();
        //config.setToDefaults()是将当前设置的Configuration 设置为默认
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a theme chosen on another screen takes effect when the user
        // returns here.
        if (mTheme != PreferenceHelper.getTheme(this)) {
            reload();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("theme", mTheme);
    }

    /**
     * Restarts the activity with its own intent. The zero transitions around both finish and
     * startActivity, plus FLAG_ACTIVITY_NO_ANIMATION, make the switch show no animation.
     */
    protected void reload() {
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        networkUnregister();
    }

    /**
     * 注册 network 广播
     */
    public void networkRegister() {
        // ----------注册广播---------------------
        connectionReceiver = new EventReceiver(getApplicationContext());
        //实例化过滤器并设置要过滤的广播
        intentFilter = new IntentFilter();
        // This is the system connectivity-change broadcast action. EventReceiver is registered for
        // it with the application context.
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        //注册广播
        registerReceiver(connectionReceiver, intentFilter);

        Log.d("login", "networkRegister() == 注册network广播");
    }

    /**
     * 注销 network 广播
     */
    public void networkUnregister() {
        //----------注销广播---------------------
        try {
            // The IllegalArgumentException catch covers the case where the static receiver was
            // replaced by another activity and was never registered through this one.
            if (connectionReceiver != null) {
                Log.d("logout", "unregisterReceiver == 注消network广播");
                unregisterReceiver(connectionReceiver);
                connectionReceiver = null;
            }
        } catch (IllegalArgumentException e) {
            Log.d("logout", "unregisterReceiver == 未注册广播");
        }
    }


    /**
     * 初始化网络加载loading对话框
     */
    private void initLoadingDialog() {
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(true);

        // The loading animation is restarted on every show, because the listener fires each time
        // the dialog appears, not only the first time.
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ((ImageView) loadingDialog.findViewById(R.id.img))
                        .startAnimation(AnimationUtils.loadAnimation(BaseActivity.this, R.anim.anim_loading_dialog));
            }
        });
    }

    /**
     * Must be called after onCreate, and params must be non-null because it is iterated. The
     * method string is matched exactly and case-sensitively; any other value starts nothing and no
     * callback ever arrives.
     */
    public void startHttpRequest(String method, String url,
                                 ArrayList<RequestParam> params, int mark) {
        if (!(url.contains(URL_BASE)) && !url.contains("http")) {
            url = URL_BASE + url;
        }
        for (RequestParam param : params) { //打印请求参数
            LogUtil.logE(param.getName() + "----" + param.getValue());
        }
        Log.e("aa", "startHttpReqeust: " + url);


        if ("POST".equals(method)) {
            startHttpByPost(url, params, mark);
        } else if ("GET".equals(method)) {
            startHttpByGet(url, params, mark);
        } else if ("DOWNLOAD".equals(method)) {
            startHttpByDownLoad(url, params, mark);
        } else if ("UPLOAD".equals(method)) {
            startHttpByUpLoad(url, params, mark);
        }
    }


    private void startHttpByUpLoad(String url, ArrayList<RequestParam> params, int mark) {
        upLoadFile(url, params, mark);

    }


    /**
     * Builds a multipart form. A parameter named "file" becomes file parts, and every other
     * parameter becomes a plain text field. The call is stored in call so it can be cancelled, and
     * its result goes through MyCallBack. An exception while building the body ends the method
     * with no request and no callback.
     */
    public <T> void upLoadFile(String url, ArrayList<RequestParam> params, int mark) {
        MultipartBody requestBody = null;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);
            for (RequestParam param : params) {
                //遍历list中的String数据，若有String类型文件，可改为你需要的文件格式
                if (param.getName().equals("file")) {
                    //file=d:/file1=>-<=d:/file2 拼接file字符串
                    //file1=d:/file1 拼接file1字符串
                    String[] split = param.getValue().split("=>-<=");
                    // For example, the value "a.jpg=>-<=b.jpg" is split into two files sent as
                    // parts "file1" and "file2". A single path still gets the name "file1", never
                    // plain "file".
                    File[] files = new File[split.length];
                    for (int i = 0; i < split.length; i++) {
                        files[i] = new File(split[i]);
                        //    线程监听上传进度 param->参数  file->文件 mark->区分进度条
                        builder.addFormDataPart(param.getName() + (i + 1), files[i].getName(), createProgressRequestBody(MEDIA_OBJECT_STREAM, files[i], mark));
                    }
                } else {//普通String类型
                    builder.addFormDataPart(param.getName(), param.getValue());
                }
            }
            requestBody = builder.build();
            Request request = new Request.Builder()
                    .url(url)
                    .post(requestBody)
                    .build();
            // newBuilder copies the shared client, including its cookies and TLS setup, and only
            // shortens the write timeout to 50 seconds for this upload.
            OkHttpClient okHttpClient = client.newBuilder()
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .build();

            call = okHttpClient.newCall(request);
            call.enqueue(new MyCallBack(mark));
        } catch (Exception e) {

        }
    }

    //    线程监听上传进度 param->参数  file->文件 mark->区分进度条
    public <T> RequestBody createProgressRequestBody(final MediaType contentType, final File file, int mark) {
        // Wraps a file so that OkHttp's write of the body also reports progress. Each copied chunk
        // posts a what=1001 message with the cumulative percentage and the mark.
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // The multipart size is computed from this length, so the file must not change
                // between building the request and sending it.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try {
                    Source source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    long total = contentLength();
                    long sum = 0;
                    long len;
                    // Reads at most 2048 bytes per step. An empty file returns -1 on the first
                    // read, so the division by a zero total never happens.
                    while ((len = source.read(buffer, 2048)) != -1) {
                        sink.write(buffer, len);
                        // 增加当前写入的字节数
                        sum += len;
                        // 回传上传进度
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        // Uses double division so the percentage is not truncated to 0 by integer
                        // division. For example, 2048 bytes of 10000 gives 20.48, which is sent as
                        // 20.
                        msg.arg2 = (int) ((double) sum / (double) total * 100);
                        msg.arg1 = mark;
                        handler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    /**
     * Posts the params as a form and streams the response into Constant.FILE_PATH. It uses its own
     * client with a 5-second connect timeout and without the shared cookie store.
     */
    private void startHttpByDownLoad(final String url, final ArrayList<RequestParam> params, final int mark) {
        // 创建OKHttpClient对象
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        List<Cookie> cookies = new ArrayList<>();
                        Cookie cookie = new Cookie.Builder()
                                .path("/")
                                .name("OAOP_JSESSIONID")
                                .value(Main.JSESSIONID)
                                .domain(Main.address.split(":")[0])
                                .build();
                        cookies.add(cookie);
                        return cookies;
                    }
                })
                .build();
        String yxq_file_name = "temp.log";
        // If "yxq_file_name" appears more than once, the last value wins; without it the file is
        // "temp.log". The parameter is also sent to the server, because the form body below
        // includes all params.
        for (RequestParam param : params) {
            if ("yxq_file_name".equals(param.getName())) {
                yxq_file_name = param.getValue();
            }
        }

        final String finalYxq_file_name = yxq_file_name;
        File file = new File(Constant.FILE_PATH, yxq_file_name);
        download_file = file;
        // A file that already exists counts as downloaded. The completion message is sent at once,
        // with no network call and no progress messages.
        if (file.exists()) {
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = mark;
            // The path is built by plain string concatenation of FILE_PATH and the name, not
            // through File, and it is the same string used on completion.
            msg.obj = Constant.FILE_PATH + finalYxq_file_name;
            handler.sendMessage(msg);
            return;
        }
        File cacheDir = new File(Constant.FILE_PATH);
        if (!cacheDir.exists()) {
            // The directory is created only on the first download. Its result is not checked, so a
            // failure shows up later when the FileOutputStream is opened.
            cacheDir.mkdirs();
        }
        FormBody.Builder b = new FormBody.Builder();
        for (RequestParam param : params) {
            b.add(param.getName(), param.getValue());
        }
        FormBody formBody = b.build();


        // 创建一个请求
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        // 创建一个Call
        call = client.newCall(request);
        // 执行请求
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call cal, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;

                try {
                    is = response.body().byteStream();
                    long total = response.body().contentLength();
                    File file = new File(Constant.FILE_PATH, finalYxq_file_name);
                    fos = new FileOutputStream(file);

                    long sum = 0;
                    // Each 2048-byte chunk is written to the file and followed by a progress
                    // message, so large files produce many what=1001 messages.
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        Message msg = handler.obtainMessage();
                        msg.what = 1001;
                        // Float division. For example, 4096 bytes of 8192 gives 0.5 × 100 = 50.
                        msg.arg2 = (int) ((sum * 1.0f / total) * 100);
                        msg.arg1 = mark;
                        handler.sendMessage(msg);
                    }
                    fos.flush();
                    // The completion message is sent only after the whole body has been written
                    // and flushed, so the receiver always gets a complete file path.
                    Message msg = handler.obtainMessage();
                    msg.what = 1000;
                    msg.arg1 = mark;
                    msg.obj = Constant.FILE_PATH + finalYxq_file_name;
                    handler.sendMessage(msg);
                    // 下载完成


                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }

                } catch (Exception e) {
                    // The partial file is removed so that the exists() shortcut above does not
                    // treat it as finished on the next request. No message is sent in this case.
                    new File(Constant.FILE_PATH, finalYxq_file_name).delete();
                } finally {
                    try {
                        if (is != null)
                            is.close();
                    } catch (IOException e) {
                    }
                    try {
                        if (fos != null)
                            fos.close();
                    } catch (IOException e) {
                    }
                }
            }
        });
    }


    /**
     * Turns any OkHttp outcome into a what=1000 message for the handler, keeping the request's
     * mark so the subclass can tell concurrent requests apart.
     */
    class MyCallBack implements okhttp3.Callback {

        private int mark;

        public MyCallBack(int mark) {
            this.mark = mark;

        }

        @Override
        public void onFailure(Call call, IOException e) {
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = mark;
            // Failure delivers an empty string, never null, so onCallBackFromThread always
            // receives a String.
            msg.obj = "";
            handler.sendMessage(msg);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            msg.arg1 = mark;
            // string() reads and closes the whole body on the OkHttp thread, before the main
            // thread sees it. HTTP error statuses also arrive here with their body as the result.
            msg.obj = response.body().string();
            handler.sendMessage(msg);
        }


    }

    /**
     * Appends params as a query string. For example, a=1 and b=2 give url + "?a=1&b=2", and an
     * empty list gives url + "?". The call is not stored, so ProgressCallBack cannot cancel it.
     */
    private void startHttpByGet(String url, ArrayList<RequestParam> params,
                                int mark) {
        StringBuilder sb = new StringBuilder();
        sb.append("?");
        for (int i = 0; i < params.size(); i++) {
            RequestParam param = params.get(i);
            sb.append(param.getName() + "=" + param.getValue());
            // Leaving the loop at the last index prevents a trailing "&".
            if (params.size() - 1 == i) {
                break;
            }
            sb.append("&");
        }
        Request request = new Request.Builder()
                .url(url + sb.toString())
                .get()
                .build();
        client.newCall(request).enqueue(new MyCallBack(mark));
    }

    /**
     * Sends params as a URL-encoded form body through the shared client, with cookies read from
     * and saved to CookieUtil.
     */
    private void startHttpByPost(String url, ArrayList<RequestParam> params,
                                 int mark) {
        FormBody.Builder builder = new FormBody.Builder();
        for (RequestParam param : params) {
            builder.add(param.getName(), param.getValue());
        }
        FormBody formBody = builder.build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new MyCallBack(mark));
    }

    /**
     * 网络请求回调
     *
     * @param json 请求返回的数据
     * @param mark 请求标识
     */
    public void onCallBackFromThread(final String json, int mark) {
        LogUtil.logErrorOnNet(json);
        if (mark == 2000) {
            DialogUtil.showProgressBar(BaseActivity.this, "", 100, false, null);//隐藏弹窗
            // A picture is shown in MyImageView. Any other file is opened through an intent, and
            // if startActivity throws, for example because no app can handle the file, a toast is
            // shown instead of crashing.
            if (TeeOpenFile.checkFileIsPicture(json)) {//图片
                Intent intent = new Intent(BaseActivity.this, MyImageView.class);
                intent.putExtra("picurl", json);
                intent.putExtra("filename", "pic.jpg");
                startActivity(intent);
            } else { //其他文件
                Intent fileIntent = TeeOpenFile.openFile(json, null);
                try {
                    startActivity(fileIntent);
                } catch (Exception e) {
                    showToast("请安装wps后打开");
                }
            }
        }
    }

    /**
     * No-op hook for progress messages. percent comes from arg2 and mark from arg1 of a what=1001
     * message.
     */
    public void onDownLoadProgress(int percent, int mark) {

    }

    /**
     * Returns a new list on each call, so callers can add to it without affecting other requests.
     */
    public ArrayList<RequestParam> getDefaultParam() {
        ArrayList<RequestParam> params = new ArrayList<RequestParam>();
        return params;
    }

    public void needRefresh() {

    }

    public Call getCall() {
        return call;
    }

    public File getFile() {
        return download_file;
    }

    /**
     * 按钮监听
     */
    public void onClick(View view) {
        // Hides the soft keyboard before handling the click, so it does not stay open over the
        // previous screen after goBack.
        if (DeviceUtil.getIMMStatus(this)) {
            if (getCurrentFocus() != null) {
                DeviceUtil.hideIMM(this, getCurrentFocus());
            }
        }
        int vID = view.getId();
        if (vID == com.alnenix.app.R.id.btnBack || vID == com.alnenix.app.R.id.navigation_left_btn) {
            goBack();
        }
    }

    /**
     * Cancel handler for the progress dialog. It cancels the stored upload or download call,
     * deletes download_file (even if it is complete) so the exists() shortcut will not reuse it,
     * and then calls showProgressBar with progress 1.
     */
    public class ProgressCallBack implements DialogUtil.OnCallBackListener {

        @Override
        public void onCallBack(int code, Object msg) {
            Call call = getCall();
            File file = getFile();
            if (call != null) {
                call.cancel();
            }
            if (file != null && file.exists()) {
                file.delete();
            }
            DialogUtil.showProgressBar(BaseActivity.this, "", 1, false, null);
        }
    }

    public void goBack() {
        this.finish();
    }

    /**
     * 设置导航条右侧按钮文字
     */
    public void setNavigationRrightButtom(int textResId, int colorResId) {
        // Resource ids of 0 or less are skipped. The button becomes visible only when text is
        // given; a colour alone does not show it.
        Button button = (Button) this.findViewById(com.alnenix.app.R.id.navigation_right_btn);
        if (button != null) {
            if (textResId > 0) {
                button.setText(textResId);
                button.setVisibility(View.VISIBLE);
            }
            if (colorResId > 0) {
                button.setTextColor(getResources().getColor(colorResId));
            }
        }

    }

    public void setNavigationRrightButtom(int drawmbale) {
        // Only a positive drawable id sets the image and makes the button visible; otherwise the
        // button keeps its current state.
        ImageButton button = (ImageButton) this.findViewById(com.alnenix.app.R.id.navigation_right_image_btn);
        if (button != null && drawmbale > 0) {
            button.setImageResource(drawmbale);
            button.setVisibility(View.VISIBLE);

        }
    }

    public void setNavigationTitle(String title) {
        TextView tv = (TextView) this.findViewById(com.alnenix.app.R.id.navigation_title_tv);
        // A null or empty title leaves the current text in place, so this cannot clear the title.
        if (tv != null && !TextUtils.isEmpty(title)) {
            tv.setText(title);
        }
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. For example,
        // 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public void setNavigationTitle(int title) {
        setNavigationTitle(getString(title));
    }

    //判断是否为图片，不能用于其他地方，是基于该界面的内部方法
    public void ShowPicOrFile(int attachementId, String fileName, String filePath) {
        // The argument order matters: doInBackground reads fileName, then the id as a string, then
        // filePath, and uses filePath as the local file name.
        new GetFileDataTask().execute(fileName, String.valueOf(attachementId), filePath);
    }

    @Deprecated
    public class GetFileDataTask extends AsyncTask<String, String, String> {
        String fileName;
        String fileId;
        String attachmentName;

        @Override
        protected String doInBackground(String... params) {
            fileName = params[0];
            fileId = params[1];
            attachmentName = params[2];
            String path = FileUtility.getSDPath().getAbsolutePath();
            Map<String, String> header = new HashMap<String, String>();
            header.put("OAOP_JSESSIONID", Main.JSESSIONID);
            Map<String, String> params_self = new HashMap<String, String>();
            params_self.put("id", fileId);

            //判断是否存在该文件,不存在就重新进行文件传输。
            if (!new File(path
                    + "/ztoa/files/" + attachmentName).exists()) {
                HttpClientUtil
                        .download(
                                getApplicationContext(),
                                params_self,
                                Main.protocol
                                        + "://"
                                        + Main.address
                                        + getString(com.alnenix.app.R.string.url_root_path)
                                        + "/attachmentController/downFile.action",
                                path + "/ztoa/files/"
                                        + attachmentName);
            }
            return path + "/ztoa/files/" + attachmentName;
        }

        @Override
        protected void onPostExecute(String result) {
            // The picture check uses the original fileName, not the local path, to choose between
            // the image viewer and an open-file intent.
            if (TeeOpenFile.checkFileIsPicture(fileName)) {
                Intent intent = new Intent(BaseActivity.this, MyImageView.class);
                intent.putExtra("picurl", result);
                intent.putExtra("filename", fileName);
                startActivity(intent);
            } else {
                Intent fileIntent = TeeOpenFile.openFile(result, null);
                startActivity(fileIntent);
            }
        }
    }

    public Looper getLooper() {

        // Always returns the main looper, whichever thread calls it.
        return getMainLooper();
    }

    /**
     * 显示加载对话框
     */
    public void showLoadingDialog() {
        // The dialog work always runs on the main thread through HANDLER. The isShowing check
        // makes repeated calls harmless.
        Runnable run = new Runnable() {

            @Override
            public void run() {
                if (loadingDialog.isShowing())
                    return;
                loadingDialog.show();
            }
        };

        // A throwaway thread only posts the runnable, so the dialog appears after the current
        // main-thread work. Because each call uses its own thread, a show and a dismiss issued
        // close together may run in either order.
        Thread thread = new Thread() {

            @Override
            public void run() {
                HANDLER.post(run);
            }
        };
        thread.start();
    }

    /**
     * 隐藏加载对话框
     */
    public void dismissDialog() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                // Dismissing a dialog that is not showing is skipped, so this can be called even
                // when no loading dialog is visible.
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };

        Thread thread = new Thread() {

            @Override
            public void run() {
                HANDLER.post(run);
            }
        };
        thread.start();
    }

    public void showToast(String content) {
        if (toast == null) {
            toast = Toast.makeText(BaseActivity.this, content, Toast.LENGTH_SHORT);
        }
        toast.setText(content);
        toast.show();
    }

    /**
     * 显示网络加载loading
     */
    public void showNewLoadingDialog(final String msg) {


        Runnable run = new Runnable() {

            @Override
            public void run() {
                // The ProgressDialog is created lazily on first use. If it is already showing, the
                // new message is ignored rather than replacing the old one.
                if (newLoadingdialog == null) {
                    newLoadingdialog = new ProgressDialog(BaseActivity.this);
                }

                if (newLoadingdialog.isShowing()) {
                    return;
                }
                newLoadingdialog.setMessage(msg);
                newLoadingdialog.show();


            }
        };

        Thread thread = new Thread() {

            @Override
            public void run() {
                HANDLER.post(run);
            }
        };
        thread.start();
    }

    /**
     * 显示网络加载loading
     */
    public void showNewLoadingDialog() {


        Runnable run = new Runnable() {

            @Override
            public void run() {
                // This shares the same lazily created ProgressDialog as the overload that takes a
                // message, but always sets the fixed default text.
                if (newLoadingdialog == null) {
                    newLoadingdialog = new ProgressDialog(BaseActivity.this);
                }

                if (newLoadingdialog.isShowing()) {
                    return;
                }
                newLoadingdialog.setMessage("数据加载中 请稍后");
                newLoadingdialog.show();

            }
        };

        Thread thread = new Thread() {

            @Override
            public void run() {
                HANDLER.post(run);
            }
        };
        thread.start();
    }

    /**
     * 收起网络加载loading
     */
    public void dismissNewLoadingDialog() {
        Runnable run = new Runnable() {

            @Override
            public void run() {
                // The null check covers a dismiss issued before any showNewLoadingDialog call has
                // created the dialog.
                if (newLoadingdialog != null && newLoadingdialog.isShowing()) {
                    newLoadingdialog.dismiss();
                }
            }
        };

        Thread thread = new Thread() {

            @Override
            public void run() {
                HANDLER.post(run);
            }
        };
        thread.start();
    }


    /**
     * IM http服务地址
     */
    public String getImUrl() {
        // Missing stored values fall back to defaults. With no "im_url" and no "im_port", the
        // result is URL_BASE + ":9090"; with both stored, it is im_url + ":" + im_port.
        String http = SharedUtil.getString(BaseActivity.this, "im_url", "");
        String socket = SharedUtil.getString(BaseActivity.this, "im_port", "");
        if (TextUtils.isEmpty(socket)) {
            socket = "9090";
        }
        if (TextUtils.isEmpty(http)) {
            http = URL_BASE;
        }
        return http + ":" + socket;
    }

    /**
     * Builds the shared client. Certificates are checked by the system's default trust managers,
     * since init with a null KeyStore loads the platform trust store, and host names by the
     * default HttpsURLConnection verifier. Cookies are saved and loaded through CookieUtil for
     * every URL. Connect, read and write timeouts are set very long. Any setup exception is
     * rethrown as RuntimeException; because this runs during field initialisation, that would stop
     * the activity from being created.
     */
    public OkHttpClient getUnsafeOkHttpClient() {
        try {
            // 使用系统默认的证书信任管理器校验证书链。
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            final TrustManager[] trustAllCerts = trustManagerFactory.getTrustManagers();

            // Install the default trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());
            // Create an ssl socket factory with the default trust manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // The cast assumes the first default trust manager is an X509TrustManager, and OkHttp
            // needs that same manager alongside the socket factory.
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            })
                    .connectTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS)
                    .cookieJar(new CookieJar() {
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            CookieUtil.saveCookie(BaseActivity.this,cookies,url.url().toString());
                        }

                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {
                            return CookieUtil.getCookieList(BaseActivity.this);
                        }
                    }).writeTimeout(10, TimeUnit.HOURS)
                    .readTimeout(10, TimeUnit.HOURS);

            OkHttpClient okHttpClient = builder.build();
            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needAlarm = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        if (needAlarm) {
            Toast.makeText(getApplicationContext(), "您的登陆界面被覆盖，请确认登陆环境是否安全", Toast.LENGTH_SHORT).show();
            startService(new Intent(this,AlarmService.class));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            },3000);
        }
        super.onPause();
    }
}
