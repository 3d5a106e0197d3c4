/*
 * Binds search results of stored files and folders into item_skydrive rows with name, creation
 * time, an optional size and a type icon. Folders are recognised by file type "0". For files, the
 * icon is chosen from the extension after the last dot of the name. Rows reuse recycled views,
 * with child views cached in a ViewHolder stored as the view's tag.
 */
package com.alnenix.app.activity.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.vo.SearchSkyDriveVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;

public class SearchSkyDriveAdapter extends YXQBaseAdapter {

    public SearchSkyDriveAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        super.getView(position, convertView, parent);
        SearchSkyDriveVO.RowsBean rowsBean = (SearchSkyDriveVO.RowsBean)getItem(position);
        if (convertView == null) {
            convertView = ((BaseActivity) context).getLayoutInflater().inflate(R.layout.item_skydrive, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.tvName.setText(rowsBean.getFileName());
        // The size is shown only when the row has attachment models; otherwise the size view is
        // removed from the layout with GONE.
        if (rowsBean.getAttacheModels() == null) {
            holder.tvSize.setVisibility(View.GONE);
        } else {
            holder.tvSize.setVisibility(View.VISIBLE);
            // Concatenating with an empty string turns the file size into text before it is set on
            // the view.
            holder.tvSize.setText("" + rowsBean.getFileSize());
        }
        if ("0".equals(rowsBean.getFiletype())) {
            holder.ivPic.setImageResource(R.drawable.icon_folder);
        } else {
            String fileName = rowsBean.getFileName();
            // The suffix is everything after the last dot, lowercased: "Plan.DOCX" gives "docx"
            // and icon_word. A name with no dot makes lastIndexOf return -1, so the start index
            // becomes 0; the whole name, e.g. "readme", becomes the suffix and falls through to
            // icon_rar.
            String suffix = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            // A name ending in a dot yields an empty suffix; then no icon is set, and the view
            // keeps whatever image it already had.
            if (!suffix.equals("")) {
                if (suffix.equals("doc") || suffix.equals("docx")) {
                    holder.ivPic.setImageResource(R.drawable.icon_word);
                } else if (suffix.equals("xls") || suffix.equals("xlsx")) {
                    holder.ivPic.setImageResource(R.drawable.icon_excel);
                } else if (suffix.equals("ppt") || suffix.equals("pptx")) {
                    holder.ivPic.setImageResource(R.drawable.icon_ppt);
                } else if (suffix.equals("pdf")) {
                    holder.ivPic.setImageResource(R.drawable.icon_txt);
                } else if (suffix.equals("jpg") | suffix.equals("jpeg") | suffix.equals("png") | suffix.equals("gif")) {
                    holder.ivPic.setImageResource(R.drawable.icon_pic);
                } else {
                    holder.ivPic.setImageResource(R.drawable.icon_rar);
                }
            }
        }
        holder.tvDate.setText(rowsBean.getCreateTimeStr());
        return convertView;
    }

    @Override
    public void loadData() {

    }

    public static class ViewHolder {
        public View rootView;

        public ImageView ivPic;
        public TextView tvName;
        public TextView tvDate;
        public TextView tvSize;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ivPic = (ImageView)rootView.findViewById(R.id.ivPic);
            this.tvName = (TextView)rootView.findViewById(R.id.tvName);
            this.tvDate = (TextView)rootView.findViewById(R.id.tvDate);
            this.tvSize = (TextView)rootView.findViewById(R.id.tvSize);
        }
    }
}
