/*
 * Draws one row with a left label, a second text at a fixed horizontal offset, and an optional
 * gray separator along the bottom, all styled from XML attributes. Each constructor passes into
 * init, which reads the attributes once and builds the two text paints; onDraw reads those fields
 * on every frame. setLeftText and setRightText replace a text and call invalidate so the next
 * onDraw shows it.
 */
package com.alnenix.app.widget.view.msgtextview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.alnenix.app.R;

/**
 * 自定义的显示文字的view;
 */
public class MsgTextView extends View {

    private String strTextRight;//右边要显示的文字
    private String strTextLeft;//左边要显示的文字

    private TextPaint textPaintLeft;
    private TextPaint textPaintRight;

    private int colorLeft;//左边字体的颜色
    private int colorRight;//右边字体的颜色

    private int textSizeLeft;//左边字体的大小
    private int textSizeRight;//右边字体的大小

    private boolean showLine;//是否显示底部的线
    private int textRightMargin;//右边文字的横向边距；
    private float lineSpece;//分隔线的宽度

    private Drawable mExampleDrawable;


    private String mExampleString;
    private int mExampleColor = Color.RED;
    private float mExampleDimension = 0;


    private TextPaint mTextPaint;
    private float mTextWidth;
    private float mTextHeight;

    public MsgTextView(Context context) {
        super(context);
        init(null, 0);
    }

    public MsgTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    /**
     * Falls back to black text, sizes of 20 and 14 pixels, a right offset of 100 pixels and a
     * separator width of 5 when attributes are absent; the TypedArray is recycled at the end, so
     * any new attribute read has to come before that call.
     */
    private void init(AttributeSet attrs, int defStyle) {
        // Load attributes
        final TypedArray a = getContext().obtainStyledAttributes(
                attrs, R.styleable.MsgTextView, defStyle, 0);

        strTextLeft = a.getString(R.styleable.MsgTextView_left_textView_text);
        strTextRight = a.getString(R.styleable.MsgTextView_right_textView_text);

        colorLeft = a.getColor(R.styleable.MsgTextView_left_textView_textColor, Color.BLACK);
        colorRight = a.getColor(R.styleable.MsgTextView_right_textView_textColor, Color.BLACK);

        textSizeLeft = a.getDimensionPixelSize(R.styleable.MsgTextView_left_textView_textSize, 20);
        textSizeRight = a.getDimensionPixelSize(R.styleable.MsgTextView_right_textView_textSize, 14);

        // The paints copy the colour and size once here, so changing colorLeft, textSizeLeft or
        // their right-hand fields later would not change what onDraw paints.
        textPaintLeft = new TextPaint();
        textPaintLeft.setColor(colorLeft);
        textPaintLeft.setTextSize(textSizeLeft);
        textPaintRight = new TextPaint();
        textPaintRight.setColor(colorRight);
        textPaintRight.setTextSize(textSizeRight);
        //此行是否需要底部分割线
        showLine = a.getBoolean(R.styleable.MsgTextView_line_show, false);
        //右边文字的横向边距
        textRightMargin = a.getDimensionPixelSize(
                R.styleable.MsgTextView_right_textView_margin,
                100);
//        分隔符的尺寸
        lineSpece = a.getDimension(
                R.styleable.MsgTextView_seperator_line_width,
                5);

        mExampleDimension = a.getDimension(
                R.styleable.MsgTextView_exampleDimension,
                mExampleDimension);


        // The drawable is loaded only when the attribute is set; setCallback lets it ask this view
        // to redraw.
        if (a.hasValue(R.styleable.MsgTextView_exampleDrawable)) {
            mExampleDrawable = a.getDrawable(
                    R.styleable.MsgTextView_exampleDrawable);
            mExampleDrawable.setCallback(this);
        }


        a.recycle();
        // Set up a default TextPaint object
        mTextPaint = new TextPaint();


    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

//绘制对应的子项(分两类，左右两边的字体对象不大一致），还有一条统一的底边下划线

        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        // Content size excludes padding; a view 60 high with 10 top and 10 bottom padding gives
        // contentHeight 40.
        int contentWidth = getWidth() - paddingLeft - paddingRight;
        int contentHeight = getHeight() - paddingTop - paddingBottom;
        Paint p = new Paint();
        p.setColor(getResources().getColor(R.color.gray));
        p.setStrokeWidth(lineSpece);
        if (showLine) {
            // The line spans the full view width, with both paddings added back, at y =
            // contentHeight - lineSpece; with contentHeight 40 and width 5 the stroke is centred
            // at y 35.
            canvas.drawLine(0, contentHeight - lineSpece, getPaddingLeft() + contentWidth + getPaddingRight(), contentHeight - lineSpece, p);
        }


        if (strTextLeft != null) {
            // The baseline sits a size and a quarter above contentHeight, using integer division:
            // size 20 with contentHeight 40 gives 40 - 20 - 5 = 15.
            canvas.drawText(strTextLeft, paddingLeft, contentHeight - textSizeLeft - textSizeLeft / 4, textPaintLeft);
        }
        // TextUtils.isEmpty skips both null and empty right text, while the left text above is
        // only checked against null.
        if (!TextUtils.isEmpty(strTextRight)) {
            // The x position is textRightMargin from the view's left edge, independent of the left
            // text's width.
            canvas.drawText(strTextRight, textRightMargin, contentHeight - textSizeRight - textSizeRight / 4, textPaintRight);
        }
        if (mExampleDrawable != null) {
            mExampleDrawable.setBounds(paddingLeft, paddingTop,
                    paddingLeft + contentWidth,
                    paddingTop + contentHeight);
            mExampleDrawable.draw(canvas);
        }
    }

    /**
     * Returns true on every call, so any code consulting isInEditMode on this view sees edit mode.
     */
    @Override
    public boolean isInEditMode() {
        return true;
    }

    /**
     * Passing null or an empty string makes onDraw skip the right text.
     */
    public void setRightText(String right) {
        this.strTextRight = right;
        invalidate();

    }

    /**
     * Passing null makes onDraw skip the left text.
     */
    public void setLeftText(String text) {
        this.strTextLeft = text;
        invalidate();
    }
}
