/*
 * Base activity that the app's screens extend to get a theme and status bar colour, text that
 * ignores the system font size, OkHttp requests, file upload and download with progress, loading
 * dialogs and navigation bar helpers. onCreate applies the theme before the super call, then calls
 * the subclass hooks initLayout, init, initView, initListener and initValue in that order.
 * Requests enter through startHttpRequest and run on OkHttp threads. Their callbacks post Messages
 * to the handler field: what 1000 for a result, 1001 for progress, 2000 for failure. On the main
 * thread, those messages call the overridable onCallBackFromThread, onDownLoadProgress and
 * onCallBackFaild overloads that match the request's mark type. The call and download_file fields
 * hold the latest upload or download, so ProgressCallBack can cancel it and delete its file.
 */
package com.alnenix.app.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.service.AlarmService;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.DeviceUtil;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.TeeOpenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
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
     * Taken from the runtime class, so log lines from each subclass carry that subclass's own
     * name.
     */
    public final String TAG = getClass().getSimpleName();
    public Context context;
    public ProgressDialog PROGRESS_DIALOG = null;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    public boolean isShowDownLoadDialog = true;
    /**
     * Built once per activity instance while it is constructed, and shared by GET, POST and
     * download. Upload derives its own copy from it.
     */
    OkHttpClient client = getUnsafeOkHttpClient();
    ProgressDialog newLoadingdialog;

    /**
     * Connect timeout is 5 s, while read and write timeouts are 10 hours, so only the connect
     * phase fails quickly. Any builder exception is rethrown unchecked, which aborts construction
     * of the activity.
     */
    public OkHttpClient getUnsafeOkHttpClient() {
        try {
            // 使用系统默认的证书校验
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            OkHttpClient okHttpClient = builder.connectTimeout(5000, TimeUnit.MILLISECONDS).cookieJar(new CookieJar() {
                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // Cookies from every response are stored app-wide through CookieUtil together
                    // with the full request URL.
                    CookieUtil.saveCookie(MyApp.getInstance(), cookies, url.url().toString());

                }

                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    // The url argument is ignored: the same stored cookie list is attached to
                    // every request, whatever its host.
                    List<Cookie> cookies = CookieUtil.getCookieList(MyApp.getInstance());
                    return cookies;
                }
            }).writeTimeout(10, TimeUnit.HOURS)
                    .readTimeout(10, TimeUnit.HOURS).build();
            return okHttpClient;
        } catch (Exception e) {

            throw new RuntimeException(e);
        }
    }


    public Handler HANDLER = null;

    private MyApp myApp;
    public Dialog loadingDialog = null;
    private Toast toast;

    /**
     * Returns the main looper whichever thread calls it.
     */
    public Looper getLooper() {
        return BaseActivity.this.getMainLooper();
    }

    private boolean needAlarm;

    //绘制界面之前执行操作
    protected void beforeSetContentView() {
        Window win = this.getWindow();
        if ("red".equals(AppSPManager.share(this).getString("appTheme", "blue"))) {
            this.setTheme(R.style.redTheme);
            //5.0以上 修改状态栏
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                //透明 半透明都可以的
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //沉浸式 兼容
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(this.getResources().getColor(R.color.appRedThemeStatusColor));
            }
        } else {
            this.setTheme(R.style.blueTheme);
            //5.0以上 修改状态栏
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                //透明 半透明都可以的
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                //沉浸式 兼容
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.setStatusBarColor(this.getResources().getColor(R.color.title_blue));
            }
        }

    }

    @Override
    public Resources getResources() {//important!不随系统字体大小改变
        Resources res = super.getResources();

        Configuration configuration = new Configuration();
        configuration.setToDefaults();//设置默认
        res.updateConfiguration(configuration, res.getDisplayMetrics());//设置应用字体默认大小
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //绘制界面之前执行操作
        beforeSetContentView();
        // Runs after beforeSetContentView so that the chosen theme is already set when the support
        // library creates its window decor.
        super.onCreate(savedInstanceState);
        // Created here on the main thread. showLoadingDialog, dismissDialog and the
        // new-loading-dialog helpers all post to it, so calling them before this line runs would
        // find it null.
        HANDLER = new Handler();
        // initLayout runs before context, PROGRESS_DIALOG, myApp and loadingDialog are assigned,
        // so implementations must not use those fields here.
        initLayout();
        context = this;
        PROGRESS_DIALOG = new ProgressDialog(this);


        myApp = (MyApp) getApplication();
        // URL_BASE is static, so every activity creation overwrites it for all activities with the
        // app's current connect URL.
        URL_BASE = myApp.getHttpConnectUrl();
        loadingDialog = new Dialog(this, R.style.dialogStyle);
        initLoadingDialog();
        // The remaining hooks run after loadingDialog is built, so they may show it.
        init();
        initView();
        initListener();
        initValue();
    }

    private void initLoadingDialog() {
        // The layout is set once, and a tap outside the dialog cancels it.
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                ImageView imageView = (ImageView) loadingDialog.findViewById(R.id.img);
                Animation loadAnimation = AnimationUtils.loadAnimation(BaseActivity.this, R.anim.anim_loading_dialog);
                imageView.startAnimation(loadAnimation);
            }
        });
    }

    public static String URL_BASE;

    public void startHttpRequest(String method, String url, ArrayList<RequestParam> paramArray, int mark) {

        if (!url.startsWith("http")) {
            url = myApp.getHttpConnectUrl() + url;
        }
        for (RequestParam p : paramArray) {
            LogUtil.logE(p.getName() + "----" + p.getValue());
        }

        Log.e("aa", "startHttpReqeust: " + url);//   请求地址
        if ("POST".equals(method)) {
            startHttpByPost(url, paramArray, mark);
        } else if ("GET".equals(method)) {
            startHttpByGet(url, paramArray, mark);
        } else if ("DOWNLOAD".equals(method)) {
            startHttpByDownLoad(url, paramArray, mark);
        } else if ("UPLOAD".equals(method)) {
            startHttpByUpLoad(url, paramArray, mark);
        }

    }

    /**
     * Long-mark variant: only "POST" is sent; every other method is silently ignored.
     */
    public void startHttpRequest(String method, String url, ArrayList<RequestParam> paramArray, long mark) {

        if (!url.startsWith("http")) {
            url = myApp.getHttpConnectUrl() + url;
        }
        for (RequestParam p : paramArray) {
            LogUtil.logD(p.getName() + "----" + p.getValue());
        }

        Log.e("aa", "startHttpReqeust: " + url);//   请求地址
        if ("POST".equals(method)) {
            startHttpByPost(url, paramArray, mark);
        }

    }

    /**
     * String-mark variant with the same rule: only "POST" leads to a request.
     */
    public void startHttpRequest(String method, String url, ArrayList<RequestParam> paramArray, String mark) {

        if (!url.startsWith("http")) {
            url = myApp.getHttpConnectUrl() + url;
        }
        for (RequestParam p : paramArray) {
            LogUtil.logD(p.getName() + "----" + p.getValue());
        }

        Log.e("aa", "startHttpReqeust: " + url);//   请求地址
        if ("POST".equals(method)) {
            startHttpByPost(url, paramArray, mark);
        }

    }

    private void startHttpByUpLoad(String url, ArrayList<RequestParam> paramArray, int mark) {
        upLoadFile(url, paramArray, mark);
    }


    /**
     * Holds only the latest upload or download call. GET and POST keep their calls local, so
     * getCall and ProgressCallBack can reach only those two kinds.
     */
    private Call call;

    /**
     * Builds a multipart form in which a "file" parameter becomes file parts and every other
     * parameter becomes a plain text field.
     */
    public <T> void upLoadFile(String serverUrl, ArrayList<RequestParam> paramArray, int mark) {

        MultipartBody body = null;
        try {
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            for (RequestParam param : paramArray) {
                if (param.getName().equals("file")) {
                    // The "file" value packs several paths joined by "=>-<=". For
                    // "a.jpg=>-<==>-<=b.png" the split gives ["a.jpg", "", "b.png"], and parts
                    // file1 and file3 are added. String.split drops trailing empty segments.
                    String[] split = param.getValue().split("=>-<=");
                    File[] files = new File[split.length];
                    for (int i = 0; i < split.length; i++) {
                        if (split[i].isEmpty()) continue;
                        files[i] = new File(split[i]);
                        // Each part's body reports progress under the same mark, so the subclass
                        // sees 1001 messages for this upload.
                        builder.addFormDataPart(param.getName() + (i + 1), files[i].getName(), createProgressRequestBody(MEDIA_OBJECT_STREAM, files[i], mark));
                    }
                } else {
                    builder.addFormDataPart(param.getName(), param.getValue());
                }
            }
            body = builder.build();
            Request request = new Request.Builder()
                    .url(serverUrl)
                    .post(body)
                    .build();

            // 自定义Call，执行上传操作
            call = client.newBuilder()
                    .writeTimeout(50, TimeUnit.SECONDS)
                    .build()
                    .newCall(request);
            // The server reply arrives as a what 1000 message holding the body text; a network
            // failure arrives as 2000.
            call.enqueue(new MyCallBack(mark));
        } catch (Exception e) {

        }
    }

    /**
     * Request body that streams a file from disk and posts a percentage after every chunk it
     * writes.
     */
    public <T> RequestBody createProgressRequestBody(final MediaType contentType, final File file, final int mark) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                // Read from disk when asked. OkHttp uses it as the part's length, and writeTo uses
                // it as the divisor.
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                Source source = null;
                try {
                    source = Okio.source(file);
                    Buffer buffer = new Buffer();
                    final long total = contentLength();
                    long sum = 0;
                    long len;
                    // Reads up to 2048 bytes per pass. Each chunk is written to the sink before
                    // progress is reported, so the percentage reflects bytes handed to OkHttp.
                    while ((len = source.read(buffer, 2048)) != -1) {
                        sink.write(buffer, len);

                        sum += len;
                        final long finalSum = sum;

                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        // Example: after 6144 of 8192 bytes, 6144 / 8192 = 0.75, times 100 gives
                        // 75. An empty file leaves the loop at once and sends no progress message.
                        message.arg2 = (int) (((double) (finalSum) / total) * 100);
                        message.arg1 = mark;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private File download_file;

    private void startHttpByDownLoad(final String url, ArrayList<RequestParam> paramArray, final int mark) {
        // The file name comes from the "yxq_file_name" parameter, and the last such parameter
        // wins; without one it is "temp.log". All parameters, this one included, are also posted
        // as form fields.
        String fileName = "temp.log";
        for (RequestParam param : paramArray) {
            if ("yxq_file_name".equals(param.getName())) {
                fileName = param.getValue();
            }
        }


        final String finalFileName = fileName;
        final File file = new File(Constant.FILE_PATH, fileName);
        // Rejects names that resolve outside FILE_PATH, such as "../x". The method then returns
        // without sending any message, so the caller gets no callback.
        if (!isWithinFolder(new File(Constant.FILE_PATH), file)) {
            return;
        }
        // Recorded before the existence check so that ProgressCallBack can delete this file even
        // if the request is later cancelled.
        download_file = file;
        // An existing file of the same name is reported as done at once and is not fetched again.
        if (file.exists()) {
            Message message = handler.obtainMessage();
            message.what = 1000;
            message.arg1 = mark;
            message.obj = Constant.FILE_PATH + fileName;
            handler.sendMessage(message);
            return;
        }
        File p = new File(Constant.FILE_PATH);
        if (!p.exists()) {
            // Creates the whole folder chain the first time a download needs it.
            p.mkdirs();
        }
        FormBody.Builder body = new FormBody.Builder();
        for (RequestParam param : paramArray) {
            Log.e(TAG, "请求参数: " + param.getName() + "   value=" + param.getValue());
            body.add(param.getName(), param.getValue());
        }

        FormBody build = body.build();
        Request request = new Request.Builder()
                .url(url)
                .post(build)
                .build();
        call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A connection failure sends 2000 with only the int mark; no file has been created
                // yet at this point.
                Message message = handler.obtainMessage();
                message.what = 2000;
                message.arg1 = mark;
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();
                    // contentLength is -1 when the server sends no length, and in that case the
                    // arg2 values computed below come out negative.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        // Float arithmetic: after 524288 of 2097152 bytes, the ratio is 0.25,
                        // times 100 gives 25.
                        message.arg2 = (int) (sum * 1.0f / total * 100);
                        message.arg1 = mark;
                        handler.sendMessage(message);
                    }
                    fos.flush();
                    // Success is posted only after flush, with the path built from FILE_PATH and
                    // the file name.
                    Message message = handler.obtainMessage();
                    message.what = 1000;
                    message.arg1 = mark;
                    message.obj = Constant.FILE_PATH + finalFileName;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // A partial file is deleted on any error, because the existence check above
                    // would otherwise report it as complete on the next request. Cancelling the
                    // call surfaces here as a read exception.
                    file.delete();
                    Message message = handler.obtainMessage();
                    message.what = 2000;
                    message.arg1 = mark;
                    handler.sendMessage(message);
                } finally {
                    // Both streams are closed quietly in finally, whether the download succeeded
                    // or failed.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });

    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing. A separator is appended so that
     * "/a/files2/x" does not pass for folder "/a/files". The folder itself fails too, since
     * "/a/files" lacks the trailing separator. An IOException counts as outside the folder.
     */
    private static boolean isWithinFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String path = file.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            return path.startsWith(prefix);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Built during activity construction on the main thread, so every message sent from OkHttp
     * threads is handled on the main thread. Codes: 1000 result, 1001 progress, 2000 failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1000:
                    Message secMsg = msg;
                    // With arg1 == 0 the result goes to the long overload when the bundle holds
                    // "long_mark", and otherwise to the String overload, using whatever
                    // "string_mark" the bundle holds.
                    if (secMsg.arg1 != 0) {
                        onCallBackFromThread(String.valueOf(secMsg.obj), secMsg.arg1);
                    } else if (secMsg.getData().containsKey("long_mark")) {
                        onCallBackFromThread(String.valueOf(secMsg.obj), secMsg.getData().getLong("long_mark"));
                    } else {
                        onCallBackFromThread(String.valueOf(secMsg.obj), secMsg.getData().getString("string_mark"));
                    }
                    break;
                case 1001:
                    // arg2 carries the percentage and arg1 the int mark; only upload and download
                    // send 1001.
                    onDownLoadProgress(msg.arg2, msg.arg1);
                    break;
                case 2000:
                    Message message = msg;
                    // Uses the same routing rule as code 1000: a nonzero arg1 goes to the int
                    // overload, then the long bundle, then the String overload.
                    if (message.arg1 != 0) {
                        onCallBackFaild(message.arg1);
                    } else if (message.getData().containsKey("long_mark")) {
                        onCallBackFaild(message.getData().getLong("long_mark"));
                    } else {
                        onCallBackFaild(message.getData().getString("string_mark"));
                    }

                    break;
            }

        }
    };

    private void startHttpByGet(String url, ArrayList<RequestParam> paramArray, int mark) {
        // Builds the query by concatenation: [a=1, b=2] gives "?a=1&b=2". The break keeps a
        // trailing "&" off. An empty list yields the URL plus a bare "?". Names and values are not
        // encoded by this code.
        StringBuilder builder = new StringBuilder();
        builder.append("?");
        for (int i = 0; i < paramArray.size(); i++) {
            RequestParam param = paramArray.get(i);
            Log.e(TAG, "请求参数: " + param.getName() + "   value=" + param.getValue());

            builder.append(param.getName() + "=" + param.getValue());
            if (paramArray.size() - 1 == i) {
                break;
            }
            builder.append("&");
        }
        Request request = new Request.Builder()
                .url(url + builder.toString())
                .get()
                .build();
        client.newCall(request).enqueue(new MyCallBack(mark));
    }


    private void startHttpByPost(String url, ArrayList<RequestParam> paramArray, int mark) {

        // FormBody form-encodes the names and values. The reply is delivered through MyCallBack
        // with the int mark.
        FormBody.Builder body = new FormBody.Builder();
        for (RequestParam param : paramArray) {
            Log.e(TAG, "请求参数: " + param.getName() + "   value=" + param.getValue());
            body.add(param.getName(), param.getValue());
        }

        FormBody build = body.build();
        Request request = new Request.Builder()
                .url(url)
                .post(build)
                .build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new MyCallBack(mark));
    }

    private void startHttpByPost(String url, ArrayList<RequestParam> paramArray, long mark) {
        // Same as the int variant, except that the handler routes the result by the "long_mark"
        // bundle entry.
        FormBody.Builder body = new FormBody.Builder();
        for (RequestParam param : paramArray) {
            Log.e(TAG, "请求参数: " + param.getName() + "   value=" + param.getValue());
            body.add(param.getName(), param.getValue());
        }

        FormBody build = body.build();
        Request request = new Request.Builder()
                .url(url)
                .post(build)
                .build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new MyCallBack(mark));
    }

    private void startHttpByPost(String url, ArrayList<RequestParam> paramArray, String mark) {

        // String-mark variant; unlike the other POST variants, it does not log the parameters.
        FormBody.Builder body = new FormBody.Builder();
        for (RequestParam param : paramArray) {
            body.add(param.getName(), param.getValue());
        }

        FormBody build = body.build();
        Request request = new Request.Builder()
                .url(url)
                .post(build)
                .build();
        okhttp3.Call call = client.newCall(request);
        call.enqueue(new MyCallBack(mark));
    }


    /**
     * Carries one mark kind; whichever constructor is used, the other two fields keep their
     * defaults of 0, 0 and null.
     */
    class MyCallBack implements Callback {
        private int mark = 0;
        private long longMark = 0;
        private String stringMark;

        public MyCallBack(int mark) {
            this.mark = mark;
        }

        public MyCallBack(long mark) {
            this.longMark = mark;
        }

        public MyCallBack(String stringMark) {
            this.stringMark = stringMark;
        }

        @Override
        public void onFailure(Call call, IOException e) {
            LogUtil.logE(e.getMessage());
            Message message = handler.obtainMessage();
            message.what = 2000;
            message.arg1 = mark;
            // A bundle is added only for a nonzero long mark or a non-null String mark. A long
            // mark of 0 therefore adds no bundle and is routed to the String overload with a null
            // mark.
            if (longMark != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("long_mark", longMark);
                message.setData(bundle);
            } else if (stringMark != null) {
                Bundle bundle = new Bundle();
                bundle.putString("string_mark", stringMark);
                message.setData(bundle);
            }
            handler.sendMessage(message);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            Message message = handler.obtainMessage();
            message.what = 1000;
            message.arg1 = mark;
            if (longMark != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("long_mark", longMark);
                message.setData(bundle);
            } else if (stringMark != null) {
                Bundle bundle = new Bundle();
                bundle.putString("string_mark", stringMark);
                message.setData(bundle);
            }
            // The whole body is read into a String on the OkHttp thread before the message is
            // sent.
            message.obj = response.body().string();
            handler.sendMessage(message);
        }
    }


    //  请求完成后的回调
    public void onCallBackFromThread(String callbackFrom, int mark) {
        // Logs the result. Mark 2000 treats callbackFrom as a local file path, as the download
        // sends it, and opens it: pictures go to MyImageView, other files to the intent from
        // TeeOpenFile.
        LogUtil.logErrorOnNet(callbackFrom);
        if (mark == 2000) {

            DialogUtil.showProgressBar(BaseActivity.this, "", 100, false, null);
            if (TeeOpenFile.checkFileIsPicture(callbackFrom)) {
                Intent intent = new Intent(this, MyImageView.class);

                intent.putExtra("picurl", callbackFrom);
                intent.putExtra("filename", "pic.jpg");
                startActivity(intent);
            } else {
                Intent intent = TeeOpenFile.openFile(callbackFrom, null);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("请安装wps后打开");
                }
            }
        }
    }

    public void onCallBackFromThread(String callbackFrom, long mark) {
        // Long-mark counterpart, with the same mark 2000 rule for opening the downloaded file.
        LogUtil.logErrorOnNet(callbackFrom);

        if (mark == 2000) {

            DialogUtil.showProgressBar(BaseActivity.this, "", 100, false, null);
            if (TeeOpenFile.checkFileIsPicture(callbackFrom)) {
                Intent intent = new Intent(this, MyImageView.class);

                intent.putExtra("picurl", callbackFrom);
                intent.putExtra("filename", "pic.jpg");
                startActivity(intent);
            } else {
                Intent intent = TeeOpenFile.openFile(callbackFrom, null);
                try {
                    startActivity(intent);
                } catch (Exception e) {
                    showToast("请安装wps后打开");
                }
            }
        }
    }

    public void onCallBackFromThread(String callbackFrom, String mark) {
        // The String-mark default only logs; subclasses override it to use the result.
        LogUtil.logErrorOnNet(callbackFrom);
    }

    /**
     * Failure hooks do nothing by default, so failures pass silently unless a subclass overrides
     * them.
     */
    protected void onCallBackFaild(int mark) {

    }

    protected void onCallBackFaild(long mark) {

    }

    protected void onCallBackFaild(String mark) {

    }

    /**
     * Progress hook; progress is a percentage and mark is the int mark that started the upload or
     * download.
     */
    public void onDownLoadProgress(int progress, int mark) {

    }

    public abstract void initView();

    public abstract void init();


    public abstract void initValue();

    public abstract void initListener();

    public abstract void initLayout();

    // 默认参数列表
    public ArrayList<RequestParam> getDefaultParam() {
        // Returns a new empty list on each call, so callers can add parameters without affecting
        // one another.
        ArrayList<RequestParam> paramArray = new ArrayList<>();
        return paramArray;
    }


    ///////////////////////////// 定义基本功能 ///////////////////

    public Call getCall() {
        // Null until an upload or download has started.
        return call;
    }

    public File getFile() {
        return download_file;
    }

    /**
     * Cancelling makes OkHttp fail the call, which leads to a 2000 message. The partial download
     * file is then removed, and DialogUtil.showProgressBar is called with 1.
     */
    public class ProgressCallBack implements DialogUtil.OnCallBackListener {

        @Override
        public void onCallBack(int type, Object object) {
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

    public void onClick(View view) {
        // Hides the soft keyboard first, but only while it is shown and a view holds focus.
        if (DeviceUtil.getIMMStatus(BaseActivity.this)) {
            if (getCurrentFocus() != null) {
                DeviceUtil.hideIMM(BaseActivity.this, BaseActivity.this.getCurrentFocus());
            }
        }
        switch (view.getId()) {
            // Both back ids finish through goBack, which subclasses can override; other ids do
            // nothing here.
            case R.id.btnBack:
            case R.id.navigation_left_btn:
                goBack();
                break;
        }
    }

    /**
     * @param drawableId 右上角按钮图片
     */
    public void setNavigationRrightButtom(int drawableId) {
        // Changes nothing when the layout lacks the button or drawableId is 0 or below.
        ImageButton button = (ImageButton) findViewById(R.id.navigation_right_image_btn);
        if (button != null && drawableId > 0) {
            button.setImageResource(drawableId);
            button.setVisibility(View.VISIBLE);
        }
    }

    public void setNavigationRrightButtom(int string_id, int color_id) {
        // Text and colour are applied independently; an id of 0 leaves that property unchanged,
        // and applying text also makes the button visible.
        Button button = (Button) findViewById(R.id.navigation_right_btn);

        if (button != null) {
            if (string_id > 0) {
                button.setText(string_id);
                button.setVisibility(View.VISIBLE);
            }

            if (color_id > 0) {
                button.setTextColor(getResources().getColor(color_id));
            }
        }
    }

    public void setNavigationLeftImgBtnVisible(boolean b) {
        // No null check, so the current layout must contain navigation_left_btn.
        ImageButton button = (ImageButton) findViewById(R.id.navigation_left_btn);
        if (b) {
            button.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    public void setNavigationTitle(String str) {
        TextView title_tx = (TextView) findViewById(R.id.navigation_title_tv);
        // A null or empty string leaves the current title unchanged.
        if (title_tx != null && !TextUtils.isEmpty(str)) {
            title_tx.setText(str);
        }

    }

    /*
 * 根据手机的分辨率将dp的单位转成px(像素)
 */
    public static int dip2px(Context context, float dpValue) {
        // Example: 10 dp at density 2.75 gives 27.5, plus 0.5 is 28.0, truncated to 28. The 0.5
        // rounds positive values to the nearest pixel.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public void setNavigationTitle(int str_id) {
        this.setNavigationTitle(this.getString(str_id));
    }


    @Deprecated
    public class GetFileDataTask extends AsyncTask<String, String, String> {
        /**
         * Filled from execute arguments in the order fileName, fileId, attachmentName, which is
         * the order ShowPicOrFile passes them.
         */
        String fileId, fileName, attachmentName;


        @Override
        protected String doInBackground(String... params) {
            fileName = params[0];
            fileId = params[1];
            attachmentName = params[2];
            String rootPath = FileUtility.getSDPath().getAbsolutePath();
            Map<String, String> cookies = new HashMap<>();
            // Cookie names and values are collected into a map here, but the download call below
            // is not given this map.
            List<Cookie> list = CookieUtil.getCookieList(BaseActivity.this);
            for (Cookie cookie : list) {
                cookies.put(cookie.name(), cookie.value());
            }
            Map<String, String> params1 = new HashMap<>();

            params1.put("id", fileId);

            // Refuses attachment names that resolve outside the files folder; the resulting null
            // stops onPostExecute.
            if (!isWithinFolder(new File(rootPath + "/ztoa/files"), new File(rootPath + "/ztoa/files/" + attachmentName))) {
                return null;
            }

            // Downloads only when the file is missing; an existing file of the same name is opened
            // as is.
            if (!new File(rootPath + "/ztoa/files/" + attachmentName).exists()) {
                HttpClientUtil.download(BaseActivity.this, params1, Main.protocol + "://" + Main.address +
                                BaseActivity.this.getString(R.string.url_root_path) + "/attachmentController/downFile.action",
                        rootPath + "/ztoa/files/" + attachmentName);
            }
            return rootPath + "/ztoa/files/" + attachmentName;
        }

        @Override
        protected void onPostExecute(String realPath) {

            if (realPath == null) {
                return;
            }

            // The picture check uses fileName, while the path opened is built from attachmentName.
            if (TeeOpenFile.checkFileIsPicture(fileName)) {
                Intent intent = new Intent(BaseActivity.this, MyImageView.class);
                intent.putExtra("picurl", realPath);
                intent.putExtra("filename", fileName);
                BaseActivity.this.startActivity(intent);
            } else {
                Intent intent = TeeOpenFile.openFile(realPath, null);
                BaseActivity.this.startActivity(intent);
            }
        }
    }

    public void ShowPicOrFile(int fileId, String fileName, String attachmentName) {
        // fileId is turned into a String to match the task's String parameters.
        new GetFileDataTask().execute(fileName, String.valueOf(fileId), attachmentName);
    }


    //显示进度条
    public void showLoadingDialog() {

        Runnable runnableUi = new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) {
                    return;
                }
                loadingDialog.show();
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                HANDLER.post(runnableUi);
            }
        };
        thread.start();
    }

    //去除进度条
    public void dismissDialog() {

        // Posted to the main thread like showLoadingDialog; it does nothing if the dialog is
        // hidden.
        Runnable runnableUi = new Runnable() {
            @Override
            public void run() {
                if (loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                HANDLER.post(runnableUi);
            }
        };
        thread.start();
    }

    public void goBack() {
        this.finish();
    }

    public void showToast(String str) {
        // One Toast is reused, so rapid calls replace the text on screen instead of queueing new
        // toasts.
        if (toast == null) {
            toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    public void showToast(int a) {
        if (toast == null) {
            // The int is shown as digits, not resolved as a string resource: showToast(5) displays
            // "5".
            toast = Toast.makeText(this, a + "", Toast.LENGTH_SHORT);
        }
        toast.setText(a + "");
        toast.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after onCreate.
        needRefresh();
    }

    public void needRefresh() {

    }

    public void showNewLoadingDialog(final String tips) {

        Runnable runnableUi = new Runnable() {
            @Override
            public void run() {
                // Created lazily on the main thread. If the dialog is already showing, the new
                // tips are not applied.
                if (null == newLoadingdialog) {
                    newLoadingdialog = new ProgressDialog(BaseActivity.this);
                }
                if (newLoadingdialog.isShowing()) {
                    return;
                }
                newLoadingdialog.setMessage(tips);
                newLoadingdialog.show();
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                HANDLER.post(runnableUi);
            }
        };
        thread.start();
    }

    public void showNewLoadingDialog() {

        Runnable runnableUi = new Runnable() {
            @Override
            public void run() {
                if (null == newLoadingdialog) {
                    newLoadingdialog = new ProgressDialog(BaseActivity.this);
                }
                if (newLoadingdialog.isShowing()) {
                    return;
                }
                // Same as the tips overload, but with a fixed default message.
                newLoadingdialog.setMessage("数据加载中 请稍后");
                newLoadingdialog.show();
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                HANDLER.post(runnableUi);
            }
        };
        thread.start();
    }

    public void dismissNewLoadingDialog() {

        Runnable runnableUi = new Runnable() {
            @Override
            public void run() {
                // The null check covers the case where no new loading dialog was ever shown.
                if (newLoadingdialog != null && newLoadingdialog.isShowing()) {
                    newLoadingdialog.dismiss();
                }
            }
        };

        Thread thread = new Thread() {
            @Override
            public void run() {
                HANDLER.post(runnableUi);
            }
        };
        thread.start();
    }

    public void showActivity(Context context, Class<?> targetactivity) {
        // The context argument only builds the intent; this activity is the one that starts it.
        Intent intent = new Intent(context, targetactivity);
        startActivity(intent);
    }

    public void showActivity(Context context, Class<?> targetactivity, Bundle bundle) {
        Intent intent = new Intent(context, targetactivity);
        // Copies every extra in the bundle into the intent.
        intent.putExtras(bundle);
        startActivity(intent);
    }

    public String getImUrl() {
        return myApp.getImUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 捕捉返回按键(keyCode==4)、Home键(keyCode==3)
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) && event.getRepeatCount() == 0) {
            needAlarm = false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        // 界面被覆盖时发出告警并退出程序
        if (needAlarm) {
            Toast.makeText(getApplicationContext(), "您的登陆界面被覆盖，请确认登陆环境是否安全", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, AlarmService.class);
            startService(intent);
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                    return;
                }
            }, 3000);
        }
        super.onPause();
    }
}
