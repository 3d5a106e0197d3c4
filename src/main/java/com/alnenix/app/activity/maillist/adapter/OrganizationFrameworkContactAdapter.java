/*
 * RecyclerView adapter that shows an organization tree of MailVO.RtDataBean entries (departments
 * and people) in one item_contact layout, indenting each row by its level. onBindViewHolder uses
 * getItemViewType to choose what to fill in. Departments get open or closed flag and head images.
 * People get an avatar loaded over HTTP when the local user_avatar table has one, otherwise a
 * tinted circle with the last two characters of their name. Row clicks go by position to an
 * OnContactClickListener, and changeList swaps the whole list and redraws.
 */
package com.alnenix.app.activity.maillist.adapter;

import android.content.Context;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.vo.MailVO;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.List;

public class OrganizationFrameworkContactAdapter extends RecyclerView.Adapter<OrganizationFrameworkContactAdapter.OrganizationFrameworkContactHolder>{

    private Context context;
    /**
     * The list is held by reference, not copied; changeList replaces it.
     */
    private List<MailVO.RtDataBean> dataList;

    private MyApp myApp;

    private OnContactClickListener listener;

    public OrganizationFrameworkContactAdapter(Context context,List<MailVO.RtDataBean> dataList){
        this.context = context;
        this.dataList = dataList;
        // The context must be a BaseActivity or this cast throws; its application supplies the
        // database and the server base URL.
        this.myApp= (MyApp) ((BaseActivity) context).getApplication();
        
    }

    public OrganizationFrameworkContactAdapter(Context context,List<MailVO.RtDataBean> dataList,OnContactClickListener listener){
        this.context = context;
        this.dataList = dataList;
        this.listener = listener;
        this.myApp= (MyApp) ((BaseActivity) context).getApplication();
    }

    /**
     * The listener can be set or replaced at any time, because clicks read the field when they
     * happen; with no listener, taps are ignored.
     */
    public void setListener(OnContactClickListener listener){
        this.listener = listener;
    }



    @NonNull
    @Override
    public OrganizationFrameworkContactHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // One layout serves both view types; the type only decides which views are filled in at
        // bind time.
        View itemView = View.inflate(context,R.layout.item_contact,null);
        return new OrganizationFrameworkContactHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationFrameworkContactHolder contactHolder, int i) {
        MailVO.RtDataBean departmentBean = dataList.get(i);

        int temp = 0;
        ViewGroup.LayoutParams tempLP = contactHolder.itemView.getLayoutParams();
        // The indent is 60 per level with no base offset, so level 0 gets 0 and level 3 gets 180.
        for (int j = 0;j<departmentBean.getLevel();j++){
            temp += 60;
        }
        // Width and height are copied from the item view's own params (full width and wrapped
        // height if it has none yet), and the copy with the margin is set on the whole item view.
        ConstraintLayout.LayoutParams leftParam = tempLP != null ? new ConstraintLayout.LayoutParams(tempLP)
                : new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        leftParam.leftMargin = temp;
        contactHolder.itemView.setLayoutParams(leftParam);

        contactHolder.contactName.setText(departmentBean.getName());

        // 0 is a department and 1 is a person, as getItemViewType decides.
        switch (getItemViewType(i)){
            case 0:
                if (departmentBean.isOpen()){
                    setOrgOpenImg(contactHolder);
                }else {
                    setOrgCloseImg(contactHolder);
                }
                break;
            case 1:
                setContactState(contactHolder,departmentBean);
                break;
        }

        contactHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                if (listener!=null){
                    // The position handed over is the one this row was bound with, captured when
                    // the click listener was created.
                    listener.onContactClick(i);
                }
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        MailVO.RtDataBean bean = dataList.get(position);
        // Any type other than exactly "dept" is treated as a person; a null type throws.
        if (bean.getType().equals("dept")){
            return 0;
        }else {
            return 1;
        }
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    class OrganizationFrameworkContactHolder extends RecyclerView.ViewHolder {

        private ConstraintLayout contactHeadImgLayout;
        private CircleImageView contactHeadImg;
        private CircleRelativeLayout contactHeadCharacterLayout;
        private TextView contactHeadCharacterTitle;
        private TextView contactName;
        private ImageView orgFlagImg;

        OrganizationFrameworkContactHolder(@NonNull View itemView) {
            super(itemView);
            contactHeadImgLayout = itemView.findViewById(R.id.contactHeadImgLayout);
            contactHeadImg = itemView.findViewById(R.id.contactHeadImg);
            contactHeadCharacterLayout = itemView.findViewById(R.id.contactHeadCharacterLayout);
            contactHeadCharacterTitle = itemView.findViewById(R.id.contactHeadCharacterTitle);
            contactName = itemView.findViewById(R.id.contactName);
            orgFlagImg = itemView.findViewById(R.id.orgFlagImg);
        }

    }


    /**
     * Receives the adapter position of the tapped row, not the entry itself.
     */
    public interface OnContactClickListener{
        void  onContactClick(int pos);
    }

    private void setOrgCloseImg(OrganizationFrameworkContactHolder contactHolder){
        contactHolder.orgFlagImg.setImageResource(R.drawable.org_flag_close);
        contactHolder.contactHeadImg.setImageResource(R.drawable.org_head_close);
    }

    private void setOrgOpenImg(OrganizationFrameworkContactHolder contactHolder){
        contactHolder.orgFlagImg.setImageResource(R.drawable.org_flag_open);
        contactHolder.contactHeadImg.setImageResource(R.drawable.org_head_open);
    }

    private void setContactState(OrganizationFrameworkContactHolder contactHolder, MailVO.RtDataBean contactBean){
        // The avatar check and the id lookup each query user_avatar for this user, so a person
        // with an avatar costs two queries per bind.
        if (contactHasHeadImg(contactBean.getUserId())){
            contactHolder.contactHeadImg.setVisibility(View.VISIBLE);
            contactHolder.contactHeadCharacterLayout.setVisibility(View.GONE);

            // The download URL is the app's base URL, then the attachment path, then the avatar id
            // stored for this user.
            GlideUtil.glideShow(context,contactHolder.contactHeadImg,myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id="+ contactHeadImgId(contactBean.getUserId()),0);
        }else {
            contactHolder.contactHeadImg.setVisibility(View.GONE);
            contactHolder.contactHeadCharacterLayout.setVisibility(View.VISIBLE);
            // Without an avatar, the fallback circle is tinted with the text_tab_check color and
            // shows the name's ending.
            contactHolder.contactHeadCharacterLayout.setColor(context.getResources().getColor(R.color.text_tab_check));

            if (!TextUtils.isEmpty(contactBean.getName())){
                // Names longer than two characters show only their last two: a five-character name
                // shows substring(3), which is characters 4 and 5. Shorter names show in full, and
                // an empty or null name leaves the title text as it was.
                if (contactBean.getName().length()>2){
                    int lenght = contactBean.getName().length()-2;
                    contactHolder.contactHeadCharacterTitle.setText(contactBean.getName().substring(lenght));
                }else {
                    contactHolder.contactHeadCharacterTitle.setText(contactBean.getName());
                }
            }
        }
    }

    //判断有无头像
    private boolean contactHasHeadImg(String contactId){
        // Only the first matching row is read; the user counts as having an avatar when its
        // u_avatar column is non-empty.
        Cursor headImgCursor = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?",new String[]{contactId});
        boolean contactHasHeadImg = false;
        if (headImgCursor.moveToNext()){
            if (!TextUtils.isEmpty(headImgCursor.getString(headImgCursor.getColumnIndex("u_avatar")))){
                contactHasHeadImg = true;
            }
        }
        // The cursor is closed before returning, whichever branch ran.
        headImgCursor.close();

        return contactHasHeadImg;
    }

    private String contactHeadImgId(String contactId){
        // Returns an empty string when there is no row or the stored value is empty;
        // setContactState calls it only after contactHasHeadImg returned true.
        String headImgId = "";

        Cursor headImgCursor = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?",new String[]{contactId});
        if (headImgCursor.moveToNext()){
            if (!TextUtils.isEmpty(headImgCursor.getString(headImgCursor.getColumnIndex("u_avatar")))){
                headImgId = headImgCursor.getString(headImgCursor.getColumnIndex("u_avatar"));
            }
        }
        headImgCursor.close();

        return headImgId;
    }

    /**
     * Replaces the list reference and redraws every row, with no diffing.
     */
    public void changeList(List<MailVO.RtDataBean> list) {
        this.dataList=list;
        notifyDataSetChanged();
    }
}
