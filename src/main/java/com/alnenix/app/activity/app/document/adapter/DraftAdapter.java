package com.alnenix.app.activity.app.document.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.DraftListVO;

/**
 * 公文起草  可起草的流程 adapter
 */

public class DraftAdapter extends YXQBaseAdapter {
    public DraftAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        super.getView(i, view, viewGroup);
        // Items must be DraftListVO.RtDataBean, as DraftListActivity adds them.
        DraftListVO.RtDataBean bean = (DraftListVO.RtDataBean) getItem(i);

        ViewHolder holder;
        if (view == null) {
            // Shares the flow row layout of the workflow type lists, with the form icon.
            view = LayoutInflater.from(context).inflate(R.layout.item_work_create_type, null);
            holder = new ViewHolder(view);
            holder.viewType.setBackgroundResource(R.drawable.icon_form);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvName.setText(bean.getFlowName());
        return view;
    }

    /**
     * Cached as the row's tag so recycled rows skip findViewById.
     */
    public static class ViewHolder {
        public View rootView;
        public View viewType;
        public TextView tvName;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.viewType = rootView.findViewById(R.id.viewType);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
        }

    }
}
