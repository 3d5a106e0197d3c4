/*
 * Turns ReportVO.RowsBean rows into item_report list cells that show each row's template name next
 * to a form icon. Each inflated cell keeps a ViewHolder in its tag, so a recycled cell skips the
 * findViewById lookups. The adapter loads nothing itself, because loadData is empty.
 */
package com.alnenix.app.activity.app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.report.vo.ReportVO;
import com.alnenix.app.base.YXQBaseAdapter;

public class ReportAdapter extends YXQBaseAdapter {
    public ReportAdapter(Context context, AbsListView listview) {
        super(context, listview);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // The base adapter's rows must be ReportVO.RowsBean, or this cast throws
        // ClassCastException.
        ReportVO.RowsBean item = (ReportVO.RowsBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report, null);
            ViewHolder vh = new ViewHolder(convertView);
            // The icon is the same for every row, so it is set only when a cell is first inflated.
            // Recycled cells keep the background they already have.
            vh.viewIcon.setBackgroundResource(R.drawable.icon_form);
            convertView.setTag(vh);
        }
        // A non-null convertView is always a cell inflated by this method, so its tag holds the
        // ViewHolder stored above.
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.tvTitle.setText(item.getTplName());
        return convertView;
    }

    public static class ViewHolder {
        public View rootView;
        public View viewIcon;
        public TextView tvTitle;

        public ViewHolder(View convertView) {
            this.rootView = convertView;
            this.viewIcon = convertView.findViewById(R.id.viewIcon);
            this.tvTitle = convertView.findViewById(R.id.tvTitle);
        }
    }

}
