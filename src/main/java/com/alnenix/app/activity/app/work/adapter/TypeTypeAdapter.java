/*
 * Lists the flows within a category in an AbsListView, showing each flow's name beside a form
 * icon. Items from the base adapter are cast to WorkCreateByTypeVO.RowsBean. The row layout is the
 * same one the category list uses. The icon is set once when a view is inflated, and the holder in
 * the view's tag is reused on later binds. loadData is empty, so rows are supplied from outside.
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
import com.alnenix.app.vo.WorkCreateByTypeVO;

public class TypeTypeAdapter extends YXQBaseAdapter {
    public TypeTypeAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        final WorkCreateByTypeVO.RowsBean typeVO = (WorkCreateByTypeVO.RowsBean) getItem(position);

        if(convertView == null){
            // The holder is built here so the icon is applied once per inflated view; recycled
            // views keep the same icon, since every row shows it.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_create_type, null);
            TypeTypeAdapter.ViewHolder viewHolder = new TypeTypeAdapter.ViewHolder(convertView);
            viewHolder.viewType.setBackgroundResource(R.drawable.icon_form);
            convertView.setTag(viewHolder);
        }

        // This holder is always present, because every view reaching this line was tagged on
        // creation, either now or on an earlier bind.
        TypeTypeAdapter.ViewHolder viewHolder = (TypeTypeAdapter.ViewHolder)convertView.getTag();

        viewHolder.tvName.setText(typeVO.getFlowName());
        return convertView;
    }

    /**
     * Holds the same child views as the category list's holder but is its own type, so the cast in
     * getView matches only views this adapter inflated.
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
