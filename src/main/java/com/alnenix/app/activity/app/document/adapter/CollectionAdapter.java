/*
 * Renders collected documents in a list, binding each CollectionVO.RowsBean's bt and zh values
 * into an item_docu_upcoming row. Rows are recycled through a ViewHolder kept in the view tag.
 */
package com.alnenix.app.activity.app.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.vo.CollectionVO;
import com.alnenix.app.base.YXQBaseAdapter;

/**
 * 收藏  adapter
 */

public class CollectionAdapter extends YXQBaseAdapter {
    public CollectionAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        super.getView(i, view, viewGroup);
        // Items must be CollectionVO.RowsBean; any other type placed in the adapter fails this
        // cast.
        CollectionVO.RowsBean bean = (CollectionVO.RowsBean)getItem(i);

        ViewHolder holder;
        // A fresh row is inflated and its holder stored in the tag only once; recycled rows reuse
        // the holder and skip the findViewById lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_docu_upcoming, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Only title and type are set; tvStep and tvStatus keep whatever the layout defines.
        holder.tvTitle.setText(bean.getBt());
        holder.tvType.setText(bean.getZh());
        return view;
    }

    /**
     * Caches the row's four TextViews so each bind avoids searching the view tree again.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public TextView tvStep;
        public TextView tvType;
        public TextView tvStatus;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvStep = (TextView) rootView.findViewById(R.id.tvStep);
            this.tvType = (TextView) rootView.findViewById(R.id.tvType);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        }

    }
}
