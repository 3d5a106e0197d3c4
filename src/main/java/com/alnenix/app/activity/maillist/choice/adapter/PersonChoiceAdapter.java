/*
 * Renders tree rows that mix departments and people, with the same indent, check dot and expand
 * icon as the department picker. Department rows hide their check dot, so only non-department rows
 * offer the toggle. A tap flips the item's check flag and passes the new state to the hosting
 * context when it implements CanChoice.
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
import com.alnenix.app.vo.ChoicePersonVO;

public class PersonChoiceAdapter extends YXQBaseAdapter {


    public PersonChoiceAdapter(Context context, AbsListView items) {
        super(context, items);
    }

    @Override
    public void loadData() {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        // Reads the base adapter's dataList directly. Each element must be a
        // ChoicePersonVO.RtDataBean and position must be within the list.
        final ChoicePersonVO.RtDataBean bean = (ChoicePersonVO.RtDataBean) dataList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choice_person, null);
            holder = new ViewHolder(convertView);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only the exact type string "dept" hides the dot; a null or any other type shows it. The
        // dot is set back to VISIBLE in the else branch because a recycled view may last have
        // shown a department. INVISIBLE keeps the dot's space, so names stay aligned.
        if("dept".equals(bean.getType())){
            holder.viewPoint.setVisibility(View.INVISIBLE);
        }else{
            holder.viewPoint.setVisibility(View.VISIBLE);
        }
        holder.tvName.setText(bean.getName());
        // Reset before the child check below because a leaf row reused here may have left
        // viewExtra INVISIBLE.
        holder.viewExtra.setVisibility(View.VISIBLE);
        // Rebound on every call because recycled views change items. The captured bean is the one
        // shown now.
        holder.viewPoint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (context instanceof CanChoice) {
                    CanChoice canChoice = (CanChoice)context;
                    // The toggle is written to the bean first so both the callback and the next
                    // bind read the same state. If the context is not a CanChoice, nothing
                    // changes.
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
        // A pixel indent of 25 per tree level: level 3 becomes a 75 px wide spacer in front of the
        // dot and name.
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
     * Looks up the row's child views once and saves itself as the view tag for recycling.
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
