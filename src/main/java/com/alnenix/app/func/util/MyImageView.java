/*
 * Full-screen viewer for an image file whose path arrives in the "picurl" extra. onCreate starts a
 * loading animation and GetIamgeview, whose background call to GetImage reads and decodes the file
 * and picks scaleRate so the image fits the screen. On success the bitmap is shown with a MATRIX
 * scale type, scaled and centred through layoutToCenter, and only then is onTouch attached for
 * dragging and pinch zoom. Touch handling rebuilds matrix from savedMatrix, captured when a
 * gesture starts. The save button runs SaveIamgeview, which stores the decoded bitmap through the
 * media store and reports the outcome in a toast.
 */
package com.alnenix.app.func.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alnenix.app.R;
import com.alnenix.app.util.FileUtility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyImageView extends Activity implements View.OnClickListener,View.OnTouchListener{
	private RelativeLayout toplayout;
    private Button returnl;//返回按钮
    private Button  save;//保存图片按钮
    private ImageView imageView;//图片
    private String picurl;//图片url地址
    private ImageView loadinggif;//加载gif图
    private LinearLayout layout;//加载的布局
    private Bitmap bitmap;//图片
    private AnimationDrawable anim;
    /**
     * Raw file bytes kept after decoding; saveFile writes them out unchanged.
     */
    private byte[] dataImageByte;//图片流
    public ProgressDialog mpDialog;
    private String filename;
	private int imageWidth,imageHeight;  //保存图片宽度，高度
	/**
	 * Static, and set in onCreate from the default display; GetImage uses them for the fit scale
	 * and layoutToCenter for its centring offsets.
	 */
	public static int screenWidth, screenHeight;  //屏幕（即手机画面）的宽度和高度
	/**
	 * Set by GetImage: 1 when the image is smaller than the screen in both directions, otherwise
	 * the smaller of the two screen-to-image ratios.
	 */
	private float scaleRate;   //初始化比例
	/**
	 * Latest pinch ratio, measured against the start of the current gesture rather than
	 * accumulated.
	 */
	private float currentscale;  //记录当前缩放大小
	/**
	 * matrix is what gets drawn; savedMatrix holds its state at the start of a gesture, so each
	 * move event rebuilds from there instead of compounding.
	 */
	Matrix matrix = new Matrix();//当前matrix
	Matrix savedMatrix = new Matrix();
	PointF start = new PointF();
	PointF mid = new PointF();
	float oldDist;
	
	/**
	 * Gesture states held in mode: no gesture, one-finger drag, two-finger zoom.
	 */
	static final int NONE = 0;
	static final int DRAG = 1;
	static final int ZOOM = 2;
	int mode = NONE;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageview);
		toplayout=(RelativeLayout) findViewById(R.id.relativeLayout1);
		returnl=(Button) findViewById(R.id.returnl);	
		returnl.setOnClickListener(this);
        save=(Button) findViewById(R.id.save);
        save.setOnClickListener(this);
		imageView=(ImageView) findViewById(R.id.imageView1);
		layout=(LinearLayout) findViewById(R.id.linearLayout1);
		loadinggif=(ImageView) findViewById(R.id.imageView2);
		//得到之前传过来的图片url参数
		Intent intent=getIntent();
		picurl=intent.getStringExtra("picurl");	
		filename=intent.getStringExtra("filename");
		//初始化动画对象；
		anim = new AnimationDrawable();
		//获取图片所有时gif图可见；
		loadinggif.setVisibility(View.VISIBLE);
		//获取各种屏幕参数
		screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
		screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();
		//初始化弹出对话框
		InitProgress();
		//获取背景进行动画
		anim = (AnimationDrawable) loadinggif.getBackground(); 
		// The loader's background must be an AnimationDrawable set in the layout; stopping first
		// lets start play the frames even if the animation was already running.
		anim.stop(); 
		anim.start(); 	
		//开始访问线程
		new GetIamgeview().execute();
	}
	
	//按钮处理
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnl:
			//回收图片
			if(bitmap!=null&&!bitmap.isRecycled())
			{	
				// The null and isRecycled checks cover leaving before loading finished and a
				// second recycle.
				bitmap.recycle();//回收图片所占的内存
			}
			finish();
			break;
		case R.id.save:
			//保存图片到手机中
			mpDialog.show();
			// The dialog is shown before the task starts and cancelled in the task's
			// onPostExecute.
			new SaveIamgeview(v.getContext()).execute();
	    	break;
		default:
			break;
		}		
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		// Masking removes the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
		// finger is involved.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Starts from the image's current matrix so a new drag continues from the last drawn
			// position.
			matrix.set(view.getImageMatrix());
			savedMatrix.set(matrix);
			start.set(event.getX(), event.getY());
			mode = DRAG;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDist = spacing(event);
			// Fingers closer than 10 px are ignored because oldDist becomes the divisor of every
			// later scale, and a start distance near zero would give a huge jump.
			if (oldDist > 10f) {
				savedMatrix.set(matrix);
				midPoint(mid, event);
				mode = ZOOM;
			}
			break;
		// Lifting any finger ends the gesture, so the finger left down neither drags nor zooms
		// until a new down event.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {  //单点触控
				if(currentscale<scaleRate){
					
					matrix.set(savedMatrix);
					float moveX=event.getX() - start.x;
					float moveY=event.getY() - start.y;
					matrix.postTranslate(moveX, moveY);
				}
				else{
					matrix.set(savedMatrix);
					matrix.postTranslate(event.getX() - start.x,
							event.getY() - start.y);
				}
				
			} else if (mode == ZOOM) {  //双指触控
				float newDist = spacing(event);
				if (newDist > 10f) {
					matrix.set(savedMatrix);
					// The scale is current spacing over starting spacing, applied to savedMatrix
					// around the starting midpoint: fingers 200 px apart that move to 300 px give
					// 1.5.
					currentscale = newDist / oldDist;
					matrix.postScale(currentscale, currentscale, mid.x, mid.y);
				}
			}
			break;
		}
		// The matrix is applied on every event, and returning true consumes the gesture so the
		// later move and up events keep arriving.
		view.setImageMatrix(matrix);
		return true;
	}

	/** Determine the space between the first two fingers */
	private float spacing(MotionEvent event) {
		// Reads pointers 0 and 1; it is called only on a second finger going down or in ZOOM mode,
		// so two fingers are always down.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/** Calculate the mid point of the first two fingers */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	//弹出对话框初始化
	public void InitProgress(){
		// This dialog is used only while an image is being saved.
		mpDialog = new ProgressDialog(this);
		mpDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);//设置进度条的形式为圆形转动的进度条
		mpDialog.setMessage("正在保存，请稍候");//设置提示信息
		mpDialog.setIndeterminate(false);//设置ProgressDialog 的进度条是否不明确
	}
	public void layoutToCenter()
	{
		//获取缩放后图片的宽和高，以及x,y偏移量。  
		
		RectF rect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());  
		// Maps the bitmap bounds through matrix to find where the image is drawn inside the view.
		matrix.mapRect(rect);
		
		float height=rect.height();
		float width=rect.width();
		float deltaX=0,deltaY=0;
		// Both axes follow the same steps: an image smaller than the view is centred, otherwise a
		// gap at the top or left edge is closed first, then a gap at the bottom or right. Example:
		// a drawn height of 800 with top 0 in a 1000 px view gives deltaY = (1000-800)/2 - 0 =
		// 100.
		if(height<imageView.getHeight())
		{deltaY=(imageView.getHeight()-height)/2-rect.top;}
		else if(rect.top>0)
		{deltaY=-rect.top;}
		else if(rect.bottom<imageView.getHeight())
		{deltaY=imageView.getHeight() - rect.bottom;}
		
		if(width<imageView.getWidth())
		{deltaX=(imageView.getWidth()-width)/2 - rect.left;}
		else if(rect.left>0)
		{deltaX=-rect.left;}
		else if(rect.right<imageView.getWidth())
		{deltaX=imageView.getWidth()-rect.right;}
		matrix.postTranslate(deltaX, deltaY);
		
		// A second offset centres the image by its fit size against the screen, with the top bar's
		// height taken off the vertical space; an axis that does not fit gets 0. Example:
		// screenWidth 1080 and a 540 px wide image at scaleRate 1 give deltaXScreen = (1080-540)/2
		// = 270.
		float deltaXImg = scaleRate*imageWidth;
		float deltaYImg = scaleRate*imageHeight;
		float deltaXScreen = screenWidth - deltaXImg;
		float deltaYScreen = screenHeight - toplayout.getHeight() - deltaYImg;
	    //对移动后图片主动到屏幕中央进行位置校正
	    if (deltaXScreen > 0) 
	    	{deltaXScreen /= 2.0f;}
	    else 
	        {deltaXScreen = 0;};
	    if (deltaYScreen > 0) 
	    	{deltaYScreen /= 2.0f;} 
        else 
            {deltaYScreen = 0;}
	      matrix.postTranslate(deltaXScreen,deltaYScreen);
	  	  imageView.setImageMatrix(matrix);
		}
	
	private class GetIamgeview extends AsyncTask<Void, Void, String>{

		@Override
		protected String doInBackground(Void... params) {
			return GetImage();
		}
		
		@Override
		protected void onPostExecute(String result) {
			anim.stop();
			layout.setVisibility(View.GONE);
			
			//如果获取成功
			if(result.equals("0")){
				 // Reached only when GetImage returned "0". The touch listener is attached only on
				 // this path, so onTouch never runs without a loaded bitmap.
				 layout.setVisibility(View.GONE);
				 imageView.setVisibility(View.VISIBLE);
				imageView.setImageBitmap(bitmap);
				//使用矩阵方式显示图片
				imageView.setScaleType(ImageView.ScaleType.MATRIX);
				//设置触摸拖动和缩放
				imageView.setOnTouchListener(MyImageView.this);
				
				//复制当前matrix
				matrix.set(imageView.getImageMatrix());						
				savedMatrix.set(matrix);
				// Scales by scaleRate about the screen centre; layoutToCenter then shifts the
				// result into place.
				matrix.postScale(scaleRate, scaleRate,screenWidth/2.0f,screenHeight/2.0f);
				imageView.setImageMatrix(matrix);
				layoutToCenter();
			}else{
				Toast.makeText(MyImageView.this, "文件不存在，可能已被移走！",Toast.LENGTH_SHORT).show();
			}
			super.onPostExecute(result);
		}
		
	}
	
	
	public String GetImage() {
		FileInputStream fs = null;
		try {
			File f = new File(picurl);			
			fs = new FileInputStream(f);
			// The whole file is read into one array sized from the file length, and the bitmap is
			// decoded from that array.
			dataImageByte = new byte[(int) f.length()];
			fs.read(dataImageByte);
			bitmap = BitmapFactory.decodeByteArray(dataImageByte, 0,
						dataImageByte.length);			
			if (bitmap == null) {
				return "1";
			}
			else{
				imageWidth=bitmap.getWidth();
				imageHeight=bitmap.getHeight();
				// Example: on a 1080x1920 screen, a 2160x1920 image gives sx 0.5 and sy 1.0, so
				// scaleRate is 0.5; a 540x960 image gives 2.0 for both, so scaleRate stays 1.0 and
				// the image is not enlarged.
				float sx=(float)(screenWidth)/imageWidth;
				float sy=(float)(screenHeight)/imageHeight;
				if(sx>1.0&&sy>1.0)
				  scaleRate=1.0f;
				else
				  scaleRate=Math.min(sx, sy);
			}
		} catch (Exception e) {
			e.printStackTrace();
			// This runs on the background thread, so the toast is posted to the UI thread.
			runOnUiThread(() -> Toast.makeText(getApplicationContext(), "图片加载失败",Toast.LENGTH_LONG).show());
			return "1";
		} finally {
			try {
				if (fs != null)
					fs.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}
	
	private class SaveIamgeview extends AsyncTask<Void, Void, String>{
		private Context context;
		private SaveIamgeview(Context context) {
            this.context = context;
        }
	
		@Override
		protected String doInBackground(Void... params) {
			String str="";
			// The decoded bitmap is saved rather than the raw bytes, so the media store encodes
			// the gallery copy again.
			Bitmap bit=bitmap;
			if(FileUtility.getSDPath()!=null){
				String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bit, null,null);
				// Asks the media scanner to look at external storage again so the gallery picks up the new
				// image.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
				Uri.parse("file://" + Environment.getExternalStorageDirectory())));
				// insertImage answers null when the picture was not stored.
				str = saved == null ? "0" : "imageView";
			}
			else{
				// No SD path was found; onPostExecute turns "-1" into the no-SD-card message.
				str="-1";	
			}
			return str;
		}
		
		//保存到SD卡上
		public void saveFile(String sfileName) throws IOException {
			// Writes the original file bytes to sfileName, creating any missing parent folders and
			// the file first; a null name does nothing, and a write error is rethrown after the
			// stream is closed.
			if (sfileName == null) {
				return;
			}
			File file1 = new File(sfileName);
			if (!file1.exists()) {
				File file2 = file1.getParentFile();
				file2.mkdirs();
				file1.createNewFile();
			}
			OutputStream os = null;
			try {
				os = new BufferedOutputStream(new FileOutputStream(file1));
				os.write(dataImageByte, 0, dataImageByte.length);
				os.flush();
			} catch (IOException e) {
				throw e;
			} finally {
				try {
					if(os!=null)
					os.close();
				} catch (Exception ce) {
				}
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			//关闭对话框
			mpDialog.cancel();
			String message;
			// Any result other than "-1" and "0" counts as saved.
			if(result.equals("-1")){
				message="未插入SD卡";
			}else if(result.equals("0")){
				message="图片保存失败";
			}else{
				message="图片保存成功";
			}
			//根据返回结果，让toast显示不同的信息
			Toast.makeText(MyImageView.this, message, Toast.LENGTH_SHORT).show();	
			super.onPostExecute(result);
		}	
	}
}
