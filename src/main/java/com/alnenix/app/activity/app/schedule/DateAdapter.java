/*
 * Renders calendar day cells from DateBean items into item_date_schedule cells, with the
 * ViewHolder cached in each cell's tag. The schedule dot is shown or hidden on its own. The cell
 * style then follows a fixed priority: selected day first, then today, then in-month weekday,
 * in-month weekend, and out-of-month. The adapter loads nothing itself; callers fill it with
 * DateBean rows.
 */
package com.alnenix.app.activity.app.schedule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;

public class DateAdapter extends YXQBaseAdapter {
    public DateAdapter(Context context, AbsListView listview) {
        super(context, listview);
    }

    @Override
    public void loadData() {

    }

    /**
     * 当前这个日期里是否有日程安排 , 是否是当日 , 是否是周末 , 是否属于当月
     */
    public class DateBean {
        public boolean hasSchedule = false;
        public boolean isToday = false;
        public boolean isWeekend = false;
        public boolean isThisMonth = false;
        /**
         * Marks the selected cell, which gets the selection background and white text.
         */
        public boolean isThisDay = false;
        /**
         * The text shown in the cell as is.
         */
        public String date;

        public DateBean(boolean hasSchedule, boolean isToday, boolean isWeekend, boolean isThisMonth, boolean isThisDay, String date) {
            this.hasSchedule = hasSchedule;
            this.isToday = isToday;
            this.isWeekend = isWeekend;
            this.isThisMonth = isThisMonth;
            this.date = date;
            this.isThisDay = isThisDay;
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // The items must be DateBean instances, or this cast throws.
        DateBean item = (DateBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_date_schedule, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.tvDate.setText(item.date);

        // The today background is hidden first, because a recycled cell may still show it, and the
        // selected branch below returns before it would be reset.
        vh.tvDateBG.setVisibility(View.INVISIBLE);

        //如果有日程
        if (item.hasSchedule) {
            vh.viewHave.setVisibility(View.VISIBLE);
        } else {
            vh.viewHave.setVisibility(View.INVISIBLE);
        }

        // 如果是选中的这一天，显示选中背景，字体白色
        if (item.isThisDay) {
            vh.tvSelect.setVisibility(View.VISIBLE);
            vh.tvDate.setTextColor(context.getResources().getColor(R.color.white));
            return convertView;
        }

        // The selection background is hidden here so a recycled cell that was selected before does
        // not keep it.
        vh.tvSelect.setVisibility(View.INVISIBLE);
        // Today gets its background and skips the colour rules in the else branch.
        if (item.isToday) {
            vh.tvDateBG.setVisibility(View.VISIBLE);
        } else {
            vh.tvDateBG.setVisibility(View.INVISIBLE);
            // For a cell that is neither selected nor today, a weekend in this month gets txt_gray
            // and a weekday gets txt_black. Any day outside the month gets gray_stock, whether or
            // not it falls on a weekend.
            if (item.isThisMonth) {//如果是本月

                if (item.isWeekend) {
                    vh.tvDate.setTextColor(context.getResources().getColor(R.color.txt_gray));
                } else {
                    vh.tvDate.setTextColor(context.getResources().getColor(R.color.txt_black));
                }

            } else {
                vh.tvDate.setTextColor(context.getResources().getColor(R.color.gray_stock));

            }
        }

        return convertView;
    }

    /**
     * Caches the cell's four views so a recycled cell skips the findViewById lookups.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tvDateBG;
        public TextView tvDate;
        public View viewHave;

        public TextView tvSelect;

        public ViewHolder(View convertView) {
            rootView = convertView;
            tvDateBG = (TextView) convertView.findViewById(R.id.tvDateBG);
            tvDate = (TextView) convertView.findViewById(R.id.tvDate);
            viewHave = convertView.findViewById(R.id.viewHave);
            tvSelect = (TextView) convertView.findViewById(R.id.tvSelect);
        }
    }

}
