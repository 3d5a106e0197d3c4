/*
 * Turns ReportListVO.RowsBean rows into item_report list cells that show each row's name. It
 * reuses the report cell layout and caches its views in a ViewHolder kept in the cell's tag.
 * Unlike the report adapter, it leaves the icon view untouched. Data is not fetched here, because
 * loadData is empty.
 */
package com.alnenix.app.activity.app.report.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.report.vo.ReportListVO;
import com.alnenix.app.base.YXQBaseAdapter;

public class ReportListAdapter extends YXQBaseAdapter {
    public ReportListAdapter(Context context, AbsListView listview) {
        super(context, listview);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // The rows supplied to the base adapter must be ReportListVO.RowsBean, or this cast fails
        // at runtime.
        ReportListVO.RowsBean item = (ReportListVO.RowsBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_report, null);
            ViewHolder vh = new ViewHolder(convertView);
            // The holder goes into the tag so the lookup in the next step finds it for both new
            // and recycled cells.
            convertView.setTag(vh);
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        // Only the title is rebound per position, and it comes from getName rather than from a
        // template name.
        vh.tvTitle.setText(item.getName());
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
