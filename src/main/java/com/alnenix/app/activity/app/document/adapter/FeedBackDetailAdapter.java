package com.alnenix.app.activity.app.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.vo.FeedBackDetailVO;
import com.alnenix.app.base.YXQBaseAdapter;

/**
 * 反馈详情  adapter
 */

public class FeedBackDetailAdapter extends YXQBaseAdapter {
    public FeedBackDetailAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        super.getView(i, view, viewGroup);
        // Items must be FeedBackDetailVO.RowsBean, as the two feedback detail screens add them.
        FeedBackDetailVO.RowsBean bean = (FeedBackDetailVO.RowsBean) getItem(i);

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_docu_upcoming, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The receiver in the title slot, his department in the step slot, the time in the type
        // slot and his state in the status slot.
        holder.tvTitle.setText(bean.getUserName());
        holder.tvStep.setText(bean.getDeptName());
        holder.tvType.setText(bean.getTime());
        holder.tvStatus.setText(bean.getFlagDesc());
        return view;
    }

    /**
     * Cached as the row's tag so recycled rows skip findViewById.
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
