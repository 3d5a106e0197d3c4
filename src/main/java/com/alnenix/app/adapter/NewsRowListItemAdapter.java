/*
 * Turns news entries into news_item rows. The first row becomes the subject, the second the sender
 * and the third the send time, while the extra map supplies the click count, read state and
 * attachment count. Entries are appended with add and shown in insertion order, with position used
 * as the id.
 */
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

public class NewsRowListItemAdapter extends BaseAdapter {

	private Context context;
	private List<FourRowData> list;

	public NewsRowListItemAdapter(Context context) {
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
		// Because the row is freshly inflated, readFlag and attachView start at their layout
		// visibility and are only ever switched on below.
		convertView = LayoutInflater.from(context).inflate(R.layout.news_item,
				null);
		TextView fromNameText = (TextView) convertView
				.findViewById(R.id.from_nameText);
		TextView subjectText = (TextView) convertView
				.findViewById(R.id.subjectText);
		TextView sendTimeText = (TextView) convertView
				.findViewById(R.id.send_timeText);
		TextView qIdText = (TextView) convertView.findViewById(R.id.q_idText);
		TextView clickCountText = (TextView) convertView
				.findViewById(R.id.click_countText);
		ImageView attachView = (ImageView) convertView
				.findViewById(R.id.attachView);
		TextView subjectColorText = (TextView) convertView
				.findViewById(R.id.subject_colorText);

		subjectText.setText(list.get(position).firstRowData.data);
		sendTimeText.setText(list.get(position).threeRowData.data);
		fromNameText.setText(list.get(position).secondRowData.data);
		Map map = list.get(position).extra;
		String clickCount = TeeStringUtil.getString(map.get("clickCount"));
		// The click count is appended to a fixed label.
		clickCountText.setText("点击次数:" + clickCount);
		String readType = TeeStringUtil.getString(map.get("readType"));
		String colorStr = TeeStringUtil.getString(list.get(position).firstRowData.color);
		String attachmentCount = TeeStringUtil.getString(map.get("attachmentCount"));
		// Only the exact string "0" marks the entry as unread and shows readFlag.
		if (readType.equals("0")) {
			convertView.findViewById(R.id.readFlag).setVisibility(View.VISIBLE);
		}
		if (!colorStr.equals("")) {
			String color = new StringTokenizer(colorStr, "#").nextToken();
		}
		// Any value other than exactly "0", an empty string included, shows the attachment icon.
		if (!attachmentCount.equals("0")) {
			attachView.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Appends without notifying the list; call notifyDataSetChanged after adding.
	 */
	public void add(FourRowData newsRowListItem) {
		list.add(newsRowListItem);
	}
	
}
