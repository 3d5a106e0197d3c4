/*
 * Lists meeting rooms from MeetingRoomChoiceVO.RtDataBean, showing each room name in an
 * item_ip_picker row. The row's TextView is cached as its tag, so recycled rows skip the lookup,
 * and loadData does nothing.
 */
package com.alnenix.app.activity.app.mymeeting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.MeetingRoomChoiceVO;

public class MeetingRoomAdapter extends YXQBaseAdapter {
	public MeetingRoomAdapter(Context context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		// Every item is cast to MeetingRoomChoiceVO.RtDataBean, so the list must contain only that
		// type.
		MeetingRoomChoiceVO.RtDataBean vo = (MeetingRoomChoiceVO.RtDataBean) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ip_picker, null);

			TextView tvName = (TextView) convertView.findViewById(R.id.tvIP);
			// Storing the bare TextView as the tag means getTag below must also cast to TextView,
			// not to a holder.
			convertView.setTag(tvName);
		}
		TextView tvName = (TextView) convertView.getTag();

		tvName.setText(vo.getMrName());
		return convertView;
	}

	@Override
	public void loadData() {
	}
}
