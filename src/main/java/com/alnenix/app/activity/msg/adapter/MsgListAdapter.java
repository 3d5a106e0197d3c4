package com.alnenix.app.activity.msg.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.MsgListVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

/**
 * 消息列表适配器
 */
public class MsgListAdapter extends YXQBaseAdapter {

    private MyApp myApp;

    /**
     * context must be a BaseActivity; any other Context fails this cast with a ClassCastException.
     */
    public MsgListAdapter(Context context, AbsListView absListView) {
        super(context, absListView);
        myApp = (MyApp) ((BaseActivity) context).getApplication();
    }

    @Override
    public void loadData() {

    }

    public static class ViewHolder{
        public CircleRelativeLayout civUser;
        public TextView tvContentTitle;
        public TextView tvTitle;
        public TextView tvTime;
        public TextView tvMsg;
        public TextView tvUnreadCount;
        public View rootView;
        private CircleImageView civUserImg;

        public ViewHolder(View view){
            rootView = view;
            civUserImg = (CircleImageView) view.findViewById(R.id.civUserImg);
            civUser = (CircleRelativeLayout) view.findViewById(R.id.civUser);
            tvContentTitle = (TextView) view.findViewById(R.id.tvContentTitle);
            tvTitle=(TextView)view.findViewById(R.id.tvTitle);
            tvMsg=(TextView)view.findViewById(R.id.tvMsg);
            tvTime=(TextView)view.findViewById(R.id.tvTime);
            tvUnreadCount=(TextView)view.findViewById(R.id.tvUnreadCount);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        MsgListVO item=(MsgListVO) getItem(position);
        // A holder is built once per inflated row and kept as its tag, so recycled rows skip the
        // findViewById calls.
        if(convertView==null){
            convertView= LayoutInflater.from(context).inflate(R.layout.item_msg_list,null);
            ViewHolder holder=new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder=(ViewHolder) convertView.getTag();
        holder.tvTitle.setText(item.name);
        holder.tvTime.setText(item.time);
        // A null msg is replaced with "" on the item itself, so the startsWith checks below can't
        // throw.
        if(item.msg==null){
            item.msg="";
        }
        // Both branches set the colour because rows are recycled. Otherwise a reused row would
        // keep the gray of an earlier pinned item.
        if(item.top==1){
            holder.rootView.setBackgroundColor(Color.LTGRAY);
        }
        else {
            holder.rootView.setBackgroundColor(Color.TRANSPARENT);
        }
        //根据消息类型 显示内容
        if(item.msg.startsWith("[IMG^")){
            showText(holder.tvMsg,"收到一张图片");
        }
        else if(item.msg.startsWith("[FILE^")){
            showText(holder.tvMsg,"收到一个文件");
        }
        else if(item.msg.startsWith("[POS^")){
            showText(holder.tvMsg,"位置信息");
        }
        else if(item.msg.startsWith("[VOICE^")){
            showText(holder.tvMsg,"语音消息");
        }
        else {
            showText(holder.tvMsg,item.msg);
        }
        // INVISIBLE keeps the badge's space, so the row layout doesn't shift between read and
        // unread items.
        if(item.unReadCount==0){
            holder.tvUnreadCount.setVisibility(View.INVISIBLE);
        }
        else {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(""+item.unReadCount);
        }

        // 判断有没有头像
        SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
        // One query runs each time a row is bound, against the avatar ids cached by
        // SingleMoreActivity.
        Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{item.session_id});
        boolean b = cursor.moveToNext();

        // Each branch sets both views' visibility so a recycled row never shows both the image and
        // the circle.
        if (b && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
            holder.civUserImg.setVisibility(View.VISIBLE);
            holder.civUser.setVisibility(View.GONE);
            String avatarId = cursor.getString(cursor.getColumnIndex("u_avatar"));
            LogUtil.logE("u_avatar",avatarId);
            String url = myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id="+avatarId;
            GlideUtil.glideShow(myApp,holder.civUserImg,url,0);
        } else {
            holder.civUserImg.setVisibility(View.GONE);
            holder.civUser.setVisibility(View.VISIBLE);
            //获取人名称
            if(item.type==1){
                holder.civUser.setColor(context.getResources().getColor(R.color.text_tab_check));
            }
            else {
                holder.civUser.setColor(context.getResources().getColor(R.color.colorAccent));
            }
            if (!TextUtils.isEmpty(item.name)) {
                if(item.name.length()>2){
                    int length = item.name.length() - 2;
                    holder.tvContentTitle.setText(item.name.substring(length));
                } else {
                    holder.tvContentTitle.setText(item.name);
                }
            }
        }

        // Closed only after both getString calls, which need the cursor open.
        cursor.close();

        return convertView;
    }

    public void showText(View view,String text) {
        // "hi[EMO^a]" becomes "hi<img src = 'EMO^a'/>". Only the "]" that closes an emoji tag is
        // replaced, and the rest of the text is escaped.
        String result = TextUtils.htmlEncode(text).replaceAll("\\[EMO\\^([^\\]]*)\\]", "<img src = 'EMO^$1'/>");

        if (view instanceof TextView || view instanceof EditText) {
           final TextView textView = (TextView) view;
            // Emoji are drawn a little larger than the text. For example, 22 px text gives 42 px
            // images.
            final int imageSize = (int) (textView.getTextSize() + 20);
            // Newlines become <br> because Html.fromHtml treats a raw newline as plain whitespace.
            textView.setText(Html.fromHtml(result.replace("\n","<br>"), new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        // source is the img src, such as "EMO^a", and is used as the face-map key.
                        // A missing key unboxes null and throws; the catch turns that into a null
                        // drawable for that image.
                        drawable = context.getResources().getDrawable((Integer)myApp.getFaceMap().get(source));
                        drawable.setBounds(0, 0, imageSize, imageSize);
                    }catch (NullPointerException e){
                        drawable = null;
                    }
                    return drawable;
                }
            }, null));
        }
    }

    /**
     * Same emoji conversion as showText, but raw newlines are not turned into <br>.
     */
    public void showText1(View view,String text) {
        String result = text.replace("[EMO^", "<img src = 'EMO^").replace("]","'/>");

        if (view instanceof TextView) {
            final TextView textView = (TextView) view;
            final int imageSize = (int) (textView.getTextSize() + 20);
            textView.setText(Html.fromHtml(result, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    Drawable drawable = null;
                    try {
                        drawable = context.getResources().getDrawable((Integer)myApp.getFaceMap().get(source));
                        drawable.setBounds(0, 0, imageSize, imageSize);
                    }catch (NullPointerException e){
                        drawable = null;
                    }
                    return drawable;
                }
            }, null));
        }

        if (view instanceof EditText) {
            final EditText textView = (EditText) view;
            final int imageSize = (int) (textView.getTextSize() + 20);
            textView.setText(Html.fromHtml(result, new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {

                        Drawable drawable = context.getResources().getDrawable((Integer)myApp.getFaceMap().get(source));
                        drawable.setBounds(0, 0, imageSize, imageSize);
                    return drawable;
                }
            }, null));
        }
    }
}
