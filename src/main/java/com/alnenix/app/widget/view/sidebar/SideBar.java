package com.alnenix.app.widget.view.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alnenix.app.R;

/**
 * 侧边索引栏：从上到下平均排列索引文字，手指按下或滑动到某个索引时回调 ISideBarSelectCallBack，
 * 手指下的索引文字放大显示。
 */
public class SideBar extends View {
    private String[] strs = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private ISideBarSelectCallBack callBack;
    private Paint paint;
    private float textSize;
    private int textColor;
    private int selectTextColor;
    private int scaleTime = 1;//选中文字放大的倍数，选中文字大小为 textSize * (1 + scaleTime)
    private int selectIndex = -1;//手指下的索引，-1 为没有按下

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        textSize = getResources().getDimension(R.dimen.side_bar_text_size);
        textColor = getResources().getColor(R.color.side_bar_text);
        selectTextColor = getResources().getColor(R.color.side_bar_select_text);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setScaleTime(int scaleTime) {
        this.scaleTime = scaleTime;
        invalidate();
    }

    public void setOnStrSelectCallBack(ISideBarSelectCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 设置索引文字，回调里的 index 即是在这个数组里的位置
     */
    public void setDataResource(String[] strs) {
        this.strs = strs;
        selectIndex = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (strs == null || strs.length == 0) {
            return;
        }
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) strs.length;
        float x = getWidth() / 2f;
        for (int i = 0; i < strs.length; i++) {
            if (i == selectIndex) {
                paint.setTextSize(textSize * (1 + scaleTime));
                paint.setColor(selectTextColor);
                paint.setFakeBoldText(true);
            } else {
                paint.setTextSize(textSize);
                paint.setColor(textColor);
                paint.setFakeBoldText(false);
            }
            Paint.FontMetrics fm = paint.getFontMetrics();
            // 文字在每一格里垂直居中
            float baseline = getPaddingTop() + itemHeight * i + itemHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(strs[i], x, baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (strs == null || strs.length == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) strs.length;
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                if (index < 0) {
                    index = 0;
                } else if (index >= strs.length) {
                    index = strs.length - 1;
                }
                if (index != selectIndex) {
                    selectIndex = index;
                    invalidate();
                    if (callBack != null) {
                        callBack.onSelectStr(index, strs[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selectIndex = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
