package com.alnenix.app.activity.app.document.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.vo.DocuBereadVO;
import com.alnenix.app.base.YXQBaseAdapter;

/**
 * 我的已办公文   -adapter
 */

public class MineBereadAdapter extends YXQBaseAdapter {

    public MineBereadAdapter(Context context, AbsListView listView) {
        super(context, listView);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        super.getView(i, view, viewGroup);
        DocuBereadVO.RowsBean bean = (DocuBereadVO.RowsBean) getItem(i);

        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_docu_upcoming, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.tvTitle.setText(bean.getRunName());
        holder.tvStep.setText(bean.getPrcsDesc());
        // The label is joined to the flow name with no separator.
        holder.tvType.setText("类型" + bean.getFlowName());
        // Levels 0 and 1 both show as 普通 in green, 2 as 紧急 in salmon, and 3 as 加急 in red. Any
        // other value clears the label text.
        int level = bean.getLevel();
        if (level == 0 || level == 1) {//普通
            holder.tvLevel.setText("【普通】");
            holder.tvLevel.setTextColor(Color.parseColor("#228B22"));
        } else if (level == 2) {//紧急
            holder.tvLevel.setText("【紧急】");
            holder.tvLevel.setTextColor(Color.parseColor("#E9967A"));
        } else if (level == 3) {//加急
            holder.tvLevel.setText("【加急】");
            holder.tvLevel.setTextColor(Color.parseColor("#FF0000"));
        } else {
            holder.tvLevel.setText("");
        }
        return view;
    }

    /**
     * Also finds tvLevel, so the item_docu_upcoming layout must contain it; if it doesn't,
     * findViewById returns null and setting the level fails.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tvTitle;
        public TextView tvStep;
        public TextView tvType;
        public TextView tvStatus;
        public TextView tvLevel;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
            this.tvStep = (TextView) rootView.findViewById(R.id.tvStep);
            this.tvType = (TextView) rootView.findViewById(R.id.tvType);
            this.tvStatus = (TextView) rootView.findViewById(R.id.tvStatus);
            this.tvLevel = (TextView) rootView.findViewById(R.id.tvLevel);
        }

    }
}
