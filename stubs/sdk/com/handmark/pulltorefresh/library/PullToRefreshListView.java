/*
 * Stand-in for com.handmark.pulltorefresh.library.PullToRefreshListView (a ListView that loads more when pulled
 * up past its last row): holds a ListView and passes the adapter and the item click listener to it. Like the
 * library's list, the ListView has one header row (its loading layout, here an empty view of no height), so item
 * positions count it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.addHeaderView(new View(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		int count = listView.getCount();
		if (count == 0) {
			return true;
		}
		if (listView.getLastVisiblePosition() < count - 1) {
			return false;
		}
		View lastChild = listView.getChildAt(listView.getChildCount() - 1);
		return lastChild == null || lastChild.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
