/*
 * Lists workflow categories in an AbsListView, showing each category's sort name. Rows come from
 * the base adapter's getItem and are cast to WorkCreateTypeVO.RowsBean, so the data put into the
 * base adapter must be of that type. Each row view is inflated once and reused through a holder
 * stored in its tag. loadData does nothing, so the rows must be supplied from outside.
 */
package com.alnenix.app.activity.app.work.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.WorkCreateTypeVO;

public class TypeAdapter extends YXQBaseAdapter {
    public TypeAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        final WorkCreateTypeVO.RowsBean typeVO = (WorkCreateTypeVO.RowsBean) getItem(position);

        // Only a fresh view gets a holder, and a recycled convertView already carries one in its
        // tag, so the getTag cast below relies on this branch.
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_create_type, null);
            convertView.setTag(new TypeAdapter.ViewHolder(convertView));
        }

        TypeAdapter.ViewHolder viewHolder = (TypeAdapter.ViewHolder)convertView.getTag();

        viewHolder.tvName.setText(typeVO.getSortName());
        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated view rather than once
     * per bind.
     */
    public static class ViewHolder {
        /** 根视图 */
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
