/*
 * Shows meeting bookings as rows with room, applicant, subject, time span and a colored status
 * label. Each row is inflated once, and its views are cached in a ViewHolder that tags itself onto
 * the row. The numeric status of MeetingListVO.RowsBean picks the label text and color in a switch
 * over 0 to 4.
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
import com.alnenix.app.vo.MeetingListVO;

public class MeetingListAdapter extends YXQBaseAdapter {
	public MeetingListAdapter(Context context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		MeetingListVO.RowsBean vo = (MeetingListVO.RowsBean) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_list, null);
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// The labels get prefixes in code: "会议室: " (meeting room) before the room and "申请人: "
		// (applicant) before the user, so room "A" shows as "会议室: A".
		holder.tvMeetName.setText("会议室: " + vo.getMeetRoomName());
		holder.tvName.setText("申请人: " + vo.getUserName());
		holder.tvTitle.setText(vo.getSubject());
		// Start and end strings are joined with " - ", so "09:00" and "10:00" display as "09:00 -
		// 10:00".
		holder.tvTime.setText(vo.getStartTimeStr() + " - " + vo.getEndTimeStr());
		// Status codes map to pending approval (0), approved (1), in progress (2), not approved
		// (3) and ended (4), each with its own color resource.
		switch (vo.getStatus()) {
		case 0:
			holder.tvState.setText("待批准");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.event_center));
			break;
		case 1:
			holder.tvState.setText("已批准 ");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.google_green));
			break;
		case 2:
			holder.tvState.setText("进行中");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.title_blue));
			break;
		case 3:
			holder.tvState.setText("未批准");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.google_red));
			break;
		case 4:
			holder.tvState.setText("已结束 ");
			holder.tvState.setTextColor(context.getResources().getColor(R.color.google_yellow));
			break;
		// Any other status leaves tvState untouched, so a recycled row keeps the text and color of
		// whichever item used it last.
		default:
			break;
		}

		return convertView;
	}

	@Override
	public void loadData() {
	}

	/**
	 * Caches the five TextViews of item_meeting_list so a recycled row needs no further
	 * findViewById calls.
	 */
	public static class ViewHolder {
		public View rootView;
		public TextView tvMeetName;
		public TextView tvState;
		public TextView tvTitle;
		public TextView tvName;
		public TextView tvTime;

		public ViewHolder(View rootView) {
			this.rootView = rootView;

			this.tvMeetName = (TextView) rootView.findViewById(R.id.tvMeetName);
			this.tvState = (TextView) rootView.findViewById(R.id.tvState);
			this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
			this.tvName = (TextView) rootView.findViewById(R.id.tvName);
			this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);

			// Tagging the root with this holder is what lets getView cast getTag back to a
			// ViewHolder.
			rootView.setTag(this);
		}
	}
}
