/*
 * Gives fragments a shared base that builds their view once through subclass hooks, owns the
 * loading dialogs and toast, and sends form posts, multipart uploads and file downloads over
 * OkHttp. Network callbacks run on OkHttp threads and reach the UI by posting Messages to a
 * main-looper Handler: what 1000 carries a result string to onCallBackFromThread, and what 1001
 * carries a percentage to onDownLoadProgress, with arg1 holding the caller's mark. That Handler
 * and the loading dialog are created in onCreateView, so requests and dialog calls must come after
 * the view exists. The last upload or download call and the download target file are kept, so
 * ProgressCallBack can cancel the call and delete the file.
 */
package com.alnenix.app.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.TeeOpenFile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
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

public abstract class BaseFragment extends Fragment {
    public ProgressDialog PROGRESS_DIALOG = null;
    /**
     * Recreated on every onCreateView; every network path posts its results here, so it must be
     * non-null before a request starts.
     */
    private Handler handler;
    public View rootView;
    /**
     * Holds only the latest upload or download call. Posts keep their call in a local variable, so
     * getCall never returns one.
     */
    private Call call;
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public boolean isShowDownLoadDialog = true;
    /**
     * Set before the cache check in startHttpByDownLoad, so the cancel callback can delete the
     * target whether or not a transfer ran.
     */
    private File download_file;

    /**
     * 网络请求的URL根路径
     */
    public static String URL_BASE = MyApp.getInstance().getHttpConnectUrl();
    /**
     * Content type given to every file part in multipart uploads.
     */
    private static final MediaType MEDIA_OBJECT_STREAM = MediaType.parse("application/octet-stream");
    private MyApp myApp;

    /**
     * 创建进行证书验证的HttpsClient 请求
     *
     * @return
     */
    public static OkHttpClient getUnsafeOkHttpClient() {

        try {
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the system's default trust anchors. The first
            // manager it returns is assumed to be an X509TrustManager.
            trustManagerFactory.init((KeyStore) null);
            final X509TrustManager defaultTrustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            // Create a trust manager that validates certificate chains with the platform defaults
            final X509TrustManager trustManager = new X509TrustManager() {
                @Override
                public void checkClientTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    defaultTrustManager.checkClientTrusted(chain, authType);
                }

                @Override
                public void checkServerTrusted(X509Certificate[] chain,
                                               String authType) throws CertificateException {
                    defaultTrustManager.checkServerTrusted(chain, authType);
                }

                @Override
                public X509Certificate[] getAcceptedIssuers() {
                    return defaultTrustManager.getAcceptedIssuers();
                }
            };

            // Install the trust manager
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            // Create an ssl socket factory with our trust manager
            final SSLSocketFactory sslSocketFactory = sslContext
                    .getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            })
                    .connectTimeout(Integer.MAX_VALUE, TimeUnit.MILLISECONDS)
                    .cookieJar(new CookieJar() {//取存取cookie
                        @Override
                        public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                            // 保存从 response 中获得的  cookie,url是request的url地址
                            CookieUtil.saveCookie(MyApp.getInstance(),cookies,url.url().toString());
                        }
                        @Override
                        public List<Cookie> loadForRequest(HttpUrl url) {// 为 request 提供 Cookie
                            // Returns every stored cookie for every request and ignores the target
                            // URL.
                            return CookieUtil.getCookieList(MyApp.getInstance());
                        }
                    })
                    .writeTimeout(10, TimeUnit.HOURS)//设置超时时间
                    .readTimeout(10, TimeUnit.HOURS);
            OkHttpClient okHttpClient = builder.build();

            return okHttpClient;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Subclasses supply the root view here. The other four hooks then run once, in the order init,
     * initView, initListener, initValue.
     */
    public abstract View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void init();

    public abstract void initView();

    public abstract void initListener();

    public abstract void initValue();

    /**
     * Created per fragment instance. Uploads derive a copy of it with a shorter write timeout.
     */
    OkHttpClient client = getUnsafeOkHttpClient();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an attached activity; getImUrl reads from this field.
        myApp = (MyApp) getActivity().getApplication();
        PROGRESS_DIALOG = new ProgressDialog(getActivity());

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the host activity to be a BaseActivity. The handler routes 1000 to
        // onCallBackFromThread, where String.valueOf turns a null obj into "null", and routes 1001
        // to onDownLoadProgress with the percent taken from arg2.
        handler = new Handler(((BaseActivity)getActivity()).getMainLooper()) {
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 1000:
                        onCallBackFromThread(String.valueOf(msg.obj), msg.arg1);
                        break;
                    case 1001:
                        onDownLoadProgress(msg.arg2, msg.arg1);
                        break;
                }
            }
        };
        // rootView is cached for the fragment's lifetime, so when the view is recreated the init
        // hooks are skipped and only the detach step below runs.
        if (rootView == null) {
            rootView = initLayout(inflater, container, savedInstanceState);
            // removeAllViewsInLayout clears every child of the old parent, not just rootView, so
            // the cached view can be attached again.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeAllViewsInLayout();
            }
            // The dialog is built before the hooks so that init and later hooks can already show
            // it.
            initLoadingDialog();
            init();
            //默认情况下创建了mView，才进行初始化
            initView();
            initListener();
            initValue();
        }
        // 缓存的mView需要判断是否已经被加过parent，
        // 如果有parent需要从parent删除，要不然会发生这个mView已经有parent的错误。
        if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeAllViewsInLayout();
        }
        return rootView;
    }

    /**
     * Returns null before a root view exists or for ids below 1. The cast is unchecked, so a wrong
     * type only fails at the caller's assignment.
     */
    protected <T extends View> T findViewById(int id) {
        if (rootView == null || id < 1)
            return null;
        return (T) rootView.findViewById(id);
    }
    /**
     * 初始化加载的对话框，并设置加载时的动画效果
     */
    private void initLoadingDialog() {
        loadingDialog = new Dialog(getActivity(), R.style.dialogStyle);
        loadingDialog.setContentView(R.layout.dialog_loading);
        // Touching outside dismisses the dialog, so a shown loader may close before dismissDialog
        // is called.
        loadingDialog.setCanceledOnTouchOutside(true);
        loadingDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // The animation is reloaded and restarted on every show, so it plays each time the
                // dialog reappears.
                ImageView img = (ImageView) loadingDialog.findViewById(R.id.img);
                Animation loadAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_loading_dialog);
                img.startAnimation(loadAnim);
            }
        });
    }




    /**
     * 访问网络的方法
     *
     * @param method 请求方式：POST、GET、DOWNLOAD、UPLOAD
     * @param url    请求的路径，可以是带http的全路径，也可以是不带根路径的相对路径
     * @param params 携带的参数
     * @param mark--回调时的标记
     */
    public void startHttpRequest(String method,String url, ArrayList<RequestParam> params, int mark) {
        /**
         *现在的做法都是一部分请求全路径(带有http)一部分请求半路径，
         * 故要进行判断，看url中是否包含http，不包含则拼接根路径。
         */
        if (!url.contains(URL_BASE)&&!url.contains("http")) {
            // A relative URL is prefixed with the application's current base URL, not the static
            // URL_BASE. For example, "/user/list.action" becomes getHttpConnectUrl() +
            // "/user/list.action".
            url = ((MyApp)getContext().getApplicationContext()).getHttpConnectUrl() + url;
        }

        Log.e("aa", "startHttpReqeust: "+url );

        // params must not be null: this loop and every sender iterate it.
        for (RequestParam param : params) {

            LogUtil.logE(param.getName()+"----"+param.getValue());
        }
        // Method names match case-sensitively. Any other string, such as "post", sends nothing and
        // no callback follows.
        if ("POST".equals(method)) {
            startHttpByPost(url,  params, mark);
        } else if ("GET".equals(method)) {
            startHttpByGet(url,  params, mark);
        } else if ("DOWNLOAD".equals(method)) {
            startHttpByDownLoad(url,  params, mark);
        } else if ("UPLOAD".equals(method)) {
            startHttpByUpLoad(url, params,  mark);
        }

    }

    /**
     * 上传文件请求
     *
     * @param url
     * @param params
     * @param mark
     */
    private void startHttpByUpLoad(String url, final ArrayList<RequestParam> params, final int mark) {
        upLoadFile( url, params, mark);
    }

    /**
     * 上传文件的请求方法
     *
     * @param url
     * @param params
     * @param mark
     * @param <T>
     */
    public <T> void upLoadFile( String url, ArrayList<RequestParam> params, int mark) {
        try {
            // FORM type makes the body multipart/form-data, which the server needs in order to
            // read named fields and files.
            MultipartBody.Builder builder = new MultipartBody.Builder();
            builder.setType(MultipartBody.FORM);

            for (RequestParam param : params) {
                // A "file" value may hold several paths joined by "=>-<=". Each path becomes a
                // part named file1, file2 and so on. For example, "a.jpg=>-<=b.png" gives
                // file1=a.jpg and file2=b.png. All other params become plain text fields.
                if (param.getName().equals("file")) {
                    // 多个文件路径以 "=>-<=" 分隔
                    String[] split = param.getValue().split("=>-<=");
                    File[] files = new File[split.length];
                    for (int h = 0; h < split.length; h++) {
                        files[h] = new File(split[h]);
                        builder.addFormDataPart(param.getName() + (h + 1), files[h].getName(), createProgressRequestBody(MEDIA_OBJECT_STREAM, files[h], mark));
                    }
                } else {
                    builder.addFormDataPart(param.getName(), param.getValue());
                }
            }

            MultipartBody multipartBody = builder.build();
            final Request request = new Request.Builder()
                    .url(url)
                    .post(multipartBody)
                    .build();

            // Derives a client with a 50-second write timeout and the same cookies and trust
            // settings. The call is stored so that ProgressCallBack can cancel it. If any step
            // above throws, the catch keeps it and no message is posted.
            call = client.newBuilder().writeTimeout(50, TimeUnit.SECONDS).build().newCall(request);
            call.enqueue(new MyCallBack(mark));
        } catch (Exception e) {

        }
    }

    /**
     * Streams the file in reads of up to 2048 bytes. After each read it posts a 1001 message with
     * the cumulative percent. This runs on an OkHttp thread, so handler must already be set.
     */
    public <T> RequestBody createProgressRequestBody(final MediaType contentType, final File file, final int mark) {
        return new RequestBody() {
            @Override
            public MediaType contentType() {
                return contentType;
            }

            @Override
            public long contentLength() {
                return file.length();
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                try {
                    Source source;
                    source = Okio.source(file);
                    Buffer buf = new Buffer();
                    long remaining = contentLength();
                    long current = 0;
                    for (long readCount; (readCount = source.read(buf, 2048)) != -1; ) {
                        sink.write(buf, readCount);
                        current += readCount;
                        Message message = handler.obtainMessage();
                        message.what = 1001;
                        // Computed in double, then truncated. For example, after 2048 of 10000
                        // bytes, 20.48 becomes 20. An empty file never enters the loop, so
                        // division by zero cannot occur.
                        message.arg2 = (int) ((double) current / (double) remaining * 100);
                        message.arg1 = mark;
                        handler.sendMessage(message);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    private void startHttpByDownLoad(String url, ArrayList<RequestParam> params, final int mark) {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(5000, TimeUnit.MILLISECONDS)//设置连接超时
                .cookieJar(new CookieJar() {//取存取cookie
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {

                    }

                    @Override
                    public List<okhttp3.Cookie> loadForRequest(HttpUrl url) {
                        ArrayList<okhttp3.Cookie> list = new ArrayList<>();
                        okhttp3.Cookie cookie = new okhttp3.Cookie.Builder()
                                .path("/")
                                .name("OAOP_JSESSIONID")
                                .value(Main.JSESSIONID)
                                .domain(Main.address.split(":")[0])
                                .build();
                        list.add(cookie);
                        return list;
                    }
                })
                .build();
        // Defaults to "temp.log" unless a yxq_file_name param is given; if several are given, the
        // last one wins.
        String name = "temp.log";
        for (RequestParam param : params) {
            if ("yxq_file_name".equals(param.getName()))
                name = param.getValue();
        }
        final File file = new File(Constant.FILE_PATH, name);
        download_file = file;

        // An existing file counts as already downloaded: completion is posted at once and no
        // request is made. The posted path joins the two strings directly, while the File inserts
        // a separator, so they name the same file only when FILE_PATH ends with one.
        if (file.exists()) {
            Message message = handler.obtainMessage();
            message.what = 1000;
            message.arg1 = mark;
            message.obj = Constant.FILE_PATH + name;
            handler.sendMessage(message);
            return;
        }
        File dir = new File(Constant.FILE_PATH);
        if (!dir.exists())
            dir.mkdirs();
        // Every param, including yxq_file_name, is also sent as a form field of the POST.
        FormBody.Builder builder = new FormBody.Builder();
        for (RequestParam param : params) {
            builder.add(param.getName(), param.getValue());
        }
        FormBody formBody = builder.build();
        okhttp3.Request request = new okhttp3.Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        call = client.newCall(request);
        final String finalName = name;

        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(okhttp3.Call call, IOException e) {


            }

            @Override
            public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                InputStream is = null;
                byte[] buf = new byte[2048];
                int len = 0;
                FileOutputStream fos = null;
                try {
                    is = response.body().byteStream();//获得流
                    // contentLength is -1 when the server gives no length. In that case the
                    // computed progress comes out negative.
                    long total = response.body().contentLength();
                    fos = new FileOutputStream(file);//需要指定写入的路径
                    long sum = 0;
                    while ((len = is.read(buf)) != -1) {
                        fos.write(buf, 0, len);
                        sum += len;
                        Message message = handler.obtainMessage();
                        // For example, with a total of 4096 bytes, after the first 2048-byte read
                        // (2048 / 4096) * 100 gives 50.
                        int progress = (int) (sum * 1.0f / total * 100);
                        message.what = 1001;
                        message.arg2 = progress;
                        message.arg1 = mark;
                        handler.sendMessage(message);
                    }
                    fos.flush();
                    //下载完成
                    Message message = handler.obtainMessage();
                    message.what = 1000;
                    message.arg1 = mark;
                    message.obj = Constant.FILE_PATH + finalName;
                    handler.sendMessage(message);

                } catch (Exception e) {
                    // Deleting the partial file keeps the existence check above from treating it
                    // as a finished download next time. No completion message is sent.
                    file.delete();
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
     * Sends params as a url-encoded form on the shared client. MyCallBack delivers the body text
     * under the given mark.
     */
    private void startHttpByPost(String url, ArrayList<RequestParam> params, final int mark) {
        FormBody.Builder builder = new FormBody.Builder();
        for (RequestParam param : params) {
            builder.add(param.getName(), param.getValue());
        }
        FormBody formBody = builder.build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        okhttp3.Call call = client.newCall(request);
        call.enqueue(new MyCallBack(mark));

    }

    private void startHttpByGet(String url, ArrayList<RequestParam> params, int mark) {

    }

    /**
     * 附件的下载进度监听
     *
     * @param progress
     * @param mark
     */
    public void onDownLoadProgress(int progress, int mark) {

    }


    /**
     * 处理请求回调，mark为2000时打开下载的附件
     *
     * @param obj
     * @param mark
     */
    public void onCallBackFromThread(String obj, int mark) {
        // Subclasses override this to handle their own marks. For mark 2000, obj is taken as a
        // local file path, such as the one a finished download reports.
        LogUtil.logErrorOnNet("fragment--  " + mark + "\t" + obj);
        if (mark == 2000) {

            DialogUtil.showProgressBar((BaseActivity) getActivity(), "", 100, false, null);
            // Pictures open in MyImageView with the path as "picurl". Other files use the Intent
            // that TeeOpenFile builds for the path.
            if (TeeOpenFile.checkFileIsPicture(obj)) {
                Intent intent = new Intent(getActivity(), MyImageView.class);
                intent.putExtra("picurl", obj);
                intent.putExtra("filename", "pic.jpg");
                startActivity(intent);
            } else {
                Intent intent = TeeOpenFile.openFile(obj, null);
                startActivity(intent);
            }
        }
    }

    /**
     * Returns a new empty list on each call, so callers can add to it freely. Subclasses may
     * override it to supply common fields.
     */
    public ArrayList<RequestParam> getDefaultParam() {
        return new ArrayList<>();
    }

    public Call getCall() {
        return call;
    }

    public File getFile() {
        return download_file;
    }



    /**
     * 进度框的回调：取消请求并删除已下载的文件，内部类
     */
    public class ProgressCallBack implements DialogUtil.OnCallBackListener {

        /**
         * Ignores both arguments. It cancels the latest stored call, then deletes the download
         * file so that a partial file is not later taken as cached.
         */
        @Override
        public void onCallBack(int i, Object object) {
            Call call = getCall();
            File file = getFile();
            if (call != null) {
                call.cancel();
            }
            if (file != null && file.exists()) {
                file.delete();
            }
            DialogUtil.showProgressBar((BaseActivity) getActivity(),"",1,false,null);
        }
    }
    /*=================================OKhttp=======================================
    */
    class MyCallBack implements okhttp3.Callback {
        /**
         * Echoed back as arg1 so the receiver can tell which request the body answers.
         */
        private int mark;

        public MyCallBack(int mark) {
            this.mark = mark;
        }
        @Override
        public void onFailure(Call call, IOException e) {
        }
        @Override
        public void onResponse(Call call, okhttp3.Response response) throws IOException {
            android.os.Message message = handler.obtainMessage();
            message.what = 1000;
            message.arg1 = mark;
            // The whole body is read into a String on the OkHttp thread before posting, which also
            // consumes and closes the body.
            message.obj = response.body().string();
            handler.sendMessage(message);
        }
    }
    /*=================================网络请求===================================
    */
    /***
     * 将传入的dip值转换为px值
     *
     * @param context 上下文
     * @param dip     dip值
     * @return 返回px值
     */
    public static int dip2px(Context context, float dip) {
        // Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
        // 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }
//获取然后跳转到查看
    public void ShowPicOrFile(int fileId, String fileName, String attachmentName) {
        // Argument order must match doInBackground: index 0 is the display name, 1 the id and 2
        // the stored attachment name.
        new GetFileDataTask().execute(fileName, String.valueOf(fileId), attachmentName);
    }

    /**
     * Fetches an attachment by id into the SD card's ztoa/files folder, then opens it from the UI
     * thread in onPostExecute.
     */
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
            Map<String, String> sessionId = new HashMap<>();
            sessionId.put("OAOP_JSESSIONID", Main.JSESSIONID);
            Map<String, String> param = new HashMap<>();
            param.put("id", fileId);
            File file = new File(path + "/ztoa/files/" + attachmentName);
            // A file with this attachment name already on disk is reused without downloading.
            // getContext and getString run on the background thread, so the fragment must stay
            // attached until this finishes.
            if (!file.exists()) {
                //下载文件
                HttpClientUtil.download(getContext(), param, Main.protocol+"://" + Main.address + getString(R.string.url_root_path) + "/attachmentController/downFile.action", path + "/ztoa/files/" + attachmentName);
            }
            return path + "/ztoa/files/" + attachmentName;
        }

        @Override
        protected void onPostExecute(String s) {
            // The picture check tests the display name, not the stored path. The viewer receives
            // the stored path plus the display name.
            if (TeeOpenFile.checkFileIsPicture(fileName)) {
                Intent intent = new Intent(getActivity(), MyImageView.class);
                intent.putExtra("picurl", s);
                intent.putExtra("filename", fileName);
                startActivity(intent);
            } else {
                Intent intent = TeeOpenFile.openFile(s, null);
                startActivity(intent);
            }
        }
    }

    public void onClick(View v) {
        // Only the left navigation button is handled. A subclass override must call super to keep
        // the back behaviour.
        if (v.getId() == R.id.navigation_left_btn) {
            goBack();
        }
    }

    public void goBack() {
        // Finishes the whole host activity rather than popping this fragment.
        getActivity().finish();
    }

    /*=================================dialog===================================*/

    public Dialog loadingDialog = null;
    /**
     * Reused across calls, so a new message replaces the text of the current toast instead of
     * queueing another one.
     */
    private Toast toast;

    public void showLoadingDialog() {
        // loadingDialog exists only after onCreateView, so calling this earlier throws a
        // NullPointerException.
        if (loadingDialog.isShowing())
            return;
        loadingDialog.show();
    }

    public void dismissDialog() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String str) {
        if (toast == null) {
            // Created on first use with the activity context; later calls only change its text.
            toast = Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT);
        }
        toast.setText(str);
        toast.show();
    }

    /***********************IM功能*********************/
    /**
     * 获取即时通讯服务器URL地址
     *
     * @return
     */
    public String getImUrl() {
        return myApp.getImUrl();
    }
    /**
     * Created lazily and independent of loadingDialog. Both can be shown at once.
     */
    ProgressDialog newLoadingdialog;
    public void showNewLoadingDialog(String msg) {
        if (newLoadingdialog == null) {
            newLoadingdialog = new ProgressDialog(getActivity());
        }
        // While the dialog is showing, a new message is ignored rather than replacing the visible
        // text.
        if (newLoadingdialog.isShowing()) {
            return;
        }
        newLoadingdialog.setMessage(msg);
        newLoadingdialog.show();
    }

    public void showNewLoadingDialog() {
        if (newLoadingdialog == null) {
            newLoadingdialog = new ProgressDialog(getActivity());
        }
        if (newLoadingdialog.isShowing()) {
            return;
        }
        newLoadingdialog.setMessage("数据加载中 请稍后");
        newLoadingdialog.show();
    }

    public void dismissNewLoadingDialog() {
        // The null check lets this run safely even if no new-style loader was ever shown.
        if (newLoadingdialog != null && newLoadingdialog.isShowing()) {
            newLoadingdialog.dismiss();
        }
    }
}
