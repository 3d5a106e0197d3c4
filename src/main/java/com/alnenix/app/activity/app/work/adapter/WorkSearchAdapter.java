/*
 * Shows workflow search results in an AbsListView, with each row's flow name, current step and a
 * status label. Items from the base adapter are cast to WorkSearchVO.RowsBean. Each row is
 * inflated once and reused through a holder kept in the view's tag. Status is worked out only from
 * whether the row has an end time description. loadData is empty, so rows are supplied from
 * outside.
 */
package com.alnenix.app.activity.app.work.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.WorkSearchVO;

public class WorkSearchAdapter extends YXQBaseAdapter {
    public WorkSearchAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.item_work_search, null);
            convertView.setTag(new WorkSearchAdapter.ViewHolder(convertView));
        }

        WorkSearchAdapter.ViewHolder viewHolder = (WorkSearchAdapter.ViewHolder)convertView.getTag();

        WorkSearchVO.RowsBean rowsBean = (WorkSearchVO.RowsBean)getItem(position);

        viewHolder.tvTitle.setText(rowsBean.getFlowName());
        viewHolder.tvStep.setText(rowsBean.getCURRENT_STEP());

        // TextUtils.isEmpty treats both null and "" as empty. For example, a row whose end time
        // description is null shows the in-progress label in blue, while any non-empty text shows
        // the finished label in red. Both the colour and the text are set in each branch, so
        // recycled views never keep a stale status.
        if(TextUtils.isEmpty(rowsBean.getEndTimeDesc())){
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.title_blue));
            viewHolder.tvStatus.setText("进行中");
        }else{
            viewHolder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_red));
            viewHolder.tvStatus.setText("已完结");
        }

        return convertView;
    }

    /**
     * Caches the three text views looked up once when the row is inflated.
     */
    public static class ViewHolder {
        /** 根视图 */
        public View rootView;

        public TextView tvTitle;
        public TextView tvStep;
        public TextView tvStatus;

        public ViewHolder(View rootView) {
            this.rootView = rootView;

            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvStep = (TextView) rootView.findViewById(R.id.tvStep);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
        }
    }
}
