/*
 * Binds journal entries into item_journal rows that show author, creation time, title, a shortened
 * body and an attachment icon. Rows reuse recycled views, with their child views cached in a
 * ViewHolder set as the view's tag, so each bind only updates text and visibility.
 */
package com.alnenix.app.activity.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.JournalVO;

public class JournalAdapter extends YXQBaseAdapter {
    public JournalAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        super.getView(position, convertView, parent);
        JournalVO.RowsBean rowsBean = (JournalVO.RowsBean) getItem(position);
        if (convertView == null) {
            convertView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.item_journal, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Visibility of the attachment icon is set in both branches below, so a recycled row never
        // keeps the previous entry's icon state.
        ViewHolder holder = (ViewHolder) convertView.getTag();
        holder.tvName.setText(rowsBean.getCreateUserName());
        holder.tvDate.setText(rowsBean.getCreateTimeDesc());
        holder.tvTitle.setText(rowsBean.getTitle());
        // Bodies over 150 characters show the first 150 followed by four dots, so a 200-character
        // body shows characters 0 to 149 plus "...."; shorter ones are shown whole.
        if (rowsBean.getContent().length() > 150) {
            holder.tvContent.setText(rowsBean.getContent().substring(0, 150) + "....");
        } else {
            holder.tvContent.setText(rowsBean.getContent());
        }
        // The attachment count arrives as text and is parsed here: "2" shows the icon, "0" hides
        // it, and text that is not an integer throws NumberFormatException.
        if (Integer.parseInt(rowsBean.getAttachmentCount()) > 0) {
            holder.ivExtension.setVisibility(View.VISIBLE);
        } else {
            holder.ivExtension.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void loadData() {

    }

    public static class ViewHolder {
        public View rootView;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvTitle;
        public TextView tvContent;
        public ImageView ivExtension;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.tvDate = (TextView) rootView.findViewById(R.id.tvDate);
            this.tvTitle = (TextView)rootView.findViewById(R.id.tvTitle);
            this.tvContent = (TextView)rootView.findViewById(R.id.tvContent);
            this.ivExtension = (ImageView)rootView.findViewById(R.id.ivExtension);
        }


    }
}
