package com.alnenix.app.widget.view.slideview;

import android.view.View;

/**
 * SlideRecyclerView 的条目回调
 */
public interface OnItemClickListener {
    /**
     * 点击条目内容
     */
    void onItemClick(View view, int position);

    /**
     * 点击侧滑出来的按钮
     */
    void onItemDelete(int position);

    /**
     * 条目从 fromPosition 移动到 toPosition
     */
    void onItemMove(int fromPosition, int toPosition);
}
