package com.alnenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.data.FourRowData;
import com.alnenix.app.util.TeeStringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Adapter for notice rows. It uses the same FourRowData fields as the news list and recycles row
 * views through a ViewHolder.
 */
public class NotifyRowListItemAdapter extends BaseAdapter {

	private Context context;
	
	private List<FourRowData> list;

	public NotifyRowListItemAdapter(Context context) {
		list = new ArrayList<FourRowData>();
		this.context = context;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// Only a new row is inflated and searched for children. Recycled rows reuse the holder
		// stored in their tag.
		if(convertView == null) {
			
			ViewHolder viewHolder = new ViewHolder(); 
			
			convertView = LayoutInflater.from(context).inflate(R.layout.notify_item, null);
			
			viewHolder.fromNameText = (TextView) convertView.findViewById(R.id.from_nameText);
			
			viewHolder.subjectText = (TextView) convertView.findViewById(R.id.subjectText);
			
			viewHolder.sendTimeText = (TextView) convertView.findViewById(R.id.send_timeText);
			
			viewHolder.attachView = (ImageView) convertView.findViewById(R.id.attachView);
			
			viewHolder.readFlag = (ImageView) convertView.findViewById(R.id.readFlag);
			
			convertView.setTag(viewHolder);
			
		}
		
		// The tag is always a ViewHolder, because only the branch above sets it.
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		
		TextView fromNameText = viewHolder.fromNameText;
		
		TextView subjectText = viewHolder.subjectText;
		
		TextView sendTimeText = viewHolder.sendTimeText;
		
		ImageView attachView = viewHolder.attachView;
		
		subjectText.setText(list.get(position).firstRowData.data);
		
		sendTimeText.setText(list.get(position).threeRowData.data);
		
		fromNameText.setText(list.get(position).secondRowData.data);
		
		Map map = list.get(position).extra;
		
		String readType = TeeStringUtil.getString(map.get("readType"));
		
		String colorStr = TeeStringUtil.getString(list.get(position).firstRowData.color);
		
		String attachmentCount = TeeStringUtil.getString(map.get("attachmentCount"));
		
		// readType "0" shows the unread marker.
		if (readType.equals("0")) {
			
			viewHolder.readFlag.setVisibility(View.VISIBLE);
		}
		
		if (!colorStr.equals("")) {
			
			String color = new StringTokenizer(colorStr, "#").nextToken();
		}
		
		// Any count other than exactly "0" shows the attachment icon.
		if (!attachmentCount.equals("0")) {
			
			attachView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public void add(FourRowData notifyRowListItem) {
		list.add(notifyRowListItem);
	}
	
	/**
	 * The caller must call notifyDataSetChanged() after clearing so the list redraws.
	 */
	public void clear(){
		
		list.clear();
	}

	/**
	 * Caches a row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		
		TextView fromNameText;
		TextView subjectText;
		TextView sendTimeText;
		ImageView attachView;
		ImageView readFlag;
	}
	
}
