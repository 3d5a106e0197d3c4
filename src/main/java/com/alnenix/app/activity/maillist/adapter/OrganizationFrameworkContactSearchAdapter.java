/*
 * RecyclerView adapter for contact search results. It binds each
 * OrganizationFrameworkSearchBean.RowsBean into the item_contact layout with the user's name and
 * either an avatar or an initials circle. The avatar logic reads the local user_avatar table
 * through the application's database. A non-empty u_avatar means the image is loaded from the
 * server; otherwise the last two characters of the name appear on a tinted circle. Taps go by
 * position to an OnContactClickListener; this adapter has no view types and no indentation.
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
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.vo.OrganizationFrameworkSearchBean;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.List;

public class OrganizationFrameworkContactSearchAdapter extends RecyclerView.Adapter<OrganizationFrameworkContactSearchAdapter.OrganizationFrameworkContactSearchHolder>{

    private Context context;
    /**
     * The list is held by reference and is not replaced after construction.
     */
    private List<OrganizationFrameworkSearchBean.RowsBean> list;

    private MyApp myApp;

    private OnContactClickListener listener;

    public OrganizationFrameworkContactSearchAdapter(Context context,List<OrganizationFrameworkSearchBean.RowsBean> list){
        this.context = context;
        this.list = list;
        // The context must be a BaseActivity for this cast; its application gives the database and
        // the server URL.
        this.myApp = (MyApp) ((BaseActivity) context).getApplication();
    }

    public OrganizationFrameworkContactSearchAdapter(Context context,List<OrganizationFrameworkSearchBean.RowsBean> list,OnContactClickListener listener){
        this.context = context;
        this.list = list;
        this.listener = listener;
        this.myApp = (MyApp) ((BaseActivity) context).getApplication();
    }

    /**
     * Clicks read this field when they happen, so a listener set later still takes effect, and a
     * null listener ignores taps.
     */
    public void setListener(OnContactClickListener listener){
        this.listener = listener;
    }



    @NonNull
    @Override
    public OrganizationFrameworkContactSearchHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View itemView = View.inflate(context,R.layout.item_contact,null);
        return new OrganizationFrameworkContactSearchHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull OrganizationFrameworkContactSearchHolder contactHolder, int position) {
        OrganizationFrameworkSearchBean.RowsBean rowsBean = list.get(position);

        contactHolder.contactName.setText(rowsBean.getUserName());

        setUserHeadImg(contactHolder,rowsBean);

        contactHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {
                if (listener!=null){
                    // The position is the one this row was bound with, captured by the click
                    // listener.
                    listener.onContactClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class OrganizationFrameworkContactSearchHolder extends RecyclerView.ViewHolder{

        private ConstraintLayout contactHeadImgLayout;
        private CircleImageView contactHeadImg;
        private CircleRelativeLayout contactHeadCharacterLayout;
        private TextView contactHeadCharacterTitle;
        private TextView contactName;

        OrganizationFrameworkContactSearchHolder(@NonNull View itemView) {
            super(itemView);
            contactHeadImgLayout = itemView.findViewById(R.id.contactHeadImgLayout);
            contactHeadImg = itemView.findViewById(R.id.contactHeadImg);
            contactHeadCharacterLayout = itemView.findViewById(R.id.contactHeadCharacterLayout);
            contactHeadCharacterTitle = itemView.findViewById(R.id.contactHeadCharacterTitle);
            contactName = itemView.findViewById(R.id.contactName);
        }
    }

    public interface OnContactClickListener{
        void  onContactClick(int pos);
    }

    private void setUserHeadImg(OrganizationFrameworkContactSearchHolder contactHolder, OrganizationFrameworkSearchBean.RowsBean contactBean){
        // The avatar is looked up by user id twice: once to test for it and once to fetch the id
        // used in the URL.
        if (contactHasHeadImg(contactBean.getUserId())){
            contactHolder.contactHeadImg.setVisibility(View.VISIBLE);
            contactHolder.contactHeadCharacterLayout.setVisibility(View.GONE);

            GlideUtil.glideShow(context,contactHolder.contactHeadImg,myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id="+ contactHeadImgId(contactBean.getUserId()),0);
        }else {
            contactHolder.contactHeadImg.setVisibility(View.GONE);
            contactHolder.contactHeadCharacterLayout.setVisibility(View.VISIBLE);
            // Without an avatar, the circle is shown instead of the image and tinted with the
            // text_tab_check color.
            contactHolder.contactHeadCharacterLayout.setColor(context.getResources().getColor(R.color.text_tab_check));

            if (!TextUtils.isEmpty(contactBean.getUserName())){
                // Only the last two characters of a longer name are shown: for a four-character
                // name, substring(2) gives characters 3 and 4. An empty or null name leaves the
                // title unchanged.
                if (contactBean.getUserName().length()>2){
                    int lenght = contactBean.getUserName().length()-2;
                    contactHolder.contactHeadCharacterTitle.setText(contactBean.getUserName().substring(lenght));
                }else {
                    contactHolder.contactHeadCharacterTitle.setText(contactBean.getUserName());
                }
            }
        }
    }

    //判断有无头像
    private boolean contactHasHeadImg(String contactId){
        // Only the first row for the user is read; a non-empty u_avatar means an image can be
        // loaded.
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
        // Stays empty when no row exists or the column is empty; it is only called after
        // contactHasHeadImg returned true.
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
}
