package com.alnenix.app.widget.view.slideview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alnenix.app.R;

/**
 * 侧滑条目的 ViewHolder，itemView 为 R.layout.item_siding_recycler：
 * itemContent 放条目内容，deleteBtn 是左滑后露出的按钮。
 * 点击内容回调 onItemClick，点击按钮回调 onItemDelete（都交给所在 SlideRecyclerView 的 OnItemClickListener）。
 */
public class SlideViewHolder extends RecyclerView.ViewHolder {
    public ViewGroup itemContent;
    public TextView deleteBtn;

    public SlideViewHolder(View itemView) {
        super(itemView);
        // 不带 parent 加载的条目没有 LayoutParams，宽度要占满列表才能把按钮藏在右边
        if (itemView.getLayoutParams() == null) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        itemContent = (ViewGroup) itemView.findViewById(R.id.itemContent);
        deleteBtn = (TextView) itemView.findViewById(R.id.deleteBtn);
        itemContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideRecyclerView recyclerView = getRecyclerView();
                if (recyclerView == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                // 按钮露出时点击内容只是收起
                if (SlideViewHolder.this.itemView.getScrollX() != 0) {
                    recyclerView.closeMenu();
                    return;
                }
                if (recyclerView.getOnItemClickListener() != null) {
                    recyclerView.getOnItemClickListener().onItemClick(SlideViewHolder.this.itemView, getAdapterPosition());
                }
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideRecyclerView recyclerView = getRecyclerView();
                if (recyclerView == null || getAdapterPosition() == RecyclerView.NO_POSITION) {
                    return;
                }
                int position = getAdapterPosition();
                // 先复位，条目被移除后复用时不会还是展开的
                SlideViewHolder.this.itemView.scrollTo(0, 0);
                if (recyclerView.getOnItemClickListener() != null) {
                    recyclerView.getOnItemClickListener().onItemDelete(position);
                }
            }
        });
    }

    private SlideRecyclerView getRecyclerView() {
        ViewParent parent = itemView.getParent();
        return parent instanceof SlideRecyclerView ? (SlideRecyclerView) parent : null;
    }
}
