/*
 * Binds vehicle rows to list items: the owning list supplies MyCarListVO.RowsBean items through
 * the base adapter, and getView shows each one's vehicle name, reusing an inflated row and its
 * ViewHolder when the list recycles a view.
 */
package com.alnenix.app.activity.app.car.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.MyCarListVO;

public class MyCarListAdapter extends YXQBaseAdapter {

    public MyCarListAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The view returned by the base call is dropped; only the view built or recycled here is
        // returned.
        super.getView(position, convertView, parent);
        MyCarListVO.RowsBean bean = (MyCarListVO.RowsBean) getItem(position);

        ViewHolder vh = null;

        // A fresh row is inflated and its TextViews are cached in the tag once, so recycled rows
        // skip the findViewById calls.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_car_list, null);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        }
        vh = (ViewHolder) convertView.getTag();
        vh.tvCarName.setText(bean.getVehicleName());

        return convertView;
    }


    @Override
    public void loadData() {

    }

    /**
     * Holds the four TextViews of item_car_list so they are looked up once per inflated row;
     * getView fills only tvCarName.
     */
    public static class ViewHolder {
        public TextView tvCarName;
        public TextView tvApproveName;
        public TextView tvTime;
        public TextView tvStatus;
        public View rootView;

        public ViewHolder(View v) {
            this.rootView = v;
            tvCarName = (TextView) v.findViewById(R.id.tvCarName);
            tvApproveName = (TextView) v.findViewById(R.id.tvApproveName);
            tvTime = (TextView) v.findViewById(R.id.tvTime);
            tvStatus = (TextView) v.findViewById(R.id.tvStatus);
        }
    }
}
