package com.alnenix.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 可双指缩放、单指拖动的 ImageView。图片先按 scaleType 摆好，缩放和拖动再叠加在整个画面上；
 * 最小为原大小，放大后拖动时画面不会离开 view 的边界。
 */
public class PinchImageView extends ImageView {
    private static final float MAX_SCALE = 4f;

    private Matrix zoomMatrix = new Matrix();//叠加在图片上的缩放和平移
    private float scale = 1f;
    private float transX;
    private float transY;
    private float lastX;
    private float lastY;
    private ScaleGestureDetector scaleGestureDetector;

    public PinchImageView(Context context) {
        this(context, null);
    }

    public PinchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PinchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
                float factor = newScale / scale;
                // 以两指中心为缩放中心
                transX = detector.getFocusX() - (detector.getFocusX() - transX) * factor;
                transY = detector.getFocusY() - (detector.getFocusY() - transY) * factor;
                scale = newScale;
                applyMatrix();
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleGestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                // 手指数变化时以剩下的第一根手指重新开始拖动
                int index = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scaleGestureDetector.isInProgress() && scale > 1f) {
                    transX += event.getX() - lastX;
                    transY += event.getY() - lastY;
                    applyMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
        }
        // 放大后或双指操作时不让父控件（如 ViewPager）拦截手势
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        return true;
    }

    /**
     * 把平移限制在画面仍盖满 view 的范围内，再更新矩阵并重画
     */
    private void applyMatrix() {
        transX = Math.min(0f, Math.max(getWidth() * (1 - scale), transX));
        transY = Math.min(0f, Math.max(getHeight() * (1 - scale), transY));
        zoomMatrix.setScale(scale, scale);
        zoomMatrix.postTranslate(transX, transY);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(zoomMatrix);
        super.onDraw(canvas);
        canvas.restore();
    }
}
