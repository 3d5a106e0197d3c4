/*
 * Builds one row per clock-in slot for a list view. Each item is cast to
 * AttendanceListVO.RtDataBean, and its row layout is inflated once and then reused through a
 * ViewHolder kept in the view's tag. The slot number, the system time and a colored status label
 * are then written into that row. loadData is overridden with an empty body.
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
import com.alnenix.app.vo.AttendanceListVO;

/**
 * Items must be AttendanceListVO.RtDataBean instances, because getView casts each item without
 * checking and any other type fails at that cast.
 */
public class AttendaceListAdatper extends YXQBaseAdapter {

    public AttendaceListAdatper(Context context, AbsListView mAbsListView) {
        super(context, mAbsListView);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);

        final AttendanceListVO.RtDataBean bean = (AttendanceListVO.RtDataBean) getItem(position);

        ///////////////////////////////////////////////////////////////////////////
        // 初始化ViewHodler
        ///////////////////////////////////////////////////////////////////////////

        if (convertView == null) {
            // The row is inflated only when the list offers no recycled view. The ViewHolder goes
            // into the tag so that later calls reuse the views it already looked up instead of
            // searching the layout again.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_attendance, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        ViewHolder holder = (ViewHolder) convertView.getTag();

        ///////////////////////////////////////////////////////////////////////////
        // 设置数据
        ///////////////////////////////////////////////////////////////////////////

        holder.tvTitle.setText("第" + bean.getOn() + "次打卡");

        // The server time string is shown exactly as received, with no parsing or formatting.
        String sys = bean.getSysTime();

        holder.tvTime.setText(sys);

        //status：
        // 0=准许登记
        // -1=不在登记时间段
        // 3=公休日
        // 4=已登记

        switch (bean.getStatus()) {
            // Each known status sets both the label and its color: -1 is red, 0 is blue, 3 is
            // yellow and 4 is gray. For example, status 4 shows 已登记 in gray.
            case -1:
                holder.tvStatus.setText("不在登记时间段内");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_red));
                break;
            case 0:
                holder.tvStatus.setText("允许登记");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_blue));
                break;
            case 3:
                holder.tvStatus.setText("公休日，无需登记");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.google_yellow));
                break;
            case 4:
                holder.tvStatus.setText("已登记");
                holder.tvStatus.setTextColor(context.getResources().getColor(R.color.gray));
                break;
        }


        return convertView;
    }

    /**
     * Looks up the row's text views once per inflated row, so getView only has to assign values.
     */
    public static class ViewHolder {

        public View rootView;

        public TextView tvTitle;

        public TextView tvTime;

        public TextView tvLate;

        public TextView tvStatus;


        public ViewHolder(View rootView) {

            this.rootView = rootView;

            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);

            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);

            this.tvLate = (TextView) rootView.findViewById(R.id.tvLate);

            this.tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);

        }
    }

    /**
     * The empty body means a call here loads nothing for this adapter.
     */
    @Override
    public void loadData() {

    }
}
