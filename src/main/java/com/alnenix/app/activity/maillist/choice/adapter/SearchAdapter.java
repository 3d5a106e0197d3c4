/*
 * Shows search results as plain rows that only display the user's name. It reuses the person
 * picker's row layout, and there is no selection or indent logic.
 */
package com.alnenix.app.activity.maillist.choice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.vo.SearchPersonVO;
import com.alnenix.app.base.YXQBaseAdapter;

public class SearchAdapter extends YXQBaseAdapter {


    public SearchAdapter(Context context, AbsListView items) {
        super(context, items);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // Each dataList element must be a SearchPersonVO.RowsBean.
        SearchPersonVO.RowsBean bean = (SearchPersonVO.RowsBean) dataList.get(position);
        final ViewHolder holder;
        // A new row is inflated only when there is nothing to recycle. Otherwise the holder stored
        // in the tag is reused.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_person, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the name is bound; the layout's other views keep whatever state they were inflated
        // or recycled with.
        holder.tvName.setText(bean.getUserName());
        return convertView;
    }


    /**
     * Holds the lookups for item_choice_person and stores itself as the root's tag.
     */
    public static class ViewHolder {
        public View rootView;
        public View tempView;
        public View viewPoint;
        public View viewExtra;
        public TextView tvName;
        public TextView tvCharacter;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tempView = rootView.findViewById(R.id.tempView);
            this.viewPoint = rootView.findViewById(R.id.viewPoint);
            this.viewExtra = rootView.findViewById(R.id.viewExtra);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.tvCharacter = (TextView) rootView.findViewById(R.id.tvCharacter);
            this.rootView.setTag(this);
        }
    }
}
