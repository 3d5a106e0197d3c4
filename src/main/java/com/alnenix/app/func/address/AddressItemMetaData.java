package com.alnenix.app.func.address;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenix.app.R;

/**
 * 通讯录分组中的一行：显示一个人的姓名
 */
public class AddressItemMetaData extends RelativeLayout {

	private View view = null;

	public AddressItemMetaData(Context context, String name) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.address_item_meta_data, this, true);
		((TextView) view.findViewById(R.id.textView1)).setText(name);
	}
}
