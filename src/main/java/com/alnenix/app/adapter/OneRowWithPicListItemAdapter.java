/*
 * Renders each OneRowWithPicData as a picture beside one line of text, inflating
 * one_row_with_pic_list_item for every row. A zero font size, colour or picture id means "not set"
 * and leaves the layout's default.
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
import com.alnenix.app.data.OneRowWithPicData;

import java.util.ArrayList;
import java.util.List;

public class OneRowWithPicListItemAdapter extends BaseAdapter {

	private Context context;
	private List<OneRowWithPicData> list;

	public OneRowWithPicListItemAdapter(Context context) {
		list = new ArrayList<OneRowWithPicData>();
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
				R.layout.one_row_with_pic_list_item, null);
		ImageView picView = (ImageView) convertView.findViewById(R.id.pic);
		TextView text = (TextView) convertView.findViewById(R.id.text);
		OneRowWithPicData data = list.get(position);
		text.setText(data.rowData.data);
		// The size is passed to setTextSize(float), so it is read as scaled pixels; for example,
		// 16 gives 16sp.
		if (data.rowData.fontSize != 0) {
			text.setTextSize(data.rowData.fontSize);
		}
		// Because 0 is the skip value, fully transparent black (0x00000000) cannot be applied this
		// way.
		if (data.rowData.color != 0) {
			text.setTextColor(data.rowData.color);
		}
		if(data.pic!=0){
			picView.setImageResource(data.pic);
		}
		return convertView;
	}

	public void add(OneRowWithPicData oneRowListItemData) {
		list.add(oneRowListItemData);
	}
	
}
