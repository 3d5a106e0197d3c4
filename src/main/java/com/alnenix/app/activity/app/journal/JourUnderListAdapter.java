/*
 * Renders tree nodes as rows with a name, an expand flag and an open button. Parent nodes show the
 * flag with an icon chosen from isMyOpen, which JournalUnderFragment toggles as rows are expanded
 * and collapsed; leaf nodes hide it. The open button starts JourUnderListActivity with the node's
 * id as sid. ViewHolder keeps each row's child views, so recycled rows skip the lookups.
 */
package com.alnenix.app.activity.app.journal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.JourUnderListActivity;
import com.alnenix.app.activity.app.vo.JourUnderListVO;
import com.alnenix.app.base.YXQBaseAdapter;

class JourUnderListAdapter extends YXQBaseAdapter<JourUnderListVO.RtDataBean> {
    JourUnderListAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        super.getView(i, view, viewGroup);
        final JourUnderListVO.RtDataBean bean = dataList.get(i);
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_mail_out_name, null);
            ViewHolder holder = new ViewHolder(view);
            view.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        holder.tvName.setText(bean.getName());
        // Leaves use INVISIBLE rather than GONE, so the flag keeps its space and leaf names stay
        // aligned with parent names.
        if (!bean.isParent()) {
            holder.viewOpenFlag.setVisibility(View.INVISIBLE);
        } else {
            holder.viewOpenFlag.setVisibility(View.VISIBLE);
            // The icon follows the bean's open state, so it changes on the next redraw after the
            // fragment flips that state and notifies the adapter.
            if (bean.isMyOpen()) {
                holder.viewOpenFlag.setBackgroundResource(R.drawable.icon_open);
            } else {
                holder.viewOpenFlag.setBackgroundResource(R.drawable.icon_un_open);
            }
        }
        // The listener is set on every bind, so a recycled row's button opens the node the row now
        // shows rather than the one it was built for.
        holder.btnOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, JourUnderListActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sid", bean.getId());
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Child views of one row, found once when the row is inflated and kept as its tag.
     */
    public static class ViewHolder {
        public View rootView;
        public ImageView ivPic;
        public TextView tvName;
        Button btnOpen;
        View viewOpenFlag;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.ivPic = (ImageView) rootView.findViewById(R.id.ivPic);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.btnOpen = (Button) rootView.findViewById(R.id.btnOpen);
            this.viewOpenFlag = rootView.findViewById(R.id.viewOpenFlag);
        }
    }
}
