/*
 * Turns file-list entries into netdisk_item rows for a list view. Callers append ThreeRowData with
 * add, and getView reads each entry by position. The top row's string separates folders ("0") from
 * files, the center row is the displayed name and is parsed for an extension, the bottom row is
 * the time, and the extra map carries the size. Entries keep insertion order, and the position
 * doubles as the item id.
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
import com.alnenix.app.data.ThreeRowData;
import com.alnenix.app.util.TeeStringUtil;

import java.util.ArrayList;
import java.util.List;

public class NetdiskRowListItemAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Entries in display order. add appends without notifying the list, so the caller must call
	 * notifyDataSetChanged afterwards.
	 */
	private List<ThreeRowData> list;

	public NetdiskRowListItemAdapter(Context context) {
		list = new ArrayList<ThreeRowData>();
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
		// A new row is inflated on every call, so the icon and the size visibility start from the
		// layout's defaults each time.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.netdisk_item, null);
		TextView nameText = (TextView) convertView.findViewById(R.id.nameText);
		TextView filetypeText = (TextView) convertView.findViewById(R.id.filetypeText);
		TextView sendTimeText = (TextView) convertView.findViewById(R.id.send_timeText);
		TextView qIdText = (TextView) convertView.findViewById(R.id.q_idText);
		TextView fileSizeText = (TextView) convertView.findViewById(R.id.file_size);
		TextView fileextText = (TextView) convertView.findViewById(R.id.fileextText);
		ImageView imgfile = (ImageView) convertView.findViewById(R.id.imgfile);
		ImageView imgattach = (ImageView) convertView.findViewById(R.id.imgattach);
		ThreeRowData data = list.get(position);
		String folder = data.topRowData.data;
		nameText.setText(data.centerRowData.data);
		sendTimeText.setText(data.bottomRowData.data);
		String attachName = data.centerRowData.data;// 附件名称
		String fileSize = TeeStringUtil.getString(data.extra.get("fileSize"));
		// topRowData.data must not be null here. "0" gets the folder icon and no size; any other
		// value is treated as a file.
		if (folder.equals("0")) {
			imgfile.setBackgroundResource(R.drawable.folder_64);
		} else {
			// The extension is the lowercased text after the last dot: "report.Docx" gives index
			// 6, and substring(7, 11) gives "docx". With no dot the index is -1 and the whole name
			// is taken, so "README" becomes "readme" and matches no icon.
			int index = attachName.lastIndexOf(".");
			int length = attachName.length();
			String fileext = attachName.substring(index + 1, length)
					.toLowerCase();
			// A name ending in a dot yields an empty extension. Unmatched extensions keep the
			// layout's default icon.
			if (!fileext.equals("")) {
				if (fileext.equals("doc") || fileext.equals("docx")) {
					imgfile.setBackgroundResource(R.drawable.file_word_64);
				} else if (fileext.equals("xls") || fileext.equals("xlsx")) {
					imgfile.setBackgroundResource(R.drawable.file_excel_64);
				} else if (fileext.equals("ppt") || fileext.equals("pptx")) {
					imgfile.setBackgroundResource(R.drawable.file_powerpoint_64);
				} else if (fileext.equals("pdf")) {
					imgfile.setBackgroundResource(R.drawable.file_pdf_64);
				} else if (fileext.equals("jpg") | fileext.equals("jpeg")
						| fileext.equals("png") | fileext.equals("gif")) {
					imgfile.setBackgroundResource(R.drawable.file_image_64);
				}

			}
			fileSizeText.setVisibility(View.VISIBLE);
			fileSizeText.setText(fileSize);
		}

		if (folder.equals("1")) {
		} else {

		}

		int sid = TeeStringUtil.getInteger(data.extra.get("sid"), 0);
		int attachSid = TeeStringUtil.getInteger(data.extra.get("attachSid"), 0);
		int parentFileId = TeeStringUtil.getInteger(data.extra.get("parentFileId"), 0);
		String parentFileName = TeeStringUtil.getString(data.extra.get("parentFileName"));
		return convertView;
	}

	public void add(ThreeRowData threeRowData) {
		list.add(threeRowData);
	}
	
}
