/*
 * Hosts a WebView that shows a local page whose path arrives in the launching intent, and connects
 * that page to native features: camera capture, multi-image picking, file picking, handwriting
 * results, and attachment download, open and upload. Native results come back through
 * onActivityResult. Images are shrunk by comp and written as JPEGs under the external capture
 * folder. Each result is handed to the page by loading a javascript: URL that calls a function
 * whose name is held in a field. Network work runs in AsyncTask subclasses that call
 * HttpClientUtil, then on the UI thread hide the shared PROGRESS_DIALOG and either call a page
 * function or start a viewer activity. The bitMap field is shared by the camera and album paths
 * and is recycled before each new decode.
 */
package com.alnenix.app.frame;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.bumptech.glide.Glide;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.FileUtils;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.TeeOpenFile;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.widget.view.LeanTextView;
import com.alnenix.app.widget.view.filepicker.controller.DialogSelectionListener;
import com.alnenix.app.widget.view.filepicker.view.FilePickerDialog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebviewHTMLActivity extends BaseActivity {

    public TextView TITLE_TEXTVIEW = null;
    public ProgressDialog PROGRESS_DIALOG = null;
    public Handler HANDLER = null;
    public WebView webview = null;
    public String url = null;
    public String title = null;
    public ImageView GOBACK = null;
    /**
     * Name of the page function that receives request 1001 results; when it is null the result is
     * dropped.
     */
    private String qrCodeCallbackFunc = null;
    /**
     * Name of the page function that receives request 1002 results, with the same null rule as the
     * scanner callback.
     */
    private String voiceCallbackFunc = null;
    /**
     * Page function that receives camera, album and file-picker results, each as a JSON array of
     * objects with name and path; when null those results are not reported.
     */
    private String takePhotoCallbackFunc = null;
    /**
     * Page function that UploadPhotoTask.onPostExecute calls with the uploaded attachments array.
     */
    private String uploadPhotoCallBackFunc = null;
    public String holdTitle = null;
    /**
     * photoUri and photoFilePath describe the same capture target; the CAMERA_WITH_DATA branch
     * reads photoFilePath back, because the picture is read from that file and not from the
     * returned intent.
     */
    public Uri photoUri = null;
    public String photoFilePath = null;

    /**
     * Sent as the attachmentId form field by UploadFileTask; it stays 0 unless set from outside.
     */
    public int attachId = 0;


    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The views looked up below exist only once the layout is set, which this class does only
        // in initLayout, so that must already have run.
        super.onCreate(savedInstanceState);
        //添加Activity到容器中
        ExitApplication.getInstance().addActivity(this);
        Intent intent = getIntent();
        this.url = intent.getStringExtra("url");
        this.title = intent.getStringExtra("title");
        this.TITLE_TEXTVIEW = (TextView) findViewById(R.id.titleTextView);
        this.PROGRESS_DIALOG = new ProgressDialog(this);
        this.GOBACK = (ImageView) findViewById(R.id.goBack);
        // The title extra is optional; without it the text view keeps whatever the layout gives
        // it.
        if (this.title != null) {
            this.TITLE_TEXTVIEW.setText(this.title);
        }

        this.GOBACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow goes through onBackPressed, which only finishes, so both ways out
                // behave the same.
                WebviewHTMLActivity.this.onBackPressed();
            }
        });

        webview = (WebView) findViewById(R.id.webview);
        // 允许https页面加载http内容
        if (Build.VERSION.SDK_INT >= 21) {
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webview.getSettings().setPluginState(WebSettings.PluginState.ON);
        webview.getSettings().setJavaScriptEnabled(true);    //设置支持js
        //禁止file页面跨源访问文件
        if (Build.VERSION.SDK_INT >= 17) {
            webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webview.getSettings().setAllowFileAccessFromFileURLs(false);
        }
        webview.getSettings().setAllowContentAccess(true);
        webview.getSettings().setAllowFileAccess(true);   //设置支持文件
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

        // Downloads are not handled in the app: every download link is handed to the system as an
        // ACTION_VIEW intent for its URL, so whichever app handles that scheme receives it.
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                WebviewHTMLActivity.this.startActivity(intent);
            }
        });
        webview.loadUrl("file://" + this.url);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initLayout() {
        // The only setContentView in this class; onCreate and initView both depend on it having
        // run before they call findViewById.
        setContentView(R.layout.webview_activity);
    }

    private RelativeLayout rlReload;
    private Button btnReload;
    private ProgressBar progressBar;

    private LeanTextView tvLogo1;
    private LeanTextView tvLogo2;
    private LeanTextView tvLogo3;

    /**
     * Groups the three watermark views so initListener can configure them in one loop.
     */
    private ArrayList<LeanTextView> logoList = new ArrayList<>();


    @Override
    public void initView() {
        rlReload = (RelativeLayout) findViewById(R.id.rlReload);
        btnReload = (Button) findViewById(R.id.btnReload);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // A maximum of 100 lets the bar take a percentage directly.
        progressBar.setMax(100);
        tvLogo1 = (LeanTextView) findViewById(R.id.tvLogo1);
        tvLogo2 = (LeanTextView) findViewById(R.id.tvLogo2);
        tvLogo3 = (LeanTextView) findViewById(R.id.tvLogo3);

        logoList.add(tvLogo1);
        logoList.add(tvLogo2);
        logoList.add(tvLogo3);
    }

    @Override
    public void initListener() {
        btnReload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reload overlay is hidden first so the page shows while it loads again.
                rlReload.setVisibility(View.GONE);
                webview.loadUrl(url);
            }
        });

        // Read before the watermark check; its user name becomes the watermark text.
        LoginVO loginVO = MyApp.getInstance().getLoginVO();

        // The watermark appears only when the intent carries water_mark set to true; a missing
        // extra defaults to false and leaves the views as the layout set them.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().getBoolean("water_mark", false)) {
            Iterator<LeanTextView> iterator = logoList.iterator();
            while (iterator.hasNext()) {
                LeanTextView lText = iterator.next();
                // Made non-clickable so the overlay text does not react to taps.
                lText.setClickable(false);
                lText.setVisibility(View.VISIBLE);
                lText.setText(loginVO.getRtData().getUserName());
            }
        }


    }


    /**
     * 拍照上传
     */
    public void TakePhoto() {
        // The capture intent is built only after Dexter reports the camera permission granted. A
        // denial shows a toast, and nothing is launched.
        Dexter.withActivity(this).withPermission(Manifest.permission.CAMERA).withListener(new PermissionListener() {

            @Override
            public void onPermissionGranted(PermissionGrantedResponse response) {
                try {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // File name is built from the pattern yyyyMMddssSSS plus .jpg; the pattern has
                    // no hour or minute fields.
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddssSSS");
                    String filename = timeStampFormat.format(new Date()) + ".jpg";
                    File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/capture/");
                    File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/capture/"
                            + filename);
                    // The folder must exist before the camera app writes into it, because
                    // EXTRA_OUTPUT points at a file inside it.
                    if (!path.exists()) {
                        path.mkdirs();
                    }
                    photoUri = Uri.fromFile(file);
                    // Kept as a plain path so the CAMERA_WITH_DATA branch can decode the picture
                    // from disk.
                    photoFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/capture/" + filename;
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);

                    // The outcome arrives in onActivityResult under CAMERA_WITH_DATA.
                    startActivityForResult(intent, CAMERA_WITH_DATA);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPermissionDenied(PermissionDeniedResponse response) {
                showToast("需要授予相机权限");
            }

            @Override
            public void onPermissionRationaleShouldBeShown(PermissionRequest request, PermissionToken token) {

            }
        }).check();
    }

    /**
     * 选择图片上传
     */
    public void SelectPhoto() {
        // 自由配置选项
        ImgSelConfig config = new ImgSelConfig.Builder(this, new ImageLoader() {
            // The picker draws thumbnails through this loader, which loads each path into the
            // given view with Glide. The chosen paths, up to nine, come back under
            // PHOTO_PICKED_WITH_DATA as a string list under ImgSelActivity.INTENT_RESULT.
            @Override
            public void displayImage(Context context, String path, ImageView imageView) {
                Glide.with(context).load(path).into(imageView);
            }
        })
                // 是否多选
                .multiSelect(true)

                // 是否记住上次选中记录
                .rememberSelected(false)

                // "确定"按钮背景色
                .btnBgColor(Color.GRAY)

                // "确定"按钮文字颜色
                .btnTextColor(Color.BLUE)

                // 状态栏颜色
                .statusBarColor(Color.parseColor("#3F51B5"))

                // 返回图标ResId
                .backResId(R.drawable.abc_ic_ab_back_material)

                .title("图片")

                .titleColor(Color.WHITE)
                .titleBgColor(Color.parseColor("#3F51B5"))

                // 最大选择图片数量
                .maxNum(9)

                .build();

        // 跳转到图片选择器
        ImgSelActivity.startActivity(this, config, PHOTO_PICKED_WITH_DATA);
    }

    public void SelectFile() {
        // The dialog runs inside this activity, so no activity result is produced and the listener
        // below delivers the choice itself.
        FilePickerDialog filePickerDialog = new FilePickerDialog(this);
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {

            @Override
            public void onSelectedFilePaths(String[] paths) {
                Intent intent = new Intent();
                // Only the first selected path is forwarded; any further selections are ignored.
                intent.putExtra("file", paths[0]);
                // Calls onActivityResult directly, with FILE_PICKED_WITH_DATA as both request and
                // result code, so a picked file goes through the same branch as a real activity
                // result.
                onActivityResult(FILE_PICKED_WITH_DATA, FILE_PICKED_WITH_DATA, intent);
            }
        });
        filePickerDialog.show();
    }

    /**
     * 用于显示文件或者图片展示
     *
     * @param attachmentId
     * @param attachmentUrl
     * @param fileName
     * @param canEdit
     */
    public void ShowPicOrFile(int attachmentId, String attachmentUrl, String fileName, String canEdit) {
        // GetFileDataTask reads these by position. attachmentUrl lands in its fileName, which
        // decides between picture and document and is passed to the viewer. fileName lands in
        // attachmentName, the local file name under /ztoa/files/.
        new GetFileDataTask().execute(attachmentUrl, String.valueOf(attachmentId), fileName, canEdit);
    }

    /**
     * Request codes matched in onActivityResult; 1001 and 1002 are matched as literals.
     * FILE_PICKED_WITH_DATA is only passed in by SelectFile, and DOUCUMENTS_CONTROL is compared in
     * onCallBackFromThread.
     */
    private static final int FILECHOOSER_RESULTCODE = 10001;
    private static final int CAMERA_WITH_DATA = 1010;
    private static final int PHOTO_PICKED_WITH_DATA = 1011;
    private static final int HAND_WRITE_DATA = 1012;
    private static final int DOUCUMENTS_CONTROL = 10002;
    private static final int FILE_PICKED_WITH_DATA = 1014;

    /**
     * Pending chooser callback; every exit of the FILECHOOSER_RESULTCODE branch answers it once,
     * with a Uri or null, and then clears it, so the next request starts from null.
     */
    public ValueCallback<Uri> mUploadMessage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // One stream variable serves every image branch; each write reassigns it and closes it in
        // a finally block.
        FileOutputStream fos = null;
        // This block stands apart from the else-if chain below; after it runs, the chain matches
        // nothing, because 10001 is none of its codes.
        if (requestCode == FILECHOOSER_RESULTCODE)
        {
            if (null == mUploadMessage) {
                return;
            }
            Uri result = null;
            if (data != null && resultCode == RESULT_OK) {
                result = data.getData();
            }
            // A cancel or an empty result is answered with null, so the page's chooser is not left
            // waiting.
            if (result == null) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            // The returned content Uri is turned into a filesystem path, then wrapped again as a
            // file Uri; if no path can be found the answer is null.
            String ss = FileUtils.getPath(this, result);
            if (TextUtils.isEmpty(ss)) {
                mUploadMessage.onReceiveValue(null);
                mUploadMessage = null;
                return;
            }
            Uri uri = Uri.fromFile(new File(ss));
            mUploadMessage.onReceiveValue(uri);
            mUploadMessage = null;
        }
        // Scanner result: the "result" string is wrapped in double quotes as the only argument.
        // For example, a result of abc with a callback named onScan loads
        // javascript:onScan("abc"); a missing extra becomes "".
        if (requestCode == 1001) {
            if (RESULT_OK != resultCode) {
                return;
            }
            String result = data.getStringExtra("result");
            if (result == null) {
                result = "";
            }
            if (qrCodeCallbackFunc != null) {
                webview.loadUrl("javascript:" + qrCodeCallbackFunc + "(\"" + result + "\")");
            }

        } else if (requestCode == 1002) {
            // Same handling as 1001, but the result is sent to voiceCallbackFunc.
            if (RESULT_OK != resultCode) {
                return;
            }
            String result = data.getStringExtra("result");
            if (result == null) {
                result = "";
            }
            if (voiceCallbackFunc != null) {
                webview.loadUrl("javascript:" + voiceCallbackFunc + "(\"" + result + "\")");
            }
        } else if (requestCode == PHOTO_PICKED_WITH_DATA) {
            /**
             * 从相册返回的数据
             */
            if (data == null) {
                // A null intent means the picker was closed without a choice.
                return;
            }
            // Each selected image is written as its own JPEG, and the page function is called once
            // per image, each time with a one-element array.
            List<String> imgs = data.getStringArrayListExtra(ImgSelActivity.INTENT_RESULT);
            for (String path : imgs) {
                /**
                 * 回收上个图片占用的内存
                 */
                if (bitMap != null) {
                    bitMap.recycle();
                }

                // Each image is decoded at full size before comp shrinks it.
                bitMap = BitmapFactory.decodeFile(path);

                try {
                    String dirPathCompress = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/capture";
                    File dir = new File(dirPathCompress);
                    if (!dir.exists()) {
                        dir.mkdir();
                    }
                    // A fresh timestamped name is made for every image in the loop.
                    SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddssSSS");
                    String fileNameCompress = timeStampFormat.format(new Date()) + ".jpg";
                    File fCompress = new File(dirPathCompress, fileNameCompress);
                    fos = new FileOutputStream(fCompress);

                    // comp lowers the JPEG quality if needed and downsamples toward 480 by 800
                    // (see comp); the result is then written at quality 90.
                    bitMap = comp(bitMap);
                    bitMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                    if (takePhotoCallbackFunc != null) {
                        // Reports the compressed copy, not the original, for example
                        // [{"name":"X.jpg","path":"<dir>/X.jpg"}] where <dir> is dirPathCompress.
                        webview.loadUrl("javascript:" + takePhotoCallbackFunc + "([{\"name\":\"" + fileNameCompress
                                + "\",\"path\":\"" + dirPathCompress + "/" + fileNameCompress + "\"}])");
                    }
                } catch (Exception e) {
                    // If decoding fails, decodeFile returns null, comp then throws, and the
                    // exception lands here; that image is skipped and the page is not called for
                    // it.
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            // Closed on every iteration, whether or not the write succeeded.
                            fos.close();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }

            }
        } else if (requestCode == CAMERA_WITH_DATA) {
            /**
             * 拍照之后返回的文件路径
             */
            if (photoFilePath == null) {
                // Without a pending capture path there is nothing to decode.
                return;
            }
            /**
             * 回收上个图片占用的内存
             */
            if (bitMap != null) {
                bitMap.recycle();
            }
            bitMap = BitmapFactory.decodeFile(photoFilePath);
            // Cleared right after decoding, so a repeated result without a new capture returns
            // early.
            photoFilePath = null;

            try {
                String dirPathCompress = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ztoa/capture";
                File dir = new File(dirPathCompress);
                if (!dir.exists()) {
                    dir.mkdir();
                }
                SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddssSSS");
                String fileNameCompress = timeStampFormat.format(new Date()) + ".jpg";
                File fCompress = new File(dirPathCompress, fileNameCompress);
                fos = new FileOutputStream(fCompress);
                bitMap = comp(bitMap);
                bitMap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                if (takePhotoCallbackFunc != null) {
                    // Same JSON shape as the album branch, built from the compressed file's
                    // getName and getPath.
                    webview.loadUrl("javascript:" + takePhotoCallbackFunc + "([{\"name\":\"" + fCompress.getName()
                            + "\",\"path\":\"" + fCompress.getPath() + "\"}])");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }

        } else if (requestCode == HAND_WRITE_DATA) {
            if (data != null) {
                // The returned base64 PNG becomes a data URI.
                String datas = "data:image/png;base64," + data.getStringExtra("result");
                String id = data.getStringExtra("itemId");
                // Newlines are removed because a raw newline would end the JavaScript string
                // literal. The page function RenderSingleHandWrite is fixed here and receives the
                // image and the "itemId" extra.
                webview.loadUrl("javascript:RenderSingleHandWrite(\"" + datas.replace("\n", "") + "\",\"" + id + "\")");

            }
        } else if (requestCode == FILE_PICKED_WITH_DATA) {
            if (data == null) {
                return;
            }
            // The path comes from the intent that SelectFile builds under the "file" key.
            String tempFilePath = data.getStringExtra("file");
            Log.e("onActivityResult", "onActivityResult: " + tempFilePath);
            final File f = new File(tempFilePath);
            if (takePhotoCallbackFunc != null) {

                // Queued on the WebView's message loop, so the call runs after the dialog listener
                // that triggered it has returned; f is final so the Runnable can capture it.
                webview.post(new Runnable() {
                    @Override
                    public void run() {
                        webview.loadUrl("javascript:" + takePhotoCallbackFunc + "([{\"name\":\"" + f.getName()
                                + "\",\"path\":\"" + f.getPath() + "\"}])");
                    }
                });

            }
        }

    }

    /**
     * 获取文件的路径
     *
     * @param intent
     * @return
     */
    public String getPath(Intent intent) {
        // Resolves a picked Uri to a path: with an authority it reads the MediaStore DATA column;
        // without one (a bare path Uri) it uses the Uri path. A null intent or a null cursor gives
        // "".
        String path = "";
        if (intent == null) {
            return "";
        }
        Uri uri = intent.getData();
        String authority = uri.getAuthority();
        if (!TextUtils.isEmpty(authority)) {
            @SuppressWarnings("deprecation")
            Cursor cursor = this.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            if (null == cursor) {
                return "";
            }
            cursor.moveToFirst();
            path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
        } else {
            path = uri.getPath();
        }
        return path;
    }

    /**
     * Uploads one file, given as params[0], to /ntko/updateFile.action with attachId as
     * attachmentId. It returns the server's attachments as JSON array text; onPostExecute only
     * hides the dialog and does not use that text.
     */
    private class UploadFileTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            // JSON text is built by concatenation. For example, rtData [{sid:5},{sid:7}] gives
            // [{"id":5,"url":"/attachmentController/downFile.action?sid=5"},{"id":7,"url":"/attachmentController/downFile.action?sid=7"}].
            String temp = "[";

            String filesPath = params[0];
            Map<String, Object> Cookies = new HashMap<String, Object>();
            List<Cookie> cookieList = CookieUtil.getCookieList(WebviewHTMLActivity.this);
            for (Cookie cookie : cookieList) {
                Cookies.put(cookie.name(), cookie.value());
            }
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("attachmentId", String.valueOf(attachId));
            String url = MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path) + "/ntko/updateFile.action";
            String result = HttpClientUtil.uploadAipFile(getApplicationContext(), params1, filesPath, url, 10000);
            try {
                JSONObject json = new JSONObject(result);
                JSONArray rtData = json.getJSONArray("rtData");
                for (int i = 0; i < rtData.length(); i++) {
                    JSONObject item = rtData.getJSONObject(i);
                    temp = temp + "{\"id\":" + item.getInt("sid") + ",\"url\":\"/attachmentController/downFile.action?sid="
                            + item.getInt("sid") + "\"}";
                    // A comma goes between elements only, never after the last one.
                    if (i != rtData.length() - 1) {
                        temp += ",";
                    }
                }
                temp = temp + "]";
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure while parsing, such as a reply that is not JSON or has no rtData
                // array, yields an empty array.
                temp = "[]";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            // Hides the dialog that fileSaveReceiver showed before starting this task.
            PROGRESS_DIALOG.hide();
            super.onPostExecute(result);
        }
    }

    /**
     * Takes comma-separated local paths, a model and a modelId. It uploads all files in one form
     * post and passes the resulting attachments array to uploadPhotoCallBackFunc.
     */
    private class UploadPhotoTask extends AsyncTask<String, Void, String> {

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            ArrayList<Map<String, Object>> files = new ArrayList<Map<String, Object>>();
            Map<String, Object> map;
            String filesPath = params[0];
            String model = params[1];
            String modelId = params[2];
            // Each file's name is the text after its last slash. For example, "/a/x.jpg,/b/y.png"
            // gives x.jpg and y.png; a path with no slash keeps its whole text, since lastIndexOf
            // gives -1 and the substring starts at 0.
            for (String path : filesPath.split(",")) {
                map = new HashMap<String, Object>();
                map.put("fileName", path.substring(path.lastIndexOf("/") + 1));
                map.put("filePath", path);
                files.add(map);
            }

            Map<String, Object> Cookies = new HashMap<String, Object>();
            List<Cookie> cookieList = CookieUtil.getCookieList(WebviewHTMLActivity.this);
            for (Cookie cookie : cookieList) {
                Cookies.put(cookie.name(), cookie.value());
            }
            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("model", model);
            params1.put("modelId", modelId);
            String uploadUrl = MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
                    + getString(R.string.url_upload_attach);
            // model and modelId go as form fields next to the file parts.
            String result = HttpClientUtil.requestPostForm(getApplicationContext(), params1, files, uploadUrl, 10000);
            // Same concatenated id/url array as in UploadFileTask; a parse failure gives [].
            String temp = "[";
            try {
                JSONObject json = new JSONObject(result);
                JSONArray rtData = json.getJSONArray("rtData");
                for (int i = 0; i < rtData.length(); i++) {
                    JSONObject item = rtData.getJSONObject(i);
                    temp = temp + "{\"id\":" + item.getInt("sid") + ",\"url\":\"/attachmentController/downFile.action?sid="
                            + item.getInt("sid") + "\"}";
                    if (i != rtData.length() - 1) {
                        temp += ",";
                    }
                }
                temp = temp + "]";
            } catch (Exception e) {
                e.printStackTrace();
                temp = "[]";
            }
            return temp;
        }

        @Override
        protected void onPostExecute(String result) {
            PROGRESS_DIALOG.hide();
            // The array text is inserted unquoted, so the page function receives it as a
            // JavaScript array literal.
            webview.loadUrl("javascript:" + uploadPhotoCallBackFunc + "(" + result + ")");
            super.onPostExecute(result);
        }
    }

    /**
     * Holds the last decoded or compressed image between results; each image branch recycles it
     * before decoding the next, so only the most recent one stays in memory.
     */
    private Bitmap bitMap;

    /**
     * Re-encodes as JPEG at falling quality until the data is no larger than 1024 KB, then decodes
     * the bytes back. The returned bitmap carries the JPEG loss but keeps its pixel size.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        int options = 100;
        // 循环判断如果压缩后图片是否大于1024kb,大于继续压缩
        while (baos.toByteArray().length / 1024 > 1024) {
            // 重置baos即清空baos
            baos.reset();
            // 这里压缩options%，把压缩后的数据存放到baos中
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // 每次降低10
            options -= 10;
        }
        // Decoding the final bytes gives a bitmap that matches what was saved at the last quality
        // tried.
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, null);
        return bitmap;
    }

    /**
     * Two-pass file decode. The first pass reads only the bounds, and the second decodes with an
     * inSampleSize taken from the longer side against 480 wide or 800 high.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);// 此时返回bm为空

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        // For example, 3000×2000 is wider than tall and over 480, so be = (int)(3000/480) = 6. A
        // square image matches neither branch and keeps be = 1, no scaling.
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
             be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);

        return bitmap;
    }

    /**
     * Shrinks an in-memory bitmap. It encodes to JPEG once, at quality 50 instead of 100 if the
     * first encoding exceeds 1024 KB. Then it decodes those bytes with a sample size chosen like
     * getimage, so both file size and pixel count drop.
     */
    private Bitmap comp(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // Quality 50 is applied only when the quality-100 bytes are over the limit; otherwise
        // those bytes are used as they are.
        int options = 50;
        if (baos.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩50%，把压缩后的数据存放到baos中
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设为true
        newOpts.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this decode returns null and only fills outWidth and
        // outHeight.
        Bitmap bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;// 这里设置高度为800f
        float ww = 480f;// 这里设置宽度为480f
        // 缩放比。由于是固定比例缩放，只用高或者宽其中一个数据进行计算即可
        int be = 1;// be=1表示不缩放
        if (w > h && w > ww) {// 如果宽度大的话根据宽度固定大小缩放
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {// 如果高度高的话根据高度固定大小缩放
            // For example, a portrait 1080×1920 image has h > 800, so be = (int)(1920/800) = 2,
            // which decodes to about 540×960.
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
             be = 1;
        newOpts.inSampleSize = be;// 设置缩放比例
        // 重新读入图片，注意此时已经把options.inJustDecodeBounds 设回false了
        isBm = new ByteArrayInputStream(baos.toByteArray());
        bitmap = BitmapFactory.decodeStream(isBm, null, newOpts);
        return bitmap;
    }

    /**
     * Downloads an attachment by id into the SD card's /ztoa/files/ folder under attachmentName,
     * then opens it. Pictures go to the in-app viewer, and other files go to the intent from
     * TeeOpenFile.
     */
    private class GetFileDataTask extends AsyncTask<String, String, String> {

        String fileId, attachmentName;

        String fileName;

        String editable = null;

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            fileName = params[0];
            fileId = params[1];
            attachmentName = params[2];
            editable = params[3];// 文件是否可以编辑，1可以编辑
            String filesPath = FileUtility.getSDPath().getAbsolutePath();// 取得SD卡路径
            Map<String, Object> sessionData = new HashMap<String, Object>();
            List<Cookie> cookieList = CookieUtil.getCookieList(MyApp.getInstance());
            for (Cookie cookie : cookieList) {
                sessionData.put(cookie.name(), cookie.value());
            }

            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("id", fileId);
            // The file is fetched when no local copy exists, or always when editable is "1", so an
            // editable file is fetched again each time it is opened.
            if (!new File(filesPath + "/ztoa/files/" + attachmentName).exists() || "1".equals(editable)) {
                LogUtil.logE(MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
                        + "/attachmentController/downFile.action?id=" + fileId);
                HttpClientUtil.download(getApplicationContext(), params1,
                        MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
                                + "/attachmentController/downFile.action", filesPath + "/ztoa/files/" + attachmentName);
            }
            // The local path is returned whether or not a download ran in this call.
            result = filesPath + "/ztoa/files/" + attachmentName;
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            Runnable runnableUi = new Runnable() {

                @Override
                public void run() {
                    PROGRESS_DIALOG.hide();
                }
            };
            new Thread() {
                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();
            Intent openFile = null;
            // The picture test uses fileName (params[0]); pictures go to MyImageView with the path
            // and name, other files get an intent from TeeOpenFile with the editable flag.
            if (TeeOpenFile.checkFileIsPicture(fileName)) {
                Intent intent = new Intent(WebviewHTMLActivity.this, MyImageView.class);
                intent.putExtra("picurl", result);
                intent.putExtra("filename", fileName);
                WebviewHTMLActivity.this.startActivity(intent);
            } else {
                openFile = TeeOpenFile.openFile(result, editable);
                WebviewHTMLActivity.this.startActivity(openFile);
            }
        }

    }

    /**
     * Downloads a document by id, always to the fixed name aip_temp.aip (replacing any earlier
     * copy), then starts AipActivity with the id, type and runId. The result string stays "".
     */
    private class DownloadAipFileDataTask extends AsyncTask<String, String, String> {

        String aipDocId, runId, type;

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            String filesPath = FileUtility.getSDPath().getAbsolutePath();// 取得SD卡路径
            aipDocId = params[0];
            runId = params[1];
            type = params[2];

            Map<String, Object> sessionData = new HashMap<String, Object>();
            List<Cookie> cookieList = CookieUtil.getCookieList(WebviewHTMLActivity.this);
            for (Cookie cookie : cookieList) {
                sessionData.put(cookie.name(), cookie.value());
            }

            Map<String, String> params1 = new HashMap<String, String>();
            params1.put("id", aipDocId);
            HttpClientUtil.download(getApplicationContext(), params1,
                    MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
                            + "/attachmentController/downFile.action", filesPath + "/ztoa/files/" + "aip_temp.aip");

            return result;
        }

        @Override
        protected void onPostExecute(String result) {

            Runnable runnableUi = new Runnable() {

                @Override
                public void run() {
                    PROGRESS_DIALOG.hide();
                }
            };
            new Thread() {
                @Override
                public void run() {
                    HANDLER.post(runnableUi);
                }
            }.start();

            Intent intent = new Intent();
            intent.setClass(WebviewHTMLActivity.this, AipActivity.class);
            intent.putExtra("aipDocId", aipDocId);
            intent.putExtra("type", type);
            intent.putExtra("runId", runId);
            WebviewHTMLActivity.this.startActivity(intent);
        }

    }

    @Override
    public void onCallBackFromThread(String param1, int param2) {
        super.onCallBackFromThread(param1, param2);
        // A callback carrying DOUCUMENTS_CONTROL closes this screen; other codes are left to the
        // base class.
        if (param2 == DOUCUMENTS_CONTROL) {
            WebviewHTMLActivity.this.finish();
        }
    }

    /**
     * On the file-save broadcast, shows the upload dialog and starts UploadFileTask with the
     * "SavePath" extra; other actions are ignored.
     */
    public BroadcastReceiver fileSaveReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("cn.wps.moffice.file.save")) {
                String strId = intent.getStringExtra("OpenFile");
                final String strPath = intent.getStringExtra("SavePath");
                Runnable runnableUi = new Runnable() {

                    @Override
                    public void run() {
                        // The dialog is shown before the task starts, so the hide in
                        // UploadFileTask.onPostExecute always follows a show.
                        PROGRESS_DIALOG.setMessage(getString(R.string.uploading_qsh));
                        PROGRESS_DIALOG.show();
                        /** 文档控件上传回调 **/
                        new UploadFileTask().execute(strPath);
                    }
                };
                new Thread() {
                    @Override
                    public void run() {
                        HANDLER.post(runnableUi);
                    }
                }.start();
            }
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the menu has no entries.
        return true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away so it is not left attached to a
        // finished activity.
        PROGRESS_DIALOG.dismiss();
        super.onDestroy();
        webview.destroy();
    }

    @Override
    public void onBackPressed() {
        // Finishes at once rather than going back in the WebView history, so back never returns to
        // an earlier page.
        finish();
    }

    @Override
    public void init() {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // pauseTimers applies to all WebViews in the process; onResume pairs it with resumeTimers.
        webview.pauseTimers();
        webview.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webview.onResume();
        webview.resumeTimers();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any load still running once the screen is no longer visible.
        webview.stopLoading();
    }
}
