/*
 * Shows MailOutListFragment.MailData items in an AbsListView as title rows or name rows, chosen by
 * each item's own type field. getItemViewType returns that field directly. getView inflates a
 * title layout for 0 and a name layout for any other value, and caches a ViewHolder in the view's
 * tag. Each row is then given only its title text.
 */
package com.alnenix.app.activity.maillist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.MailOutListFragment;
import com.alnenix.app.base.YXQBaseAdapter;

public class MailListOutAdapter extends YXQBaseAdapter {
    public MailListOutAdapter(Context context, AbsListView absListView) {
        super(context,absListView);
    }

    @Override
    public int getViewTypeCount() {
        // getItemViewType passes the item's type through unchanged, so item types must stay within
        // 0 and 1 for the list's recycling to work.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MailOutListFragment.MailData bean = (MailOutListFragment.MailData) dataList.get(position);
        return bean.type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position,convertView,parent);
        MailOutListFragment.MailData bean = (MailOutListFragment.MailData) dataList.get(position);
        // A recycled convertView already matches the row's view type, so the layout choice is
        // needed only on inflation.
        if (convertView == null){
            int layoutId;
            if (getItemViewType(position) == 0){
                layoutId = R.layout.item_mail_out_title;
            }else {
                layoutId = R.layout.item_mail_out_name;
            }

            convertView = LayoutInflater.from(context).inflate(layoutId,null);
            convertView.setTag(new ViewHolder(convertView));
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Both layouts must contain a tvName, because this line sets it for every row.
        holder.tvName.setText(bean.title);

        int type = bean.type;

        return convertView;
    }

    @Override
    public void loadData() {

    }

    class ViewHolder{
        TextView tvName;
        ImageView ivPic;
        Button btnOpen;
        View viewOpenFlag;
        public ViewHolder(View view){
            tvName = (TextView) view.findViewById(R.id.tvName);
            ivPic = (ImageView) view.findViewById(R.id.ivPic);
            btnOpen = (Button) view.findViewById(R.id.btnOpen);
            viewOpenFlag = view.findViewById(R.id.viewOpenFlag);
            // When the inflated layout has a btnOpen, the button is hidden and the flag view is
            // made invisible, so the flag still keeps its space.
            if (btnOpen != null){
                btnOpen.setVisibility(View.GONE);
                viewOpenFlag.setVisibility(View.INVISIBLE);
            }
        }
    }


}
