/*
 * Renders ThreeRowData as three stacked text lines in three_row_list_item, each line with its own
 * optional size and colour, plus an optional row background. Entries are appended with add and
 * removed all at once with clear. Neither notifies the list, so callers follow them with
 * notifyDataSetChanged. Position serves as the item id, so ids are not stable across clear.
 */
package com.alnenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.data.ThreeRowData;

import java.util.ArrayList;
import java.util.List;

public class ThreeRowListItemAdapter extends BaseAdapter {

	private Context context;
	private List<ThreeRowData> list;

	public ThreeRowListItemAdapter(Context context) {
		list = new ArrayList<ThreeRowData>();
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
		convertView = LayoutInflater.from(context).inflate(
				R.layout.three_row_list_item, null);
		TextView top = (TextView) convertView.findViewById(R.id.top);
		TextView center = (TextView) convertView.findViewById(R.id.center);
		TextView bottom = (TextView) convertView.findViewById(R.id.bottom);
		ThreeRowData data = list.get(position);
		top.setText(data.topRowData.data);
		// Each line follows the same rule: a zero size or colour keeps the layout default, and any
		// other value overrides it. Sizes are in scaled pixels.
		if (data.topRowData.fontSize != 0) {
			top.setTextSize(data.topRowData.fontSize);
		}
		if (data.topRowData.color != 0) {
			top.setTextColor(data.topRowData.color);
		}
		center.setText(data.centerRowData.data);
		if (data.centerRowData.fontSize != 0) {
			center.setTextSize(data.centerRowData.fontSize);
		}
		if (data.centerRowData.color != 0) {
			center.setTextColor(data.centerRowData.color);
		}
		bottom.setText(data.bottomRowData.data);
		if (data.bottomRowData.fontSize != 0) {
			bottom.setTextSize(data.bottomRowData.fontSize);
		}
		if (data.bottomRowData.color != 0) {
			bottom.setTextColor(data.bottomRowData.color);
		}
		// The background is set on the layout container only when non-zero, so a transparent
		// background cannot be requested.
		if (data.backgroundColor != 0) {
			LinearLayout layout = (LinearLayout) convertView
					.findViewById(R.id.layout);
			layout.setBackgroundColor(data.backgroundColor);
		}
		return convertView;
	}

	public void add(ThreeRowData threeRowData) {
		list.add(threeRowData);
	}
	
	/**
	 * Empties the list; getCount returns 0 from now on, and the list shows this once it is
	 * notified.
	 */
	public void clear(){
		
		list.clear();
	}
	
}
