/*
 * Shows a document in a signing view and lets the user write, erase, undo and turn pages in it. It
 * sets pen colour and width from a settings dialog and uploads the saved result to the server for
 * the run id passed in the intent. onCreate only records paths and preferences; the view is built,
 * opened and logged in on the layout's first pre-draw pass, and the isListener flag keeps that to
 * a single run. Save writes the upload file, then UploadPhoto starts UploadTask on the main
 * thread, and onPostExecute reads the server reply to decide between a failure toast and closing
 * the screen. Pen width and colour are kept in the "djstandDemo" preferences, which both the first
 * pre-draw pass and the settings dialog use.
 */
package com.alnenix.app.frame;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Toast;

import org.json.JSONObject;

import com.MyApp;
import com.dianju.showpdf.DJContentView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;

public class AipActivity extends Activity implements SeekBar.OnSeekBarChangeListener {
    DJContentView contentView;
    LinearLayout aipLayout;
    /**
     * onPreDraw fires before every frame, so this flag is cleared after the first pass to keep
     * view creation, adding the view and login from repeating.
     */
    boolean isListener = true;
    String contextPath;
    String runId;
    public ProgressDialog PROGRESS_DIALOG = null;
    public Handler HANDLER = null;
    /**
     * The colour channels and pen width are static, so they outlive this activity; they start as
     * red 255, green 0, blue 0 and width 5, onProgressChanged updates them and the dialog's
     * confirm button applies them.
     */
    private static int red = 255;
    private static int green;
    private static int blue;
    private static int penWidth = 5;
    private String font_path = "";
    private String font_file = "";
    private static SeekBar seekBar1;
    private static SeekBar seekBar2;
    private static SeekBar seekBar3;
    private static SeekBar seekBar4;
    private SharedPreferences Shared;
    SharedPreferences sp;
    private static View colorview;
    String type;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.aip_activity);
        aipLayout = (LinearLayout) findViewById(R.id.aipLayout);
        Shared = getSharedPreferences("aip", Activity.MODE_PRIVATE);
        sp = getSharedPreferences("djstandDemo", Activity.MODE_PRIVATE);
        // runId is added to the upload URL by string concatenation, so a missing extra makes the
        // query read "runId=null".
        runId= getIntent().getStringExtra("runId");
        type= getIntent().getStringExtra("type");
        // Only the exact string "1" hides the toolbar and operation button; null or any other
        // value keeps them visible.
        if("1".equals(type)){
        	findViewById(R.id.aipToolbar).setVisibility(View.GONE);
        	findViewById(R.id.oper_btn).setVisibility(View.GONE);
        }
        PROGRESS_DIALOG = new ProgressDialog(AipActivity.this);
        PROGRESS_DIALOG.setMessage(getString(R.string.saving_please_wait));
        HANDLER = new Handler();

        contextPath = FileUtility.getSDPath().getAbsolutePath() + "/ztoa/files/";
        font_path = FileUtility.getSDPath().getAbsolutePath() + "/ztoa/fonts/";
        font_file = font_path + "FS_GB2312.ttf";
       
        // The view is created in a pre-draw callback rather than directly in onCreate; returning
        // true lets each draw go ahead.
        aipLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                if (isListener) {
                    if (contentView == null) {
                        contentView = new DJContentView(AipActivity.this);
                       // The font is copied from the assets once, when it is missing, so that the
                       // font directory given to the view below contains it.
                       File file=     new File(font_file);
                      if(!file.exists()){
                    	  file.getParentFile().mkdirs();
                      	try {
      						OutputStream os=new FileOutputStream(file);
      						byte[] b = new byte[1024];  
      						int line = 0;  
      						InputStream is=getAssets().open("FS_GB2312.ttf");
      				        // The asset is copied in 1 KB chunks, and the loop ends when read
      				        // returns 0 or -1.
      				        while((line=is.read(b)) > 0){  
      				           os.write(b, 0, line);  
      				        }  
      				        os.flush();
      				        os.close();
      					} catch (FileNotFoundException e) {
      						e.printStackTrace();
      					} catch (IOException e) {
      						e.printStackTrace();
      					}
                      }
                        
                        // The font path is set before any file is opened; the temp file is then
                        // saved as a filled PDF and that PDF is reopened, so later edits and saves
                        // act on the PDF.
                        contentView.setValue("SET_FONTFILES_PATH", "" + font_path);
                        contentView.openTempFile(contextPath + "aip_temp.aip");
                        contentView.saveFile(contextPath + "aip_temp_filled.pdf");
                        contentView.openFile(contextPath + "aip_temp_filled.pdf");
                    }
                    // This sits outside the null check but still runs only once, because the flag
                    // is cleared below.
                    aipLayout.addView(contentView);
                    // The key comes from the "aipCode" preference, with "" as the default; only a
                    // result of 1 from verifyLic picks the login built from the user names, and
                    // any other result uses the fixed prefix plus Main.imUuid.
                    String key = SharedUtil.getString(AipActivity.this, "aipCode","");
                    if (contentView.verifyLic(key) == 1) {
                    	LogUtil.logE(Main.imUuid);
                    	contentView.login(  "["+Main.imUserName+"]" + Main.oaUserName, 2, "");
                    } else {
                    	contentView.login("HWSEALDEMO"+Main.imUuid, 4, "");
                    }
                    // The saved width and colour take priority; the static fields supply the
                    // colour only when nothing has been saved yet.
                    contentView.setPenProp(sp.getInt("penWidth", 5),sp.getInt("penColor",
    						Color.rgb(blue, green, red))); // 设置画笔的颜色和宽度

                    isListener = false;
                }
                return true;
            }
        });

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


    /**
     * This file must be written before UploadPhoto runs, because UploadTask uploads this same
     * path.
     */
    public void Save(View v) { // 保存aip
        contentView.saveFile(contextPath + "aip_temp_upload.pdf");
        UploadPhoto();
    }

    public void Explore(View v) { // 浏览
        contentView.setCurrAction(0);
    }

    public void HandWrite(View v) { // 手写签名
        contentView.setCurrAction(4);
    }

    public void Eraser(View v) { // 橡皮擦
        contentView.setCurrAction(3);
    }

    public void Undo(View v) { // 撤销
        contentView.undoAll(false);
    }

    public void Pre(View v) { // 前一页
        contentView.changePage(-1);
    }

    public void Next(View v) { // 后一页
        contentView.changePage(1);
    }

    public void OnBackToList(View view) {
        finish();
    }

    /**
     * The new thread only posts to HANDLER, which onCreate created on the main thread, so the
     * dialog is shown and the task executed on the main thread.
     */
    public void UploadPhoto() {

        Runnable uiThread = new Runnable() {
            @Override
            public void run() {
                PROGRESS_DIALOG.show();
                UploadTask utask = new UploadTask();
                utask.execute();
            }
        };

        new Thread() {
            public void run() {
                HANDLER.post(uiThread);
            }
        }.start();
    }
    /**
     * The confirm button applies the current static colour and width and saves them; cancel leaves
     * them set but neither applied nor saved.
     */
    public void Setting(View v) {
		LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.setting,
				(ViewGroup) findViewById(R.id.customDialog));
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(this)
				.setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 应用并保存画笔的颜色和宽度
							@Override
							public void onClick(DialogInterface dialogInterface, int i) {
								contentView.setPenProp(penWidth,Color.rgb(blue, green, red));
								SharedPreferences.Editor editor = sp.edit();
								editor.putInt("penWidth", penWidth);
								editor.putInt("penColor",Color.rgb(blue, green, red));
								editor.commit();
							}
						}).setNegativeButton("取消", null).create();
		RadioGroup andyRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
		sp.getBoolean("RADIOHANDWRITE", true);
		andyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
							@Override
							public void onCheckedChanged(RadioGroup group,
									int checkedId) {
								RadioButton rb = (RadioButton) view.findViewById(checkedId);
								SharedPreferences.Editor editor = sp.edit();
								// The checked button is matched by its displayed text, so only a
								// button labelled "enable" turns finger writing on and every other
								// button turns it off.
								if(("enable".equals(rb.getText().toString()))){
									editor.putBoolean("RADIOHANDWRITE",true);
									editor.commit();
									contentView.setUseFingerWrite(true);
								}else{
									editor.putBoolean("RADIOHANDWRITE",false);
									editor.commit();
									contentView.setUseFingerWrite(false);
								}
							}
						});				
		dialog.show();
		// The bars are set from the static fields before this activity is attached as their
		// listener, so these setProgress calls do not reach onProgressChanged.
		seekBar1 = (SeekBar) view.findViewById(R.id.seek1);
		seekBar2 = (SeekBar) view.findViewById(R.id.seek2);
		seekBar3 = (SeekBar) view.findViewById(R.id.seek3);
		seekBar4 = (SeekBar) view.findViewById(R.id.seek4);
		colorview = view.findViewById(R.id.view1);
		colorview.setBackgroundColor(Color.rgb(red, green, blue));
		seekBar1.setProgress(red);
		seekBar2.setProgress(green);
		seekBar3.setProgress(blue);
		seekBar4.setProgress(penWidth);
		seekBar1.setOnSeekBarChangeListener(this);
		seekBar2.setOnSeekBarChangeListener(this);
		seekBar3.setOnSeekBarChangeListener(this);
		seekBar4.setOnSeekBarChangeListener(this);

	}

	  
	/**
	 * All four bars are read whatever bar moved, so the static fields always hold the whole
	 * dialog's state, and the preview swatch is redrawn from them.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		red = seekBar1.getProgress();
		green = seekBar2.getProgress();
		blue = seekBar3.getProgress();
		penWidth = seekBar4.getProgress();
		colorview.setBackgroundColor(Color.rgb(red, green, blue));			
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
    /**
     * The work runs in the background, and onPostExecute then runs on the main thread, where it
     * hides the progress dialog and shows a toast.
     */
    private class UploadTask extends AsyncTask<String, Void, String> { // 上传文件

        @Override
        protected String doInBackground(String... arg0) {
        	Map<String, String> cookieList = new HashMap<String, String>();
    		// The cookies are collected into a map keyed by name, so when two cookies share a name
    		// the later one wins.
    		List<Cookie> cookies=CookieUtil.getCookieList(AipActivity.this);
    		for(Cookie cookie:cookies){
    			cookieList.put(cookie.name(), cookie.value());
    		}
    		Map<String, String> params = new HashMap<String, String>();
            // The address is the app's base URL, then the root-path string, then the action path
            // with the run id as its query.
            String httpUrl = MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path)
                    + "/flowRunDocController/createOrUpdateFlowRunDocAip.action?runId=" + runId;
            // The server's answer goes to onPostExecute, which tells a saved document from a failed upload.
            return HttpClientUtil.uploadAipFile(AipActivity.this, params, contextPath + "aip_temp_upload.pdf", httpUrl,10000);
        }

        @Override
        protected void onPostExecute(String result) {
            PROGRESS_DIALOG.hide();
            // saved stays false when the reply cannot be parsed or has no boolean "rtState"; the
            // exception is only printed and the failure toast is shown.
            boolean saved = false;
            try {
                saved = new JSONObject(result).getBoolean("rtState");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (!saved) {
                Toast.makeText(AipActivity.this, getString(R.string.saveunsuccessfully), Toast.LENGTH_SHORT).show();
                return;
            }
            Toast.makeText(AipActivity.this,getString(R.string.savesuccessfully),Toast.LENGTH_SHORT).show();
            // Only a true "rtState" closes the activity; on failure the user stays on the document
            // and can save again.
            finish();
            super.onPostExecute(result);
        }
    }

}
