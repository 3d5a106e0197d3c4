package com.alnenix.app.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the RecyclerView adapters: holds the rows and the inflater. Subclasses create their
 * holders and call super.onBindViewHolder, which makes a tap on the row report its position, view
 * type and item to the CallBack set with setCallBack.
 */
public abstract class BaseRecyclerAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected Context mContext;
    protected LayoutInflater mInflater;
    protected List<T> listData = new ArrayList<>();
    private CallBack callBack;

    /**
     * 条目点击回调
     */
    public interface CallBack {
        void callBack(int position, int layoutType, Object object);
    }

    public BaseRecyclerAdapter(Context context) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // Rows stay unclickable without a CallBack, so a list that handles its own touches
        // (such as the sliding file list) keeps them.
        if (callBack == null) {
            return;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, so rows moved since binding report where
                // they are now.
                int current = holder.getAdapterPosition();
                if (current != RecyclerView.NO_POSITION) {
                    callBack.callBack(current, getItemViewType(current), listData.get(current));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return listData.size();
    }

    public List<T> getListData() {
        return listData;
    }

    public void addLast(List<T> list) {
        if (list != null) {
            listData.addAll(list);
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据
     */
    public void clean() {
        listData.clear();
        notifyDataSetChanged();
    }
}
