package com.alnenix.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.data.TwoRowData;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for two-line rows; a row's size and color can be overridden per item.
 */
public class TwoRowListItemAdapter extends BaseAdapter {

	private Context context;
	private List<TwoRowData> list;

	public TwoRowListItemAdapter(Context context) {
		list = new ArrayList<TwoRowData>();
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
		TextView first = (TextView) convertView.findViewById(R.id.top);
		TextView second = (TextView) convertView.findViewById(R.id.center);
		convertView.findViewById(R.id.bottom).setVisibility(View.GONE);
		TwoRowData data = list.get(position);
		first.setText(data.firstRowData.data);
		if (data.firstRowData.fontSize != 0) {
			first.setTextSize(data.firstRowData.fontSize);
		}
		if (data.firstRowData.color != 0) {
			first.setTextColor(data.firstRowData.color);
		}
		second.setText(data.secondRowData.data);
		if (data.secondRowData.fontSize != 0) {
			second.setTextSize(data.secondRowData.fontSize);
		}
		if (data.secondRowData.color != 0) {
			second.setTextColor(data.secondRowData.color);
		}
		return convertView;
	}

	public void add(TwoRowData twoRowData) {
		list.add(twoRowData);
	}
}
