/*
 * Holds the selection returned by UserSelectActivity and shows the names as its text.
 * setUserSelectedData copies the "ids", "names" and "userIds" extras from a result intent. The
 * fields start as empty strings but take whatever the extras hold, null included.
 */
package com.alnenix.app.frame;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.TextView;

public class UserSelectTextView extends TextView {

	private String ids = "";
    private String names = "";
    private String userIds = "";
	
	public UserSelectTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setUserSelectedData(Intent data){
		ids = data.getStringExtra("ids");
		names = data.getStringExtra("names");
		this.setUserIds(data.getStringExtra("userIds"));
		setText(names);
	}

	public String getIds() {
		return ids;
	}

	public void setIds(String ids) {
		this.ids = ids;
	}

	public String getNames() {
		return names;
	}

	public void setNames(String names) {
		this.names = names;
	}

	public String getUserIds() {
		return userIds;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
}
