/*
 * Shows a floating, draggable handwriting pad over the screen and returns the drawn signature to
 * the caller. onCreate sizes the pad to the screen, then two one-shot view-tree listeners finish
 * the setup: the global-layout one measures the pad, computes drag bounds and places the window,
 * and the pre-draw one creates and logs in the DJContentView. The OK button returns the drawing as
 * PNG Base64 together with the itemId extra, and the title bar drags the window within the
 * computed bounds. onDestroy saves the view and then releases it.
 */
package com.alnenix.app.activity.dianju;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dianju.showpdf.DJContentView;
import com.alnenix.app.R;

public class PopWriteActivity extends Activity {
    private Button ok;
    private Button cancel;
    private Button clean;
    private LinearLayout contentLayout;
    private DJContentView contentView;
    /**
     * Set to false once the DJContentView has been created, so the pre-draw listener builds it
     * only once.
     */
    private boolean isListener = true;
    /**
     * Set to false after the first global layout pass, so the drag bounds and start position are
     * computed only once.
     */
    private boolean flag = true;
    int mActivityWindowWidth = 0, mActivityWindowHeight = 0;
    int screenWidth = 0, screenHeight= 0;
    float oldX = 0, oldY = 0, newX = 0, newY = 0;
    /**
     * startPoint holds the lowest allowed window offsets on each axis, and endPoint holds the
     * highest; both stay null until the first layout pass.
     */
    Point startPoint = null;
    Point endPoint = null;
    private View view;
    private WindowManager.LayoutParams lp;
    private TextView titleDrag;
    private String height,width;
    private int nodeNum = 0;
    private String itemId;
    private boolean flag1 = true;
    /**
     * Passed to DJContentView.login together with userType when the view is created.
     */
    private String userName="HWSEALDEMO";
    private int userType = 4;

    LinearLayout signPad;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window takes no input focus, so the activity behind it keeps the keyboard focus.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        setContentView(R.layout.popwrite);
        WindowManager windowManager = PopWriteActivity.this.getWindowManager();
        screenWidth = windowManager.getDefaultDisplay().getWidth();
        screenHeight = windowManager.getDefaultDisplay().getHeight();
        contentLayout = (LinearLayout)findViewById(R.id.popWriteContentLayout);
        ok =(Button)findViewById(R.id.ok);
        cancel = (Button)findViewById(R.id.cancel);
        clean = (Button)findViewById(R.id.clean);
        signPad = (LinearLayout)findViewById(R.id.signPad);
        //（1）获取传递的参数值
        Intent intentInfo = getIntent();
        this.itemId = intentInfo.getStringExtra("itemId");
        this.width = intentInfo.getStringExtra("width");
        this.height = intentInfo.getStringExtra("height");



        // The pad height is the screen width divided by 5.5, with the fraction dropped: a 1080 px
        // wide screen gives 196.36, which becomes 196.
        Float temp = Float.valueOf(screenWidth/5.5f);
        float contentHeight = temp.intValue();

            contentLayout.setLayoutParams(new LinearLayout.LayoutParams((int) screenWidth,(int) contentHeight));
        //监听宽度,必须实现这个,要不，下面获取不到宽度和高度,默认是0.
        signPad.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (flag == true) {
                    PopWriteActivity.this.mActivityWindowWidth = signPad.getWidth();
                    PopWriteActivity.this.mActivityWindowHeight = signPad.getHeight();
                    // 设置拖动边界
                    int startX = (PopWriteActivity.this.mActivityWindowWidth - PopWriteActivity.this.screenWidth) / 2;
                    int startY = (PopWriteActivity.this.mActivityWindowHeight - PopWriteActivity.this.screenHeight) / 2;
                    PopWriteActivity.this.startPoint = new Point(startX, startY);

                    int endX = (PopWriteActivity.this.screenWidth - PopWriteActivity.this.mActivityWindowWidth) / 2;
                    int endY = (PopWriteActivity.this.screenHeight - PopWriteActivity.this.mActivityWindowHeight) / 2;
                    PopWriteActivity.this.endPoint = new Point(endX, endY);

                    view = PopWriteActivity.this.getWindow().getDecorView();
                    lp = (WindowManager.LayoutParams) view.getLayoutParams();
                    // The window starts at the end bound on both axes.
                    lp.x = endPoint.x;
                    lp.y = endPoint.y;
                    PopWriteActivity.this.getWindowManager().updateViewLayout(view, lp);
                    flag = false;
                }
            }
        });

        //首次绘制前创建手写控件
        contentLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(isListener){
                    contentView = new DJContentView(PopWriteActivity.this);
                    /*登陆*/
                    contentView.login(userName,userType,"");
                    contentView.setPenProp(10, 0);//宽度，颜色
                    /*  contentView 是否支持手写 */
                    contentView.setUseFingerWrite(false);
                    contentLayout.addView(contentView);
                    isListener = false;
                }
                // Returning true lets the frame draw; only the first call does any work.
                return true;
            }
        });

       /*
         *(2)点击ok,返回值
         */
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This needs contentView, which the pre-draw listener creates. The result code 1
                // and the two extras are what the caller receives.
                String pngBase64 = contentView.getPngBase64();
                Intent e = new Intent();
                e.putExtra("result", pngBase64);
                e.putExtra("itemId",itemId);
                setResult(1, e);
                finish();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                contentView.undoAll(true);
            }
        });

        titleDrag = (TextView) findViewById(R.id.title_drag);

        titleDrag.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View touchedView, MotionEvent event) {

                // ACTION_DOWN only records the raw screen position. Each ACTION_MOVE then moves
                // the window by the distance travelled since the previous event, so the window
                // follows the finger.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        newX = event.getRawX();
                        newY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        oldX = newX;
                        oldY = newY;
                        newX = event.getRawX();
                        newY = event.getRawY();
                        updatePosition(oldX, oldY, newX, newY);
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Each axis is checked on its own, so a move that leaves the bounds on x can still move the
     * window on y. The layout is reapplied after every call.
     */
    private void updatePosition(float oldX, float oldY, float newX, float newY) {
        float tmpX = newX - oldX;
        float tmpY = newY - oldY;
        // 初始取值
        view = this.getWindow().getDecorView();
        lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // 判断越界,x轴越界
        if (isMoveX(lp.x, tmpX)) {
            lp.x = (int) (lp.x + tmpX);
        }
        // 判断越界,Y轴越界
        if (isMoveY(lp.y, tmpY)) {
            lp.y = (int) (lp.y + tmpY);
        }
        this.getWindowManager().updateViewLayout(view, lp);
    }
    /**
     * 判断移动在X轴上是否越界，x轴不能超出左右两边的边界
     */
    private boolean isMoveX(int lpX, float tmpX) {
        // The check is strict on both sides. With lp.x at 100, a delta of 30 gives 130, which is
        // inside (-140, 140), but a delta of 50 gives 150, which is not, so x stays where it was.
        tmpX = lpX + tmpX;

        if (tmpX > startPoint.x && tmpX < endPoint.x) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 判断移动在Y轴上是否越界,y轴不能超出上下边界
     */
    private boolean isMoveY(int lpY, float tmpY) {
        // This uses the same strict test as isMoveX, on the vertical bounds.
        tmpY = lpY + tmpY;

        if (tmpY > startPoint.y && tmpY < endPoint.y) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        flag1 = false;
        if (contentView != null) {
            // The handwriting view is saved and its resources released before the reference is
            // dropped. The null check covers the case where the activity is destroyed before the
            // first draw.
            contentView.saveFile("");
            contentView.disposeResource();
            contentView = null;
        }
        super.onDestroy();
    }
}
