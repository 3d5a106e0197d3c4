/*
 * Renders notice rows and the date header rows inserted among them. The layout is chosen from each
 * item's showType, and recycled views are rebound through their tags.
 */
package com.alnenix.app.activity.app.notic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.NoticeListVO;

public class NoticeListAdapter extends YXQBaseAdapter {

    private String URL_BASE;

    public NoticeListAdapter(Context context, AbsListView currentListView, String baseUrl) {
        super(context, currentListView);
        URL_BASE = baseUrl;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        NoticeListVO.RowsBean info = (NoticeListVO.RowsBean)dataList.get(position);
        // showType 0 is a date header whose tag is its TextView, and 1 is a notice row whose tag
        // is a NewsViewHolder. Because getViewTypeCount and getItemViewType are overridden,
        // ListView only recycles a convertView into a position of the same type, so the tag cast
        // matches.
        switch (getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_date, null);
                    convertView.setTag((TextView) convertView.findViewById(R.id.tvDate));
                }
                ((TextView) convertView.getTag()).setText(info.getSendTimeDesc());
                break;
            case 1:
                NewsViewHolder holder;
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.item_news_text_pic, null);
                    holder = new NewsViewHolder(convertView);
                    convertView.setTag(holder);
                }
                holder = (NewsViewHolder) convertView.getTag();
                holder.tvTitle.setText(info.getSubject());
                holder.tvUser.setText(info.getFromPersonName());
                holder.tvTime.setText(info.getSendTimeDesc());
                // Notices show no picture, so the image view is hidden on every bind.
                holder.ivPic.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        return convertView;
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getViewTypeCount() {
        // ListView needs getItemViewType to return a value below this count, so showType must be 0
        // or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        NoticeListVO.RowsBean mapBean = (NoticeListVO.RowsBean) dataList.get(position);
        return mapBean.showType;
    }

    /**
     * Holds the row's child views so rebinding a recycled row needs no findViewById calls.
     */
    public static class NewsViewHolder {
        public View rootView;
        public ImageView ivPic;
        public TextView tvTitle;
        public TextView tvUser;
        public TextView tvTime;

        public NewsViewHolder(View rootView) {
            this.rootView = rootView;
            this.ivPic = (ImageView) rootView.findViewById(R.id.ivPic);
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvUser = (TextView) rootView.findViewById(R.id.tvUser);
            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
        }
    }
}
