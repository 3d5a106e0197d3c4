/*
 * Renders the sent-document list of FeedBackListActivity, showing each FeedBackVO.RowsBean's run
 * name and creation time in an item_docu_upcoming row that is recycled through a ViewHolder.
 */
package com.alnenix.app.activity.app.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.vo.FeedBackVO;
import com.alnenix.app.base.YXQBaseAdapter;

/**
 * 发文反馈列表  adapter
 */

public class FeedBackListAdapter extends YXQBaseAdapter {
    public FeedBackListAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        super.getView(i, view, viewGroup);
        // The activity casts the same item on tap to read its uuid, so every item must be a
        // FeedBackVO.RowsBean.
        FeedBackVO.RowsBean bean = (FeedBackVO.RowsBean)getItem(i);

        ViewHolder holder;
        // Inflation and view lookups happen only for new rows; a recycled view brings its holder
        // back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_docu_upcoming, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvTitle.setText(bean.getRunName());
        // The creation time goes into the tvType slot; tvStep and tvStatus are never written here,
        // so they keep the layout's own content on every row.
        holder.tvType.setText(bean.getCreateTime());
        return view;
    }

    public static class ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public TextView tvStep;
        public TextView tvType;
        public TextView tvStatus;

        /**
         * Each lookup searches only the given row; an id absent from that layout leaves its field
         * null.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvStep = (TextView) rootView.findViewById(R.id.tvStep);
            this.tvType = (TextView) rootView.findViewById(R.id.tvType);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        }

    }

}
