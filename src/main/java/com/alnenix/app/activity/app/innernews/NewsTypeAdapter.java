/*
 * Binds each news type entry to an item_news_type row showing its code name.
 */
package com.alnenix.app.activity.app.innernews;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.NewsTypeVO;

public class NewsTypeAdapter extends YXQBaseAdapter<NewsTypeVO.RtDataBean> {

    public NewsTypeAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    /**
     * Left empty; rows come from the dataList held by the base adapter.
     */
    @Override
    public void loadData() {
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        super.getView(position, view, viewGroup);
        final NewsTypeVO.RtDataBean vo = dataList.get(position);
        // Only a newly inflated row looks up its TextView, which is stored directly as the tag;
        // recycled rows read it back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_news_type, null);
            TextView tvType = view.findViewById(R.id.tvType);
            view.setTag(tvType);
        }
        TextView tvType = (TextView) view.getTag();
        tvType.setText(vo.getCodeName());
        return view;
    }
}
