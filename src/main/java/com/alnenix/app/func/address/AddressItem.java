/*
 * A titled section of the address book, inflating address_item into itself and adding one
 * AddressItemMetaData row per entry. Each row's click hands that entry's map to the
 * OnItemClickEvent set through setOnClickEvent.
 */
package com.alnenix.app.func.address;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnenix.app.R;

import java.util.List;
import java.util.Map;

public class AddressItem extends RelativeLayout {

	private Context context = null;
	private View view = null;
	private List<Map> datas = null;
	private String title;
	OnItemClickEvent clickEvent;
	/**
	 * The layout-inflation constructors set neither a title nor any rows; only the (context,
	 * title, datas) constructor fills them.
	 */
	public AddressItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.address_item, this, true);
	}

	public AddressItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.address_item, this, true);
	}

	public AddressItem(Context context, String title, List<Map> datas) {
		super(context);
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.address_item, this, true);
		((TextView) view.findViewById(R.id.textView1)).setText(title);
		this.title = title;
		this.datas = datas;
		LinearLayout lineLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
		for (final Map data : datas) {
			// A missing name becomes the text "null" through string concatenation.
			AddressItemMetaData metaData = new AddressItemMetaData(
					context, data.get("name") + "");
			lineLayout.addView(metaData);
			metaData.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// clickEvent is read at click time, so a listener set after construction still
					// receives clicks; with none set, clicks are ignored.
					if(clickEvent!=null){
						clickEvent.onClick(data);
					}
				}
			});
		}
	}


	public interface OnItemClickEvent{
		public void onClick(Map data);
	}

	public void setOnClickEvent(OnItemClickEvent e){
		clickEvent = e;
	}


	public String getTitle() {
		return title;
	}

	/**
	 * Changes only the value getTitle returns; the header text set in the constructor stays as it
	 * was.
	 */
	public void setTitle(String title) {
		this.title = title;
	}
}
