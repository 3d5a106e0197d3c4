/*
 * Lists one day's entries with a timeline indicator and a shortened title per row. getView reuses
 * rows through ViewHolder. It picks the indicator drawable from the item's position in dataList
 * and shows the start time and the first 10 characters of the content.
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
import com.alnenix.app.vo.ScheduleDateVO;

import java.text.SimpleDateFormat;

public class ScheduleAdapter extends YXQBaseAdapter{


    public ScheduleAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        ViewHolder viewHolder;
        ScheduleDateVO.RtDataBean dataBean= (ScheduleDateVO.RtDataBean) getItem(position);
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_schedule, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Chooses the indicator by position: a single item gets the standalone drawable, the first
        // gets the top one, the last gets the bottom one, and all others get the middle one.
        if (dataList.size() == 1) {
            viewHolder.viewIndicator.setBackgroundResource(R.drawable.icon_schedule_only);
        }
        if(dataList.size()>1){
            if(position==0){
                viewHolder.viewIndicator.setBackgroundResource(R.drawable.icon_schedule_top);
            }else if(position==dataList.size()-1){
                viewHolder.viewIndicator.setBackgroundResource(R.drawable.icon_schedule_below);
            }else{
                viewHolder.viewIndicator.setBackgroundResource(R.drawable.icon_schedule_middle);
            }
        }
        // A SimpleDateFormat built with no pattern uses the default locale's short date-time
        // pattern.
        SimpleDateFormat format=new SimpleDateFormat();
        format.format(dataBean.getStartTime());
        viewHolder.tvTime.setText(format.format(dataBean.getStartTime()));
        String substring = "";
        // Titles longer than 10 characters are cut to their first 10; shorter ones are shown
        // whole.
        if(dataBean.getContent().length()>10)substring = dataBean.getContent().subSequence(0, 10).toString();
        else
        substring = dataBean.getContent();
        viewHolder.tvTitle.setText(substring);

        return convertView;
    }

    @Override
    public void loadData() {

    }
    /**
     * Holds a row's looked-up views so a recycled row skips the findViewById calls.
     */
    public static class ViewHolder{
        public TextView tvTime;
        public TextView tvTitle;
        public View rootView;
        public View viewIndicator;
        public ViewHolder(View rootView){
            this.rootView=rootView;
            this.viewIndicator=rootView.findViewById(R.id.viewIndicator);
            this.tvTime=(TextView)rootView.findViewById(R.id.tvTime);
            this.tvTitle=(TextView)rootView.findViewById(R.id.tvTitle);
        }
    }
}
