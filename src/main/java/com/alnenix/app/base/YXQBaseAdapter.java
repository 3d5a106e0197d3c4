package com.alnenix.app.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the list adapters: holds the context, the list view it feeds and the rows. Subclasses
 * build their rows in getView and call super.getView first, which asks loadData for more rows
 * when the last row is shown and more were announced by addLast.
 */
public abstract class YXQBaseAdapter<T> extends BaseAdapter {
    protected Context context;
    protected AbsListView listView;
    protected List<T> dataList = new ArrayList<>();
    // 是否还有更多数据
    protected boolean hasMore = false;

    public YXQBaseAdapter(Context context, AbsListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /**
     * 加载更多数据
     */
    public abstract void loadData();

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // 显示到最后一条时加载更多
        if (hasMore && position == dataList.size() - 1) {
            hasMore = false;
            loadData();
        }
        return convertView;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * 追加数据，默认还有更多
     */
    public void addLast(List<T> list) {
        addLast(list, true);
    }

    /**
     * @param hasMore 是否还有更多数据，为true时显示到最后一条会调用loadData
     */
    public void addLast(List<T> list, boolean hasMore) {
        if (list != null) {
            dataList.addAll(list);
        }
        this.hasMore = hasMore;
        notifyDataSetChanged();
    }

    /**
     * 数据插入到最前面
     */
    public void addFirst(List<T> list) {
        if (list != null) {
            dataList.addAll(0, list);
        }
        notifyDataSetChanged();
    }

    /**
     * 用新的数据替换全部数据：此后显示的就是这个列表本身，调用方改动它后调用 notifyDataSetChanged 即可
     */
    public void changeList(List<T> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }
}
