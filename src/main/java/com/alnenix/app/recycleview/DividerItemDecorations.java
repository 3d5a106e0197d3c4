/*
 * Draws a one-pixel gray divider above every list row except the first. getItemOffsets pushes each
 * such row down by one pixel and sets mDividerHeight to 1; onDraw then fills that gap above each
 * visible child. Until getItemOffsets has run for a row other than position 0, the height is zero
 * and the drawn rectangles are empty.
 */
package com.alnenix.app.recycleview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alnenix.app.R;

public class DividerItemDecorations extends RecyclerView.ItemDecoration {
    private Paint mPaint;
    /**
     * Starts at 0 and is only ever set to 1, by getItemOffsets.
     */
    private float mDividerHeight;

    public DividerItemDecorations(Context context) {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(context.getResources().getColor(R.color.line_gray));
    }

    @Override
    public void getItemOffsets (@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                         @NonNull RecyclerView.State state){
        super.getItemOffsets(outRect, view, parent, state);
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition != 0){
            outRect.top = 1;
            mDividerHeight = 1;
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.onDraw(c, parent, state);
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int index = parent.getChildAdapterPosition(view);
            if (index == 0){
                continue;
            }
            // The rectangle spans from mDividerHeight above the child's top edge down to that
            // edge, which is the 1 px gap reserved in getItemOffsets. Horizontally it reaches 16
            // px past the parent's left and right padding.
            float dividerTop = view.getTop() - mDividerHeight;
            float dividerLeft = parent.getPaddingLeft()-16;
            float dividerBottom = view.getTop();
            float dividerRight = parent.getWidth() - parent.getPaddingRight()+16;
            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, mPaint);

        }
    }
}
