/*
 * Builds one row per past sign-in record for a list view. Each item is cast to
 * AttendanceHistoryVO.RtDataBean, and a recycled row is reused through the ViewHolder stored in
 * its tag. The sign-in number, registration time, remark and a colored result label are filled in
 * from the bean. loadData is overridden with an empty body.
 */
package com.alnenix.app.activity.app.attendance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.AttendanceHistoryVO;

/**
 * Items must be AttendanceHistoryVO.RtDataBean instances, because getView casts each one without
 * checking.
 */
public class ListHistoryAdapter extends YXQBaseAdapter {

    public ListHistoryAdapter(Context context, AbsListView mAbsListView) {
        super(context, mAbsListView);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        final AttendanceHistoryVO.RtDataBean bean = (AttendanceHistoryVO.RtDataBean) getItem(position);

        ///////////////////////////////////////////////////////////////////////////
        // 初始化ViewHodler
        ///////////////////////////////////////////////////////////////////////////

        if (convertView == null) {
            // The history layout is inflated only when no recycled row is passed in. The
            // ViewHolder is attached as the tag so that reused rows skip the findViewById lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_history_attendace, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        ///////////////////////////////////////////////////////////////////////////
        // 设置数据
        ///////////////////////////////////////////////////////////////////////////

        holder.tvTitle.setText("第" + bean.getOn() + "次签到");

        holder.tvTime.setText(bean.getRegistTime());

        // The location view is filled from the bean's remark field, not from a separate location
        // value.
        holder.tvLocation.setText(bean.getRemark());

        // The mark value picks both the label and its color: 0 is 正常 in green, 1 is 早退 in red and
        // 2 is 迟到 in yellow. For example, mark 2 shows 迟到 in yellow.
        switch (bean.getMark()) {

            case 0:
                holder.tvState.setText("正常");
                holder.tvState.setTextColor(context.getResources().getColor(R.color.google_green));

                break;
            case 1:
                holder.tvState.setText("早退");
                holder.tvState.setTextColor(context.getResources().getColor(R.color.google_red));

                break;
            case 2:
                holder.tvState.setText("迟到");
                holder.tvState.setTextColor(context.getResources().getColor(R.color.google_yellow));

                break;
        }

        return convertView;
    }

    /**
     * Holds the four text views of one history row, found once when the row is first inflated.
     */
    public static class ViewHolder {

        public View rootView;

        public TextView tvTitle;

        public TextView tvTime;

        public TextView tvLocation;

        public TextView tvState;


        public ViewHolder(View rootView) {

            this.rootView = rootView;

            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);

            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);

            this.tvLocation = (TextView) rootView.findViewById(R.id.tvLocation);

            this.tvState = (TextView) rootView.findViewById(R.id.tvState);


        }
    }

    /**
     * The empty body means a call here loads nothing for this adapter.
     */
    @Override
    public void loadData() {

    }
}
