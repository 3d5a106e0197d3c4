/*
 * Shows each MeetingApplyVO.RtDataBean item as a one-line row whose tvIP text holds the item's
 * name. The item list comes from YXQBaseAdapter, and loadData does nothing here.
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
import com.alnenix.app.vo.MeetingApplyVO;

public class MeetingApplyAdapter extends YXQBaseAdapter {
	public MeetingApplyAdapter(Context context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		// The cast assumes every item given to this adapter is a MeetingApplyVO.RtDataBean; any
		// other type throws ClassCastException here.
		MeetingApplyVO.RtDataBean vo = (MeetingApplyVO.RtDataBean) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ip_picker, null);

			TextView tvName = (TextView) convertView.findViewById(R.id.tvIP);
			// The TextView itself is stored as the row's tag, so a recycled row skips findViewById
			// and the getTag below returns it directly.
			convertView.setTag(tvName);
		}
		TextView tvName = (TextView) convertView.getTag();

		tvName.setText(vo.getName());
		return convertView;
	}

	@Override
	public void loadData() {
	}
}
