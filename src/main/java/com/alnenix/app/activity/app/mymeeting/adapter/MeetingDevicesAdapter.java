/*
 * Shows MeetDevicesVO.RowsBean items as rows with the equipment name and an indicator that is
 * visible only while the item's isChoice flag is true. The indicator reflects isChoice as of the
 * last getView call for that row, and loadData does nothing.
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
import com.alnenix.app.vo.MeetDevicesVO;

public class MeetingDevicesAdapter extends YXQBaseAdapter {
	public MeetingDevicesAdapter(Context context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		MeetDevicesVO.RowsBean vo = (MeetDevicesVO.RowsBean) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ip_picker, null);

			TextView tvName = (TextView) convertView.findViewById(R.id.tvIP);
			convertView.setTag(tvName);
		}
		// The indicator is looked up on every call rather than cached in the tag. Both branches
		// below set its visibility, so a recycled row never keeps the previous item's state.
		View viewIndicator = convertView.findViewById(R.id.viewIndicator);
		if (vo.isChoice) {
			viewIndicator.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE rather than GONE keeps the indicator's space, so text does not shift
			// between chosen and unchosen rows.
			viewIndicator.setVisibility(View.INVISIBLE);
		}

		TextView tvName = (TextView) convertView.getTag();

		tvName.setText(vo.getEquipmentName());
		return convertView;
	}

	@Override
	public void loadData() {
	}
}
