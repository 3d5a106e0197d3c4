/*
 * Backs a list or grid of app entries. The constructor copies the first count maps and bitmaps
 * into its own list and array, and getView builds each row from the map at a position plus the
 * bitmap at the same index. Each map gives the label under "ItemText" and an optional badge count
 * under "PushNum". The icon comes from the bitmap array, not from the map's "ItemImage" value.
 */
package com.alnenix.app.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 应用列表适配器
 */
public class AppAdapter extends BaseAdapter {

    private List<Map> mList;
    private Context mContext;
    public Bitmap[] bitmaps;

    /**
     * Both list and bitmap must hold at least count entries, and copying by the same index keeps
     * the map at i paired with bitmap i.
     */
    public AppAdapter(Context context, ArrayList<HashMap<String,Object>> list, int count, Bitmap[] bitmap) {
        mContext = context;
        mList = new ArrayList<>();
        bitmaps=new Bitmap[count];
        for(int i = 0; i< count; i++){
            mList.add(list.get(i));
            bitmaps[i]=bitmap[i];
        }
    }

    // 获取图片的个数
    @Override
    public int getCount() {
        return mList.size();
    }

    // 获取指定位置的项
    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    // 获取图片ID
    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused. The row's tag is
        // the data map itself, so the map can be read back from the view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.imgitem, null);
        AppItem item = new AppItem();
        item.itemImage = view.findViewById(R.id.ItemImage);
        item.itemText = view.findViewById(R.id.ItemText);
		item.pushNum = view.findViewById(R.id.PushNum);
        view.setTag(mList.get(position));
        String imageId = (String) mList.get(position).get("ItemImage");
        String text = (String) mList.get(position).get("ItemText");
		String pushNum = (String) mList.get(position).get("PushNum");
        item.itemText.setText(text);
        item.itemImage.setImageBitmap(bitmaps[position]);
		// The badge shows only for a non-null count other than "0". For example, "3" displays 3,
		// while null or "0" sets it to GONE so it takes no space.
		if(pushNum!=null&&!("0".equals(pushNum))){
            item.pushNum.setVisibility(View.VISIBLE);
			item.pushNum.setText(pushNum);
		}else{
            item.pushNum.setVisibility(View.GONE);
		}
        return view;
    }

    class AppItem {
        public ImageView itemImage;
        public TextView itemText;
		public TextView pushNum;
    }

}
