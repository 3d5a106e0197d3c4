package com.alnenix.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.alnenix.app.R;

/**
 * 带圆形底色的 RelativeLayout，用作没有头像时显示名字文字的圆形头像，底色由 setColor 设置
 */
public class CircleRelativeLayout extends RelativeLayout {
    private Paint paint;

    public CircleRelativeLayout(Context context) {
        this(context, null);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(getResources().getColor(R.color.circle_layout_default));
        // ViewGroup 默认不调用 onDraw
        setWillNotDraw(false);
    }

    /**
     * 设置圆形底色
     */
    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        canvas.drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        super.onDraw(canvas);
    }
}
