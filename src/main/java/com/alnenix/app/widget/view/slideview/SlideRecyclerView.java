package com.alnenix.app.widget.view.slideview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

/**
 * 条目可左滑露出按钮的 RecyclerView，条目需用 SlideViewHolder。
 * 横向滑动超过一半按钮宽度松手后展开，否则收起；同一时间只展开一个条目，按下别的条目时收起。
 * 条目的点击和按钮的点击回调 setOnItemClickListener 设置的 OnItemClickListener。
 */
public class SlideRecyclerView extends RecyclerView {
    private static final int SCROLL_DURATION = 200;

    private OnItemClickListener onItemClickListener;
    private Scroller scroller;
    private int touchSlop;
    private View touchView;//手指按下的条目
    private View openView;//已展开的条目
    private View scrollingView;//scroller 正在移动的条目
    private int menuWidth;//touchView 的按钮宽度
    private float downX;
    private float downY;
    private float lastX;
    private boolean isSliding;

    public SlideRecyclerView(Context context) {
        this(context, null);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /**
     * 收起已展开的条目
     */
    public void closeMenu() {
        if (openView != null) {
            smoothScrollItem(openView, 0);
            openView = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                lastX = x;
                isSliding = false;
                menuWidth = 0;
                touchView = findChildViewUnder(x, y);
                if (touchView != null) {
                    ViewHolder holder = getChildViewHolder(touchView);
                    if (holder instanceof SlideViewHolder) {
                        menuWidth = ((SlideViewHolder) holder).deleteBtn.getWidth();
                    } else {
                        touchView = null;
                    }
                }
                if (openView != null && openView != touchView) {
                    closeMenu();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - downX;
                float dy = y - downY;
                if (touchView != null && menuWidth > 0 && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    isSliding = true;
                    lastX = x;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!isSliding || touchView == null) {
            return super.onTouchEvent(e);
        }
        switch (e.getAction()) {
            case MotionEvent.ACTION_MOVE:
                int scrollX = touchView.getScrollX() + (int) (lastX - e.getX());
                touchView.scrollTo(Math.max(0, Math.min(menuWidth, scrollX)), 0);
                lastX = e.getX();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchView.getScrollX() >= menuWidth / 2) {
                    smoothScrollItem(touchView, menuWidth);
                    openView = touchView;
                } else {
                    smoothScrollItem(touchView, 0);
                    if (openView == touchView) {
                        openView = null;
                    }
                }
                isSliding = false;
                break;
        }
        return true;
    }

    private void smoothScrollItem(View view, int targetX) {
        // 上一个动画没走完时直接移到终点
        if (!scroller.isFinished() && scrollingView != null) {
            scrollingView.scrollTo(scroller.getFinalX(), 0);
            scroller.abortAnimation();
        }
        scrollingView = view;
        scroller.startScroll(view.getScrollX(), 0, targetX - view.getScrollX(), 0, SCROLL_DURATION);
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scrollingView != null && scroller.computeScrollOffset()) {
            scrollingView.scrollTo(scroller.getCurrX(), 0);
            invalidate();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // 条目离开列表后会被复用，复位成收起状态
        if (child == scrollingView) {
            scroller.abortAnimation();
            scrollingView = null;
        }
        if (child == openView) {
            openView = null;
        }
        child.scrollTo(0, 0);
    }
}
