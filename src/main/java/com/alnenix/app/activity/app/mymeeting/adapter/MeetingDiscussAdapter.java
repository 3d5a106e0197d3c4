/*
 * Shows discussion entries, each with author, time description and content. A ViewHolder attaches
 * itself to each newly inflated row as its tag, and getView then reads the holder back from the
 * tag on both new and recycled rows.
 */
package com.alnenix.app.activity.app.mymeeting.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.MeetingDescussVO;

public class MeetingDiscussAdapter extends YXQBaseAdapter {
	public MeetingDiscussAdapter(Context context, AbsListView listView) {
		super(context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		super.getView(position, convertView, parent);
		MeetingDescussVO.RtDataBean vo = (MeetingDescussVO.RtDataBean) getItem(position);

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_meeting_discuss, null);
			// The new holder is not kept in a variable because its constructor stores itself with
			// setTag, and the getTag call below reads it from there.
			new ViewHolder(convertView);
		}
		ViewHolder holder = (ViewHolder) convertView.getTag();

		// Only the author name is parsed as HTML, so markup in it is rendered; time and content
		// are shown as plain text.
		holder.tvName.setText(Html.fromHtml(vo.getCrUserName()));
		holder.tvTime.setText(vo.getCrTimeDesc());
		holder.tvContent.setText(vo.getContent());
		return convertView;
	}

	@Override
	public void loadData() {
	}

	/**
	 * Holds the three TextViews, looked up once per inflated row. Its constructor must run before
	 * getTag is read, or the cast below yields null.
	 */
	public static class ViewHolder {
		public View rootView;
		public TextView tvName;
		public TextView tvTime;
		public TextView tvContent;

		public ViewHolder(View rootView) {
			this.rootView = rootView;

			this.tvName = (TextView) rootView.findViewById(R.id.tvName);
			this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
			this.tvContent = (TextView) rootView.findViewById(R.id.tvContent);

			rootView.setTag(this);
		}
	}
}
