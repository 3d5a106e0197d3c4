/*
 * Adapter for the level spinner in CalendarAddUpdateActivity. It holds the list of maps built by
 * getCalLevel and renders each entry as a text row inflated from calendar_level_item. The row
 * label is chosen from the entry's "level" value; the "name" value is read but not shown.
 */
package com.alnenix.app.func.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.util.TeeStringUtil;

import java.util.List;
import java.util.Map;

public class CalendarLevelAdator extends BaseAdapter {
    private Context mContext;
    private List<Map> mList;

    /**
     * Keeps the given list by reference, so the adapter's count and rows follow that list.
     */
    public CalendarLevelAdator(Context context, List<Map> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, which equals the level number for the list the activity
        // builds.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	    // A fresh row is inflated on every call; convertView is not used.
	    View v = LayoutInflater.from(mContext).inflate(R.layout.calendar_level_item, null);
        if(v != null) {
            TextView textView = (TextView) v.findViewById(R.id.textView1);
            Map map  = mList.get(position);
            String strName = TeeStringUtil.getString(map.get("name"));
            String strLevel  = TeeStringUtil.getString(map.get("level"));
            // Levels "0"–"4" pick the label. Any other level leaves the text from the row layout.
            if(strLevel.equals("0")){
                textView.setText(v.getContext().getString(R.string.not_specified));
            }else if(strLevel.equals("1")){
                textView.setText(v.getContext().getString(R.string.important_urgent));
            }else if(strLevel.equals("2")){
                textView.setText(v.getContext().getString(R.string.important_noturgent));
            }else if(strLevel.equals("3")){
                textView.setText(v.getContext().getString(R.string.notimportant_turgent));
            }else if(strLevel.equals("4")){
                textView.setText(v.getContext().getString(R.string.notimportant_notturgent));
            }
        }
        return v;
    }


}
