/*
 * Renders a flat list of MailVO.RtDataBean rows as an indented tree in an AbsListView. Rows whose
 * type is "dept" use a department layout and all others use a person layout. getItemViewType
 * decides the kind of row. getView inflates the matching layout only when no recycled view is
 * passed, reuses a HolderView stored in the view's tag, then sets the indent, the name and, for
 * departments, the open or closed icons.
 */
package com.alnenix.app.activity.maillist.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.vo.MailVO;

public class MailListAdapter extends YXQBaseAdapter {
    public MailListAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
    }

    @Override
    public int getViewTypeCount() {
        // There are two row kinds, matching the 0 and 1 from getItemViewType, so the list recycles
        // department and person views in separate pools.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        MailVO.RtDataBean bean = (MailVO.RtDataBean) dataList.get(position);
        // A null type throws here; any value other than "dept" counts as a person.
        if (bean.getType().equals("dept")){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position,convertView,parent);


        int layoutId = 0;
        int type = getItemViewType(position);
        if (type == 0){
            layoutId = R.layout.item_mail_dept;
        }else {
            layoutId = R.layout.item_mail_person;
        }

        MailVO.RtDataBean bean = (MailVO.RtDataBean) dataList.get(position);
        // The layout chosen above is used only when inflating; a recycled convertView already has
        // the right kind because the list pools views per view type.
        if (convertView == null){
            convertView = LayoutInflater.from(context).inflate(layoutId,null);
            convertView.setTag(new HolderView(convertView));
        }
        HolderView holder = (HolderView) convertView.getTag();
        // The indent is 5 plus 60 per level, so a level 2 row gets 5 + 120 = 125.
        int temp = 5;
        for (int i = 0;i<bean.getLevel();i++){

            temp += 60;
        }
        ViewGroup.LayoutParams tempLP = holder.viewTemp.getLayoutParams();

        // Width and height are copied from the spacer view's current params into LinearLayout
        // params, so only the left margin changes.
        LinearLayout.LayoutParams leftParam = new LinearLayout.LayoutParams(tempLP);
        leftParam.leftMargin = temp;
        holder.viewTemp.setLayoutParams(leftParam);

        holder.tvName.setText(bean.getName());
        // Only department rows get their expand icon and org image updated here.
        if (getItemViewType(position)==0){
            if (bean.isOpen()){
                holder.iv.setImageResource(R.drawable.icon_open);
                holder.orgImg.setImageResource(R.drawable.org_icon_open);
            }else {
                holder.iv.setImageResource(R.drawable.icon_un_open);
                holder.orgImg.setImageResource(R.drawable.org_icon);
            }
        }


        return convertView;
    }

    @Override
    public void loadData() {

    }

    class  HolderView{
        public TextView tvName;
        public ImageView iv;
        public LinearLayout llContent;
        public LinearLayout llLevel;
        public View viewTemp;
        public ImageView orgImg;

        public HolderView(View view){
            // Every child view is looked up once per inflated row; any id missing from the
            // inflated layout leaves its field null.
            llLevel = (LinearLayout) view.findViewById(R.id.llLevel);
            viewTemp = view.findViewById(R.id.tempView);
            tvName = (TextView) view.findViewById(R.id.tvName);
            iv = (ImageView) view.findViewById(R.id.iv);
            llContent = (LinearLayout) view.findViewById(R.id.llContent);
            orgImg = (ImageView) view.findViewById(R.id.orgImg);
        }
    }
}
