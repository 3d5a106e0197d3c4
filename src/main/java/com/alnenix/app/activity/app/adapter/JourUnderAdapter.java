/*
 * Binds subordinate entries, read through getItem as JourUnderListVO.RtDataBean, into
 * item_mail_out_name rows that show each entry's name. As in the other adapters here, a row view
 * is inflated only when no recycled view is passed in. Its child views are cached in a ViewHolder
 * kept as the view's tag.
 */
package com.alnenix.app.activity.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.vo.JourUnderListVO;
import com.alnenix.app.base.YXQBaseAdapter;

public class JourUnderAdapter extends YXQBaseAdapter {
    public JourUnderAdapter(Context context,
                            AbsListView scrollView) {
        super(context, scrollView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // The cast requires every item in the adapter's data to be a JourUnderListVO.RtDataBean;
        // any other type throws ClassCastException.
        final JourUnderListVO.RtDataBean rowsBean = (JourUnderListVO.RtDataBean)getItem(position);

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_mail_out_name, null);
            convertView.setTag(new ViewHolder(convertView));
        }

        final ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.tvName.setText(rowsBean.getName());
        // A new listener is set on every bind, replacing the one left from the row's previous
        // position.
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return convertView;
    }

    @Override
    public void loadData() {

    }

    class ViewHolder {
        TextView tvName;
        ImageView ivPic;
        Button btnOpen;
        View viewOpenFlag;

        public ViewHolder(View rootView) {
            this.tvName = (TextView)rootView.findViewById(R.id.tvName);
            this.ivPic = (ImageView)rootView.findViewById(R.id.ivPic);
            this.btnOpen = (Button)rootView.findViewById(R.id.btnOpen);
            this.viewOpenFlag = rootView.findViewById(R.id.viewOpenFlag);
        }
    }
}
