/*
 * Collects handwriting and returns it as a Base64 PNG, along with the caller's itemId. Two
 * DJContentView layers are built once their layouts have been measured: a hand layer for writing
 * and a content layer that shows the written text so far. When the hand layer reports a finished
 * stroke through myhandler, its nodes are appended to writeDatas and reLoadCon rebuilds the
 * content layer. The undo, clear and line-break buttons edit that list and rebuild the same way.
 * Pen width and colour are kept in the "config" preferences between sessions.
 */
package com.alnenix.app.activity.dianju;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dianju.showpdf.DJContentView;
import com.alnenix.app.R;
import com.alnenix.app.net.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/** 手写界面 */
public class HandWriteActivity extends Activity {
	/** 单页信息标识 */
	private static final String HANDCON = "handCon";
	/** 单页换行的标识 */
	private static final String WRAP = "-2";
	private Context context;
	/** 手写批注层--单页用 */
	private DJContentView handView1;
	/** 内容层--单页用 */
	private DJContentView contentView;
	/** 内容层1 */
	private LinearLayout contentLayout;
	/** 手写层1 */
	private LinearLayout handLayout1;
	/** 撤销按钮 */
	private Button btnRevoke;
	/** 清除按钮 */
	private Button btnClean;
	/** 完成按钮 */
	private Button btnOK;
	/**换行 按钮*/
	private Button btnWrap;
	/**手写设置按钮*/
	private Button btnSet;
	/** 是否重复布局layout */
	private boolean isListener = true;
	/** 是否重复布局layout */
	private boolean isListener1 = true;
	/**手写层宽度*/
	private String width;
	/**手写层高度*/
	private String height;
	/**
	 * Ordered entries, each either a stroke's node string taken from handView1 or the WRAP marker;
	 * reLoadCon replays them in order, so undo just removes the last entry.
	 */
	private List<String> writeDatas;
	/**当前笔宽*/
	private int curpen;
	/**当前笔颜色*/
	private int curcolor;
	/**手写完成回调*/
	private Handler myhandler;
	/**
	 * Message code that myhandler treats as a finished stroke posted by handView1.
	 */
	private static final int CHAOXIE_NUMBER1 = 1;
	private String itemId;
	/**
	 * Request code for the pen settings screen, checked in onActivityResult.
	 */
	private int HAND_WRITE_SET = 0XCB;

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_handwrite);
		Intent intent=this.getIntent();
		this.itemId=intent.getStringExtra("itemId");
		this.width=intent.getStringExtra("width");
		this.height=intent.getStringExtra("height");

		context = this;
		btnSet=(Button) this.findViewById(R.id.btnSet);
		contentLayout = (LinearLayout) this.findViewById(R.id.contentLayout);
		handLayout1 = (LinearLayout) this.findViewById(R.id.handLayout1);
		writeDatas=new ArrayList<String>();
		btnOK = (Button) this.findViewById(R.id.btnOK);
		btnClean = (Button) this.findViewById(R.id.btnClean);
		btnRevoke = (Button) this.findViewById(R.id.btnRevoke);
		btnWrap=(Button) this.findViewById(R.id.btnWrap);
		SharedPreferences prefs =context.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Pen width defaults to 60 and colour to black until WriteSettingActivity returns other
		// values.
		curpen=prefs.getInt("penwidth", 60);
		curcolor=prefs.getInt("pencolor", Color.BLACK);
		
		myhandler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// 一笔手写完成后取出笔迹并追加到内容层
				if(msg.what==CHAOXIE_NUMBER1){
					String nodes= handView1.getNodes();
					// The hand layer is cleared right after its nodes are taken, so the next
					// message's nodes hold only what was written after this one.
					handView1.undoAll(true);
					// Empty results and strings starting with "errorcode" are dropped, and the
					// list is left unchanged.
					if(TextUtils.isEmpty(nodes)||nodes.startsWith("errorcode")){
						return;
					}
					writeDatas.add(nodes);
					reLoadCon();
				}
			}
		};

		// The layer is built in onPreDraw because the layout's width and height are known only
		// after measurement. isListener makes this happen once, and returning true lets drawing go
		// ahead.
		contentLayout.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (isListener) {
							isListener = false;
							contentView = new DJContentView(
									HandWriteActivity.this,
									true, contentLayout.getWidth(),
									contentLayout.getHeight(),
									0);
							contentView.setCurrAction(0);
							// Creates the HANDCON note area that every stroke and line break is
							// pasted into; setValue then applies a handwriting character format to
							// it.
							contentView.insertNoteByWH(HANDCON,
									13, 0, 0, 0, 50000, 50000);
							contentView.setValue(HANDCON, ":PROP:HWCHARFORMAT:2500,800,800");							
							contentLayout.addView(contentView);
						}
						return true;	
					}
				});

		handLayout1.getViewTreeObserver().addOnPreDrawListener(
				new ViewTreeObserver.OnPreDrawListener() {
					@Override
					public boolean onPreDraw() {
						if (isListener1) {
							isListener1 = false;
							handView1 = new DJContentView(context,true, handLayout1.getWidth(),
									handLayout1.getHeight(),
									0);
							// The hand view gets the current pen settings and myhandler so that it
							// can post each finished stroke.
							handView1.setViewNo(1);
							handView1.setPenAttr(curpen, curcolor);
							handView1.setMyhandler(myhandler);
							handLayout1.addView(handView1);

						}
						return true;
					}
				});

		// 保存按钮
		btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //判断是否有数据   判断图片上有没有东西
                if (writeDatas != null&&writeDatas.size() > 0){
                    // The bitmap comes from the content layer, which holds the replayed
                    // writeDatas, not from the hand layer.
                    Bitmap bitmap = contentView.getHandWriteBitmap(true, true);
                    // The PNG is written to a fixed file name in the cache path, replacing it each
                    // time, and then read back to get its bytes.
                    File file = new File(Constant.CACHE_PATH,"hand"+".png");
                    OutputStream outputStream = null;
                    try {
                        outputStream = new FileOutputStream(file);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                    String base64String;
                    if (outputStream != null && bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)) {
                        //转化为base
                        try {
                            outputStream.flush();
                            outputStream.close();
                            FileInputStream inputStream = new FileInputStream(file);
                            byte[] bytes = new byte[inputStream.available()];
                            inputStream.read(bytes);
                            inputStream.close();
                            base64String = Base64.encodeToString(bytes,Base64.DEFAULT);
                        } catch (IOException e) {
                            e.printStackTrace();
                            base64String = "";
                        }
                    } else {
                        // If the file could not be opened or compression failed, the result extra
                        // is an empty string instead of image data.
                        base64String = "";
                    }
                    //返回图片
                    Intent intent=new Intent();
                    intent.putExtra("result", base64String);
                    intent.putExtra("itemId", HandWriteActivity.this.itemId);
                    // Returns result code 1 with "result", Base64 made with DEFAULT flags so it
                    // contains line breaks, and the caller's "itemId".
                    setResult(1, intent);
                    finish();
                }else{
                    // Nothing is returned while writeDatas is empty, and the activity stays open.
                    Toast.makeText(HandWriteActivity.this, "没有手写数据", Toast.LENGTH_LONG).show();
                }
            }


		});
		btnClean.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				writeDatas.clear();
				reLoadCon();
			}
		});
		btnRevoke.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(writeDatas.size()>0){
					writeDatas.remove(writeDatas.size()-1);
					reLoadCon();
				}
			}
		});

		btnWrap.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A line break is stored as the WRAP marker in the same list, so undo removes it
				// just as it removes a stroke.
				writeDatas.add(WRAP);
				reLoadCon();
			}
		});
		
		btnSet.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(HandWriteActivity.this, WriteSettingActivity.class);
				intent.putExtra("color", curcolor);
				intent.putExtra("penwidth", curpen);
				startActivityForResult(intent,HAND_WRITE_SET);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1 from the settings screen applies new values, and missing extras fall
		// back to 60 and black.
		if(requestCode==HAND_WRITE_SET&&resultCode==1){
			curcolor=data.getIntExtra("color", Color.BLACK);
			curpen=data.getIntExtra("penwidth", 60);
			// The fields are always updated, but the preferences are saved and the pen applied
			// only once the hand layer exists.
			if(handView1!=null){
				SharedPreferences prefs =context.getSharedPreferences("config", Context.MODE_PRIVATE);
				SharedPreferences.Editor edit=prefs.edit();
				edit.putInt("penwidth", curpen);
				edit.putInt("pencolor", curcolor);
				edit.commit();
				handView1.setPenAttr(curpen, curcolor);
			}
		}
	}

	void reLoadCon() {
		// Rebuilds the content layer from scratch: it empties HANDCON, then replays each entry in
		// order and refreshes. For [stroke1, WRAP, stroke2] it pastes stroke1, inserts a
		// line-break note, then pastes stroke2.
		if (writeDatas != null&&writeDatas.size()>0) {
			contentView.setValue(HANDCON, "");
			for (int i = 0; i < writeDatas.size(); i++) {
				String strs = writeDatas.get(i);
				if (WRAP.equals(strs)) {// 换行
					contentView.insertNote(HANDCON, 8, 0, 0, 0, 0, 0);
				}else{
					contentView.pasteNodesToArea(HANDCON, strs);
				}
			}
			contentView.freshPDF();
		}else{
			contentView.setValue(HANDCON, "");
			contentView.freshPDF();
		}
	}

	@Override
	protected void onDestroy() {
		// Each layer is saved and its resources disposed before destruction; the null checks cover
		// a layer whose pre-draw never ran.
		if (null != contentView) {
			// 释放资源
			contentView.saveFile("");
			contentView.disposeResource();
			contentView = null;
		}
		if (null != handView1) {
			// 释放资源
			handView1.saveFile("");
			handView1.disposeResource();
			handView1 = null;
		}
		super.onDestroy();
	}
}
