/*
 * Fills list rows by casting each item to RecentContactVO.RtDataBean and showing its user name in
 * an item_choice_person view. Recycled rows are reused through a ViewHolder that stores itself as
 * its root view's tag.
 */
package com.alnenix.app.activity.maillist.choice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.RecentContactVO;

/**
 * * 选人列表适配器.
 */

public class ChoiceAdapter extends YXQBaseAdapter {
    public ChoiceAdapter(Context mContext, AbsListView absListView) {
        super(mContext, absListView);
    }

    @Override
    public void loadData() {
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        // Every item must be a RecentContactVO.RtDataBean, or this cast throws ClassCastException.
        RecentContactVO.RtDataBean user = (RecentContactVO.RtDataBean) getItem(position);

        ViewHolder holder;
        // Only new rows are inflated. The ViewHolder constructor sets the tag, so getTag below
        // works for new and recycled rows alike.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_person, null);
            holder = new ViewHolder(convertView);
        }
        holder = (ViewHolder) convertView.getTag();

        holder.tvName.setText(user.getUserName());

        boolean isCheck = user.isCheck;

        return convertView;
    }

    /**
     * 缓存View.
     */
    public static class ViewHolder {
        public TextView tvName;
        public TextView tvCharacter;
        public View viewPoint;
        public View viewExtra;

        public View rootView;

        /**
         * 缓存View.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;

            viewPoint = rootView.findViewById(R.id.viewPoint);
            viewExtra = rootView.findViewById(R.id.viewExtra);

            tvName = (TextView) rootView.findViewById(R.id.tvName);
            tvCharacter = (TextView) rootView.findViewById(R.id.tvCharacter);

            // Storing the holder as the tag lets getView reach it again from a recycled
            // convertView without repeating the findViewById lookups.
            rootView.setTag(this);
        }
    }
}
