package com.alnenix.app.activity.msg.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.MsgListData;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.List;

/**
 * 会话列表适配器：每行显示会话名称、最后一条消息、时间和未读数；点击进入会话，长按弹出置顶/删除。
 */
public class MsgListV2Adapter extends RecyclerView.Adapter<MsgListV2Adapter.ViewHolder> {

    private Context context;
    private List<MsgListData> data;
    private MyApp myApp;
    private OnItemClickListener listener;

    public MsgListV2Adapter(Context context, List<MsgListData> data) {
        this.context = context;
        this.data = data;
        myApp = (MyApp) context.getApplicationContext();
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_list, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        MsgListData item = data.get(position);
        holder.tvTitle.setText(item.getName());
        holder.tvTime.setText(item.getTime());
        String msg = item.getMsg() == null ? "" : item.getMsg();
        // 置顶的会话灰色背景
        holder.itemView.setBackgroundColor(item.getTop() == 1 ? Color.LTGRAY : Color.TRANSPARENT);
        //根据消息类型 显示内容
        if (msg.startsWith("[IMG^")) {
            showText(holder.tvMsg, "收到一张图片");
        } else if (msg.startsWith("[FILE^")) {
            showText(holder.tvMsg, "收到一个文件");
        } else if (msg.startsWith("[POS^")) {
            showText(holder.tvMsg, "位置信息");
        } else if (msg.startsWith("[VOICE^")) {
            showText(holder.tvMsg, "语音消息");
        } else if (msg.startsWith("[VIDEO^")) {
            showText(holder.tvMsg, "音视频通话");
        } else if (msg.startsWith("[REVOKE^")) {
            String[] split = msg.replace("[REVOKE^", "").replace("]", "").split("\\^");
            showText(holder.tvMsg, split.length >= 2 ? split[1] : "");
        } else {
            showText(holder.tvMsg, msg);
        }
        if (item.getUnReadCount() == 0) {
            holder.tvUnreadCount.setVisibility(View.INVISIBLE);
        } else {
            holder.tvUnreadCount.setVisibility(View.VISIBLE);
            holder.tvUnreadCount.setText(String.valueOf(item.getUnReadCount()));
        }

        // 判断有没有头像
        Cursor cursor = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{item.getSession_id()});
        if (cursor.moveToNext() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
            holder.civUserImg.setVisibility(View.VISIBLE);
            holder.civUser.setVisibility(View.GONE);
            String avatarId = cursor.getString(cursor.getColumnIndex("u_avatar"));
            GlideUtil.glideShow(myApp, holder.civUserImg, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + avatarId, 0);
        } else {
            holder.civUserImg.setVisibility(View.GONE);
            holder.civUser.setVisibility(View.VISIBLE);
            holder.civUser.setColor(context.getResources().getColor(item.getType() == 2 ? R.color.colorAccent : R.color.text_tab_check));
            String name = item.getName() == null ? "" : item.getName();
            holder.tvContentTitle.setText(name.length() > 2 ? name.substring(name.length() - 2) : name);
        }
        cursor.close();

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnItemClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return listener != null && listener.OnItemLongClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void showText(TextView textView, String text) {
        String result = TextUtils.htmlEncode(text).replaceAll("\\[EMO\\^([^\\]]*)\\]", "<img src = 'EMO^$1'/>");
        final int imageSize = (int) (textView.getTextSize() + 20);
        textView.setText(Html.fromHtml(result.replace("\n", "<br>"), new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {
                Integer id = myApp.getFaceMap().get(source);
                if (id == null) {
                    return null;
                }
                Drawable drawable = context.getResources().getDrawable(id);
                drawable.setBounds(0, 0, imageSize, imageSize);
                return drawable;
            }
        }, null));
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView civUserImg;
        private CircleRelativeLayout civUser;
        private TextView tvContentTitle;
        private TextView tvTitle;
        private TextView tvTime;
        private TextView tvMsg;
        private TextView tvUnreadCount;

        ViewHolder(@NonNull View view) {
            super(view);
            civUserImg = (CircleImageView) view.findViewById(R.id.civUserImg);
            civUser = (CircleRelativeLayout) view.findViewById(R.id.civUser);
            tvContentTitle = (TextView) view.findViewById(R.id.tvContentTitle);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvTime = (TextView) view.findViewById(R.id.tvTime);
            tvMsg = (TextView) view.findViewById(R.id.tvMsg);
            tvUnreadCount = (TextView) view.findViewById(R.id.tvUnreadCount);
        }
    }

    public interface OnItemClickListener {
        void OnItemClick(int position);

        boolean OnItemLongClick(int position);
    }
}
