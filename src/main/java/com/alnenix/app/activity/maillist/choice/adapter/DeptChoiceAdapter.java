/*
 * Renders one selectable department row per list item, with an indent based on tree depth, a check
 * dot and an expand icon. The base adapter supplies the context, the data and the recycling hooks.
 * Tapping the dot flips the row's own check flag and reports the new state to the hosting context,
 * but only when that context implements CanChoice.
 */
package com.alnenix.app.activity.maillist.choice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.myinterface.CanChoice;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.ChoiceDeptVO;

public class DeptChoiceAdapter extends YXQBaseAdapter {


    public DeptChoiceAdapter(Context context, AbsListView items) {
        super(context, items);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // The item comes from the base adapter's getItem and must be a ChoiceDeptVO.RtDataBean, or
        // the cast throws ClassCastException.
        final ChoiceDeptVO.RtDataBean bean = (ChoiceDeptVO.RtDataBean) getItem(position);
        final ViewHolder holder;
        // A recycled row already carries its ViewHolder in its tag, which the ViewHolder
        // constructor set. Only a new inflation pays for the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_person, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(bean.getName());
        // A recycled row may have been a leaf, which made viewExtra INVISIBLE further down. It is
        // made visible again first so that parent rows still show their icon.
        holder.viewExtra.setVisibility(View.VISIBLE);
        // A new listener is attached on every bind because recycled views move between items. The
        // final bean captured here keeps the click tied to the item now shown.
        holder.viewPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CanChoice) {
                    CanChoice canChoice = (CanChoice) context;
                    // The flag is flipped before choice is called, so the receiver sees the new
                    // state. The dot's background is set only in getView, so it changes once this
                    // row is bound again.
                    bean.isCheck = !bean.isCheck;
                    canChoice.choice(bean,bean.isCheck);
                }
            }
        });
        if (bean.isCheck) {
            holder.viewPoint.setBackgroundResource(R.drawable.icon_choice_point);
        } else {
            holder.viewPoint.setBackgroundResource(R.drawable.icon_choice_unpoint);
        }
        // The indent is set in raw pixels on the spacer view. For example, level 2 gives 25 * 2 =
        // 50 px, and level 0 gives no indent.
        int width = 25 * bean.level;
        ViewGroup.LayoutParams layoutParams = holder.tempView.getLayoutParams();
        layoutParams.width = width;
        holder.tempView.setLayoutParams(layoutParams);
        if (bean.isHasChilds()) {
            if (bean.isOpen) {
                holder.viewExtra.setBackgroundResource(R.drawable.icon_open);
            } else {
                holder.viewExtra.setBackgroundResource(R.drawable.icon_un_open);
            }
        } else {
            holder.viewExtra.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Caches the row's child views and stores itself as the root view's tag so getView can reuse
     * it.
     */
    public static class ViewHolder {
        public View rootView;
        public View tempView;
        public View viewPoint;
        public View viewExtra;
        public TextView tvName;
        public TextView tvCharacter;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tempView = rootView.findViewById(R.id.tempView);
            this.viewPoint = rootView.findViewById(R.id.viewPoint);
            this.viewExtra = rootView.findViewById(R.id.viewExtra);
            this.tvName = (TextView) rootView.findViewById(R.id.tvName);
            this.tvCharacter = (TextView) rootView.findViewById(R.id.tvCharacter);
            this.rootView.setTag(this);
        }
    }
}
