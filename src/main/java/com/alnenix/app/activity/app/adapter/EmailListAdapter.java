/*
 * Binds email rows from the inherited dataList to item_email_list views for a list. Each row shows
 * subject, sender and send time, plus a marker when the mail has attachments and an unread badge
 * when its read flag is 0. Views are inflated only when the list supplies no recycled one. Their
 * child views are looked up once and kept in a ViewHolder stored as the view's tag.
 */
package com.alnenix.app.activity.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.EmailListVO;

public class EmailListAdapter extends YXQBaseAdapter {
    public EmailListAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        super.getView(position, convertView, parent);
        EmailListVO.RowsBean rowsBean = (EmailListVO.RowsBean)dataList.get(position);
        // A recycled convertView already carries its ViewHolder tag, so only new views need
        // inflating and tagging.
        if (convertView == null) {
            convertView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.item_email_list, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        final ViewHolder holder = (ViewHolder)convertView.getTag();
        // Subjects longer than 15 characters are cut to the first 15 plus four dots, so a
        // 20-character subject shows its first 15 then "....", while one of exactly 15 shows
        // whole.
        if (rowsBean.getSubject().length() > 15) {
            holder.tvTitle.setText(rowsBean.getSubject().substring(0, 15) + "....");
        } else {
            holder.tvTitle.setText(rowsBean.getSubject());
        }
        holder.tvName.setText(rowsBean.getFromUserName());
        holder.tvDate.setText(rowsBean.getSendTimeStr());
        // Both branches set visibility, so a recycled row never keeps the attachment marker of the
        // mail it showed before.
        if (rowsBean.getAttachmentCount() > 0) {
            holder.viewExtra.setVisibility(View.VISIBLE);
        } else {
            holder.viewExtra.setVisibility(View.GONE);
        }
        // Read flag 0 means unread; INVISIBLE rather than GONE keeps the badge's space, so read
        // and unread rows line up.
        if (rowsBean.getReadFlag() == 0) {
            holder.tvUnread.setVisibility(View.VISIBLE);
        } else {
            holder.tvUnread.setVisibility(View.INVISIBLE);
        }
        return convertView;
    }

    @Override
    public void loadData() {

    }

    public static class ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public TextView tvName;
        public TextView tvDate;
        public View viewExtra;
        public TextView tvUnread;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.tvDate = (TextView)rootView.findViewById(R.id.tvDate);
            this.viewExtra = rootView.findViewById(R.id.viewExtra);
            this.tvUnread = (TextView)rootView.findViewById(R.id.tvUnread);
        }

    }
}
