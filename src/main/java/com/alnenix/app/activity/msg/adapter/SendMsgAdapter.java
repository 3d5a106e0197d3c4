/*
 * Renders a chat conversation as a RecyclerView list with three row layouts: incoming bubbles,
 * outgoing bubbles and a one-line notice for revoked messages. getItemViewType picks the layout
 * from the message's withdraw flag and msgType, onCreateViewHolder inflates it, and
 * onBindViewHolder hands the row to setLeftMsg or setRightMsg. Those methods parse the bracketed
 * prefix of the raw message string (IMG, FILE, POS, VOICE, VIDEO, TPL, otherwise text), fill the
 * avatar from the local user_avatar table and show only the matching sub-layout. Taps and long
 * presses go to an optional SendMsgItemOnClickListener as adapter positions. setUserId must be
 * called before outgoing rows bind, because it supplies their avatar lookup key.
 */
package com.alnenix.app.activity.msg.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.UserMsgData;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.List;

/**
 * Reads the list given to the constructor directly for counts and binding, so the caller must
 * notify the adapter after changing that list.
 */
public class SendMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Application object taken from the hosting activity; it supplies the SQLite database, the
     * server base URLs and the emoji face map used during binding.
     */
    private MyApp myApp;

    private Context context;
    private List<UserMsgData> data;

    private String dialogueUserId;

    /**
     * Current user's id; setRightMsg uses it as the user_avatar query argument for every outgoing
     * row.
     */
    private String userId;

    public void setListener(SendMsgItemOnClickListener listener) {
        this.listener = listener;
    }

    public void setDialogueUserId(String dialogueUserId) {
        this.dialogueUserId = dialogueUserId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * Optional callback; every click handler checks it for null, so rows still render and ignore
     * touches when it is not set.
     */
    private SendMsgItemOnClickListener listener;

    /**
     * The context must be a BaseActivity whose Application is a MyApp, because both casts run here
     * and a ClassCastException would end construction.
     */
    public SendMsgAdapter(Context context, List<UserMsgData> data) {
        this.context = context;
        this.data = data;
        myApp = (MyApp) ((BaseActivity) context).getApplication();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // View type 1 inflates an incoming bubble and 0 an outgoing one; these match the values
        // that getItemViewType passes through from getMsgType.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_msg_left_v2, viewGroup, false);
            LeftMsgV2Holder msgHolder = new LeftMsgV2Holder(view);
            return msgHolder;
        } else if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_msg_right_v2, viewGroup, false);
            RightMsgV2Holder msgHolder = new RightMsgV2Holder(view);
            return msgHolder;
        }

        // Any other type, which getItemViewType returns as 2 for revoked messages, gets the
        // withdraw notice layout.
        View view = LayoutInflater.from(context).inflate(R.layout.item_msg_withdraw, viewGroup, false);
        WithdrawMsgHolder msgHolder = new WithdrawMsgHolder(view);
        return msgHolder;


    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {

        // Revoked messages are checked first, matching getItemViewType, so the cast to
        // WithdrawMsgHolder agrees with the layout created for type 2.
        UserMsgData userMsgData = data.get(position);
        if (userMsgData.isWithDrawMsg()) {
            WithdrawMsgHolder messageClass = (WithdrawMsgHolder) holder;
            // Strips the "[REVOKE^" prefix and every ']' and then splits on '^'. For example,
            // "[REVOKE^u1^Message revoked]" becomes ["u1", "Message revoked"] and the second part
            // is shown. If there are fewer than two parts, the text view keeps whatever a recycled
            // holder showed.
            String[] split = userMsgData.getMsg().replace("[REVOKE^", "").replace("]", "").split("\\^");
            if(split.length>=2){
                messageClass.withdrawMsgTxt.setText(split[1]);
            }
        } else {
            // Any non-revoked type other than 1 is bound as an outgoing bubble, so getMsgType must
            // return only 0 or 1 for these messages or the cast will not match the inflated
            // holder.
            if (getItemViewType(position) == 1) {
                setLeftMsg((LeftMsgV2Holder) holder, userMsgData);
            } else {
                setRightMsg((RightMsgV2Holder) holder, userMsgData);
            }
        }


    }


    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 2 for revoked messages, otherwise the message's own msgType (1 for incoming, 0
        // for outgoing). onCreateViewHolder and onBindViewHolder rely on this mapping.
        UserMsgData userMsgData = data.get(position);
        if (userMsgData.isWithDrawMsg()) {
            return 2;
        } else {
            return data.get(position).getMsgType();
        }

    }


    /**
     * Caches the incoming bubble's views once per inflated row so that setLeftMsg only toggles
     * visibility and content on recycled holders. The views cover the share card, timestamp,
     * avatar image or two-letter text avatar, text/voice line, file, picture and map blocks.
     */
    class LeftMsgV2Holder extends RecyclerView.ViewHolder {
        private TextView letfShareTitle;
        private LinearLayout leftLlShare;
        private TextView leftShareMes;
        private TextView leftDetail;
        private TextView leftMsgTime;
        private CircleRelativeLayout leftUserHeadTextLayout;
        private TextView leftUserHeadTextImg;
        private CircleImageView leftUserHeadImg;
        private TextView leftTextAndVoice;
        private ConstraintLayout leftFileLayout;
        private ImageView leftFileTypeImg;
        private TextView leftFileText;
        private TextView leftFileSize;
        private RelativeLayout leftPicLayout;
        private ImageView leftPic;
        private FrameLayout leftMapLayout;
        private ImageView leftMapImg;
        private TextView leftMapText;


        LeftMsgV2Holder(@NonNull View itemView) {
            super(itemView);
            letfShareTitle = (TextView) itemView.findViewById(R.id.left_tv_share_title);
            leftLlShare = (LinearLayout) itemView.findViewById(R.id.left_ll_share);
            leftShareMes = (TextView) itemView.findViewById(R.id.left_tv_share_msg);
            leftDetail = (TextView) itemView.findViewById(R.id.left_tv_detail);
            leftMsgTime = (TextView) itemView.findViewById(R.id.leftMsgTime);
            leftUserHeadTextLayout = itemView.findViewById(R.id.leftUserHeadTextLayout);
            leftUserHeadTextImg = (TextView) itemView.findViewById(R.id.leftUserHeadTextImg);
            leftUserHeadImg = (CircleImageView) itemView.findViewById(R.id.leftUserHeadImg);
            leftTextAndVoice = (TextView) itemView.findViewById(R.id.leftTextAndVoice);
            leftFileLayout = (ConstraintLayout) itemView.findViewById(R.id.leftFileLayout);
            leftFileTypeImg = (ImageView) itemView.findViewById(R.id.leftFileTypeImg);
            leftFileText = (TextView) itemView.findViewById(R.id.leftFileText);
            leftFileSize = (TextView) itemView.findViewById(R.id.leftFileSize);
            leftPicLayout = (RelativeLayout) itemView.findViewById(R.id.leftPicLayout);
            leftPic = (ImageView) itemView.findViewById(R.id.leftPic);
            leftMapLayout = (FrameLayout) itemView.findViewById(R.id.leftMapLayout);
            leftMapImg = (ImageView) itemView.findViewById(R.id.leftMapImg);
            leftMapText = (TextView) itemView.findViewById(R.id.leftMapText);


        }
    }

    /**
     * Mirror of the incoming holder for outgoing bubbles, plus sendMsgState, the indicator that
     * shows the sending animation or the failure icon and doubles as the resend button.
     */
    class RightMsgV2Holder extends RecyclerView.ViewHolder {
        private TextView rightShareTitle;
        LinearLayout rightLlShare;
        private TextView rightShareMes;
        private TextView rightDetail;
        private TextView rightMsgTime;
        private CircleRelativeLayout rightUserHeadTextLayout;
        private TextView rightUserHeadTextImg;
        private CircleImageView rightUserHeadImg;
        private ConstraintLayout rightFileLayout;
        private ImageView rightFileTypeImg;
        private TextView rightTextAndVoice;
        private TextView rightFileText;
        private TextView rightFileSize;
        private RelativeLayout rightPicLayout;
        private ImageView rightPic;
        private FrameLayout rightMapLayout;
        private ImageView rightMapImg;
        private TextView rightMapText;
        private ImageView sendMsgState;


        RightMsgV2Holder(@NonNull View itemView) {
            super(itemView);
            rightShareTitle = (TextView) itemView.findViewById(R.id.right_tv_share_title);
            rightLlShare = itemView.findViewById(R.id.right_ll_share);
            rightShareMes = (TextView) itemView.findViewById(R.id.right_tv_share_msg);
            rightDetail = (TextView) itemView.findViewById(R.id.right_tv_detail);
            rightMsgTime = (TextView) itemView.findViewById(R.id.rightMsgTime);
            rightUserHeadTextLayout = itemView.findViewById(R.id.rightUserHeadTextLayout);
            rightUserHeadTextImg = (TextView) itemView.findViewById(R.id.rightUserHeadTextImg);
            rightUserHeadImg = (CircleImageView) itemView.findViewById(R.id.rightUserHeadImg);
            rightTextAndVoice = (TextView) itemView.findViewById(R.id.rightTextAndVoice);
            rightFileLayout = itemView.findViewById(R.id.rightFileLayout);
            rightFileTypeImg = (ImageView) itemView.findViewById(R.id.rightFileTypeImg);
            rightFileText = (TextView) itemView.findViewById(R.id.rightFileText);
            rightFileSize = (TextView) itemView.findViewById(R.id.rightFileSize);
            rightPicLayout = itemView.findViewById(R.id.rightPicLayout);
            rightPic = (ImageView) itemView.findViewById(R.id.rightPic);
            rightMapLayout = itemView.findViewById(R.id.rightMapLayout);
            rightMapImg = (ImageView) itemView.findViewById(R.id.rightMapImg);
            rightMapText = (TextView) itemView.findViewById(R.id.rightMapText);
            sendMsgState = itemView.findViewById(R.id.sendMsgState);

        }
    }


    /**
     * Holds only the text view for the revoked-message notice.
     */
    class WithdrawMsgHolder extends RecyclerView.ViewHolder {
        private TextView withdrawMsgTxt;

        public WithdrawMsgHolder(@NonNull View itemView) {
            super(itemView);
            withdrawMsgTxt = (TextView) itemView.findViewById(R.id.withdrawMsgTxt);
        }
    }

    /**
     * Binds an incoming message. It first parses the raw string into a type code and its fields,
     * then loads the sender's avatar or builds a text avatar, then shows the single sub-layout for
     * that type and finally rebinds the click listeners. Every field is reset on each call because
     * holders are reused across positions.
     */
    @SuppressLint("NewApi")
    private void setLeftMsg(LeftMsgV2Holder holder, final UserMsgData userMsgData) {

        //设置消息的发送时间
        if (!TextUtils.isEmpty(userMsgData.getTime())) {
            // An empty time leaves the previous text on a recycled holder.
            holder.leftMsgTime.setText(userMsgData.getTime());
        }
        String fileTitle = "";
        String fileName = "";
        String fileSize = "";
        String latLag = "";
        String address = "";
        String imgName = "";
        String videoTitle = "";
        String shareText = "";
        //消息类型 0：文本  1：图片 2：文件 3：MAP 4：语音 5：视频 6：分享
        int MsgType = 0;
        // Prefix parsing: each branch removes its "[TAG^" prefix and every ']' character, then
        // reads fields separated by '^'. A message with no known prefix stays type 0 and is shown
        // as text.
        if (userMsgData.getMsg().startsWith("[IMG^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[IMG^", "").replace("]", "");
            // Keeps everything before the first remaining '^': "[IMG^a1.jpg^300^200]" gives
            // imgName "a1.jpg". A body with no second '^' makes indexOf return -1 and substring
            // throw.
            imgName = msg.substring(0, msg.indexOf("^"));
            MsgType = 1;

        } else if (userMsgData.getMsg().startsWith("[FILE^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[FILE^", "").replace("]", "");
            // "[FILE^doc^report.pdf^12KB]" becomes ["doc", "report.pdf", "12KB"]: title, file name
            // and size. Fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] strings = msg.split("\\^");
            fileTitle = strings[0];
            fileName = strings[1];
            fileSize = strings[2];
            MsgType = 2;
        } else if (userMsgData.getMsg().startsWith("[POS^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[POS^", "").replace("]", "");
            // "[POS^Some street^39.9,116.4]" gives address "Some street" and latLag "39.9,116.4",
            // which is used directly as the map centre and marker.
            String strings[] = msg.split("\\^");
            address = strings[0];
            latLag = strings[1];
            String[] split = strings[1].split(",");
            MsgType = 3;
        } else if (userMsgData.getMsg().startsWith("[VOICE^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[VOICE^", "").replace("]", "");
            // Only a third field is kept as the line's label. For example, "[VOICE^f.amr^5^5\"]"
            // shows 5". With fewer fields the label stays empty.
            String[] strings = msg.split("\\^");
            if (strings.length > 2) {
                shareText = strings[2];
            }
            MsgType = 4;
        } else if (userMsgData.getMsg().startsWith("[VIDEO")) {
            // Matches "[VIDEO" without the caret but strips "[VIDEO^". The second '^' field
            // becomes the title, so a message with only one field throws.
            MsgType = 5;
            String msg = userMsgData.getMsg();
            videoTitle = msg.replace("[VIDEO^", "").replace("]", "").split("\\^")[1];
        } else if (userMsgData.getMsg().startsWith("[TPL")) {
            // Share template. Its second field is read into videoTitle here, and case 6 parses the
            // full string again for title, message and link.
            MsgType = 6;
            String msg = userMsgData.getMsg();
            videoTitle = msg.replace("[TPL^", "").replace("]", "").split("\\^")[1];
        }

        // Clears any voice icon left by a recycled voice row; only case 4 sets it again.
        holder.leftTextAndVoice.setCompoundDrawables(null, null, null, null);

        // Looks up the sender's avatar attachment id in the local user_avatar table, keyed by the
        // message's from id.
        Cursor query = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{userMsgData.getFromId()});

        // The image avatar is used only when a row exists and its u_avatar column is non-empty;
        // otherwise the coloured text avatar replaces it.
        if (query.moveToNext() && !TextUtils.isEmpty(query.getString(query.getColumnIndex("u_avatar")))) {
            holder.leftUserHeadImg.setVisibility(View.VISIBLE);
            holder.leftUserHeadTextLayout.setVisibility(View.GONE);

            String u_avatar = query.getString(query.getColumnIndex("u_avatar"));

            Log.e("用户头像id", "具体头像id" + u_avatar);

            // Builds the avatar download URL from the server base URL and the attachment id, for
            // example base + "/attachmentController/downFile.action?id=42".
            GlideUtil.glideShow(myApp,  holder.leftUserHeadImg,
                    myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id="+u_avatar, 0);

        } else {
            holder.leftUserHeadImg.setVisibility(View.GONE);
            holder.leftUserHeadTextLayout.setVisibility(View.VISIBLE);
            holder.leftUserHeadTextLayout.setColor(context.getResources().getColor(R.color.text_tab_check));


            if (!TextUtils.isEmpty(userMsgData.getUserName())) {

                // Text avatar shows the last two characters of the name: "abcde" shows "de", and a
                // name of two characters or fewer is shown whole. An empty name leaves the
                // previous text.
                if (userMsgData.getUserName().length() > 2) {
                    int strLen = userMsgData.getUserName().length() - 2;
                    holder.leftUserHeadTextImg.setText(userMsgData.getUserName().substring(strLen));

                } else {
                    holder.leftUserHeadTextImg.setText(userMsgData.getUserName());
                }
            }
        }
        // Closed after both branches have read from it; the cursor is used only within this block.
        query.close();

        // Each case sets visibility on every sub-layout, so a recycled holder that last showed
        // another type does not keep stale blocks visible.
        switch (MsgType) {
            //文本
            case 0:
                holder.leftTextAndVoice.setVisibility(View.VISIBLE);
                holder.leftLlShare.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftFileLayout.setVisibility(View.GONE);
                holder.leftMapLayout.setVisibility(View.GONE);

                // Plain text goes through showText so that [EMO^...] tokens become inline emoji
                // images.
                showText(holder.leftTextAndVoice, userMsgData.getMsg());
                break;
            //图片
            case 1:
                holder.leftTextAndVoice.setVisibility(View.GONE);
                holder.leftLlShare.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.VISIBLE);
                holder.leftFileLayout.setVisibility(View.GONE);
                holder.leftMapLayout.setVisibility(View.GONE);
                LogUtil.logE(myApp.getImUrl() + imgName);

                // Loads the picture from the IM base URL plus the parsed name and caches both
                // source and resized data on disk, so scrolling back does not download again.
                Glide.with(context)
                        .load(myApp.getImUrl() + imgName)
                        //缓存
                        .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(holder.leftPic);

                break;
            //文件
            case 2:
                holder.leftTextAndVoice.setVisibility(View.GONE);
                holder.leftLlShare.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftFileLayout.setVisibility(View.VISIBLE);
                holder.leftMapLayout.setVisibility(View.GONE);
                // The name and size are set in steps here and then set again plainly on the next
                // lines, so the file text ends up showing only the file name.
                if (!TextUtils.isEmpty(fileName)) {
                    holder.leftFileText.setText(fileName);
                }
                if (!TextUtils.isEmpty(fileSize)) {
                    holder.leftFileText.setText(String.format("%s %s", holder.leftFileText.getText().toString(), fileSize));
                }
                holder.leftFileText.setText(fileName);
                holder.leftFileSize.setText(fileSize);
                // Chooses the icon from the extension after the last dot in the file name.
                showFile(holder.leftFileTypeImg, fileName);
                break;
            //位置信息
            case 3:
                holder.leftTextAndVoice.setVisibility(View.GONE);
                holder.leftLlShare.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftFileLayout.setVisibility(View.GONE);
                holder.leftMapLayout.setVisibility(View.VISIBLE);
                holder.leftMapText.setText(address);
                // Requests a 360x300 static map image at zoom 18, centred and marked at the
                // "lat,lng" pair parsed from the POS message.
                Glide.with(context)
                        .load("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=" + latLag + "&width=360&height=300&zoom=18&markers=" + latLag)
                        .into(holder.leftMapImg);
                break;
            case 4:
                holder.leftTextAndVoice.setVisibility(View.VISIBLE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftFileLayout.setVisibility(View.GONE);
                holder.leftMapLayout.setVisibility(View.GONE);
                holder.leftLlShare.setVisibility(View.GONE);

                Drawable drawable = context.getResources().getDrawable(R.drawable.voice_left);
                // The voice icon is a square 20 px larger than the text size, so it scales with
                // the font.
                int size = (int) (holder.leftTextAndVoice.getTextSize() + 20);
                drawable.setBounds(0, 0, size, size);
                holder.leftTextAndVoice.setCompoundDrawables(drawable, null, null, null);

                holder.leftTextAndVoice.setText(shareText);
                break;
            case 5:
                holder.leftTextAndVoice.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftFileLayout.setVisibility(View.VISIBLE);
                holder.leftMapLayout.setVisibility(View.GONE);
                holder.leftLlShare.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(videoTitle)) {
                    holder.leftFileText.setText(videoTitle);
                }

                // The "点击加入" join prompt is shown only for messages flagged as today's; older
                // video messages hide the size line.
                if (userMsgData.isToDayMsg()) {
                    holder.leftFileSize.setVisibility(View.VISIBLE);
                    holder.leftFileSize.setText("点击加入");
                    holder.leftFileSize.setTextColor(context.getResources().getColor(R.color.blue));
                } else {
                    holder.leftFileSize.setVisibility(View.GONE);
                }
                holder.leftFileTypeImg.setImageResource(R.mipmap.av);

                break;
            case 6:
                holder.leftTextAndVoice.setVisibility(View.GONE);
                holder.leftPicLayout.setVisibility(View.GONE);
                holder.leftFileLayout.setVisibility(View.GONE);
                holder.leftMapLayout.setVisibility(View.GONE);
                holder.leftLlShare.setVisibility(View.VISIBLE);

                // Template layout "[TPL^title^message^...^link]": field 0 is shown as the title,
                // field 1 as the message, and the last field is the link opened by the detail
                // button.
                String REMOVE_TITLE = userMsgData.getMsg();
                String[] strings = REMOVE_TITLE.replace("[TPL^", "").replace("]", "").split("\\^");
                String REPLACE_ALL = REMOVE_TITLE.replace("[TPL^", "").replace("]", "").replace("^", "").replace(strings[0], "").replace(strings[strings.length - 1], "");

                // Reading strings[1] needs at least two fields, which the parsing above has
                // already required.
                showText(holder.leftShareMes, strings[1]);
                showText(holder.letfShareTitle, strings[0]);

                holder.leftDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] REMOVE_TITLE = userMsgData.getMsg().replace("[TPL^", "").replace("]", "").split("\\^");
                        String shareUrl = REMOVE_TITLE[REMOVE_TITLE.length - 1];
                        shareUrl = shareUrl.replace("@", "&");
                        //跳转到详情界面
                        Intent intent = new Intent();
                        intent.setClass(context, WebviewActivity.class);
                        final SharedPreferences pref = context.getSharedPreferences("login", 0);
                        intent.putExtra("url", shareUrl);
                        LogUtil.logE("shareUrl==" + shareUrl);
                        intent.putExtra("title", "信息详情");
                        intent.putExtra("holdTitle", "1");
                        intent.putExtra("showTitleBar", true);
                        context.startActivity(intent);
                    }
                });


                break;

        }

        //声明点击事件
        final int finalIndex = MsgType;
        // Both finals hold the parsed type so the lambdas below can capture it. The listener
        // receives the type code, not the view type.
        final int finalMsgType = MsgType;

        //文本和语音点击事件
        holder.leftTextAndVoice.setOnClickListener(v -> {
            // The position is read when the tap happens, not at bind time, so it stays correct
            // after items move; it can be RecyclerView.NO_POSITION if the row was just removed.
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });
        //文件点击事件
        holder.leftFileLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });
        //图片点击事件
        holder.leftPicLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });
        //地理位置点击事件
        holder.leftMapLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });

        //文本长按事件
        holder.leftTextAndVoice.setOnLongClickListener(v -> {
            // On incoming rows only plain text (type 0) reports a long press, and only through
            // onTextMsgLongClick.
            if (listener != null) {
                if (finalMsgType == 0) {
                    listener.onTextMsgLongClick(holder.getAdapterPosition());
                }
            }
            // Returning false leaves the long press unconsumed, so the view's normal handling
            // after a long press still runs.
            return false;

        });
    }


    /**
     * Binds an outgoing message. It does the same as setLeftMsg, but first sets up the send-state
     * indicator, uses the current user's id for the avatar, and adds long-press callbacks for
     * file, picture and map blocks.
     */
    @SuppressLint("NewApi")
    private void setRightMsg(RightMsgV2Holder holder, final UserMsgData userMsgData) {

        //设置消息的发送时间
        if (!TextUtils.isEmpty(userMsgData.getTime())) {
            holder.rightMsgTime.setText(userMsgData.getTime());
        }

        // State 0 shows the loading animation, 1 hides the indicator and 2 shows the failure icon.
        // Any other value leaves the indicator as the recycled holder had it.
        if (userMsgData.getMsgState() == 0) {
            holder.sendMsgState.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.sendMsgState.setImageDrawable(context.getDrawable(R.drawable.loading));
            } else {
                holder.sendMsgState.setImageResource(R.drawable.loading);
            }
            //通过getBackground()方法来获得动画图片信息
            final AnimationDrawable drawable = (AnimationDrawable) holder.sendMsgState.getBackground();
            //调用动画中的start()方法
            holder.sendMsgState.post(new Runnable() {
                @Override
                public void run() {
                    // Started from a posted Runnable so the animation begins after this bind pass,
                    // once the view's message queue runs.
                    drawable.start();
                }
            });

        } else if (userMsgData.getMsgState() == 1) {
            // Sent messages need no indicator; hiding it also prevents the resend tap below.
            holder.sendMsgState.setVisibility(View.GONE);
        } else if (userMsgData.getMsgState() == 2) {
            holder.sendMsgState.setVisibility(View.VISIBLE);

            // Context.getDrawable exists only from API 21, so older devices use setImageResource
            // with the same drawable id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                holder.sendMsgState.setImageDrawable(context.getDrawable(R.drawable.msg_fail));
            } else {
                holder.sendMsgState.setImageResource(R.drawable.msg_fail);
            }
        }


        //消息类型 0：文本  1：图片 2：文件 3：MAP 4：语音 5：视频 6：分享
        int MsgType = 0;
        String fileName = "";
        String fileSize = "";
        String latLag = "";
        String address = "";
        String imgName = "";
        String videoTitle = "";
        String shareText = "";

        // Same prefix parsing and the same failure cases as in setLeftMsg; here the first FILE
        // field is read but not displayed.
        if (userMsgData.getMsg().startsWith("[IMG^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[IMG^", "").replace("]", "");
            imgName = msg.substring(0, msg.indexOf("^"));
            MsgType = 1;

        } else if (userMsgData.getMsg().startsWith("[FILE^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[FILE^", "").replace("]", "");
            String[] strings = msg.split("\\^");
            String appName = strings[0];
            fileName = strings[1];
            fileSize = strings[2];
            MsgType = 2;
        } else if (userMsgData.getMsg().startsWith("[POS^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[POS^", "").replace("]", "");
            String strings[] = msg.split("\\^");
            address = strings[0];
            latLag = strings[1];
            String[] split = strings[1].split(",");
            MsgType = 3;
        } else if (userMsgData.getMsg().startsWith("[VOICE^")) {
            String msg = userMsgData.getMsg();
            msg = msg.replace("[VOICE^", "").replace("]", "");
            String[] strings = msg.split("\\^");
            if (strings.length > 2) {
                shareText = strings[2];
            }
            MsgType = 4;
        } else if (userMsgData.getMsg().startsWith("[VIDEO")) {
            MsgType = 5;
            String msg = userMsgData.getMsg();
            videoTitle = msg.replace("[VIDEO^", "").replace("]", "").split("\\^")[1];
        } else if (userMsgData.getMsg().startsWith("[TPL")) {
            MsgType = 6;
            String msg = userMsgData.getMsg();
            videoTitle = msg.replace("[TPL^", "").replace("]", "").split("\\^")[1];
        }

        holder.rightTextAndVoice.setCompoundDrawables(null, null, null, null);


        // The avatar is keyed by the userId field set through setUserId, not by the message's
        // sender id, so every outgoing row shows the same avatar.
        Cursor query = myApp.getSqlDataBase().rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{userId});

        if (query.moveToNext() && !TextUtils.isEmpty(query.getString(query.getColumnIndex("u_avatar")))) {
            holder.rightUserHeadImg.setVisibility(View.VISIBLE);
            holder.rightUserHeadTextLayout.setVisibility(View.GONE);

            String u_avatar = query.getString(query.getColumnIndex("u_avatar"));

            LogUtil.logE("u_avatar", u_avatar);

            GlideUtil.glideShow(myApp,  holder.rightUserHeadImg,
                    myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id="+u_avatar, 0);

        } else {
            holder.rightUserHeadImg.setVisibility(View.GONE);
            holder.rightUserHeadTextLayout.setVisibility(View.VISIBLE);
            holder.rightUserHeadTextLayout.setColor(context.getResources().getColor(R.color.text_tab_check));
            if (!TextUtils.isEmpty(userMsgData.getUserName())) {
                if (userMsgData.getUserName().length() > 2) {
                    int strLen = userMsgData.getUserName().length() - 2;
                    holder.rightUserHeadTextImg.setText(userMsgData.getUserName().substring(strLen));

                } else {
                    holder.rightUserHeadTextImg.setText(userMsgData.getUserName());
                }
            }
        }
        query.close();

        switch (MsgType) {
            case 0:
                //文本
                holder.rightTextAndVoice.setVisibility(View.VISIBLE);
                holder.rightFileLayout.setVisibility(View.GONE);
                holder.rightMapLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);
                holder.rightLlShare.setVisibility(View.GONE);
                showText(holder.rightTextAndVoice, userMsgData.getMsg());

                break;
            case 1:
                //图片
                holder.rightTextAndVoice.setVisibility(View.GONE);
                holder.rightFileLayout.setVisibility(View.GONE);
                holder.rightMapLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.VISIBLE);
                holder.rightLlShare.setVisibility(View.GONE);
                LogUtil.logE(myApp.getImUrl() + imgName);

              // Outgoing pictures load through GlideUtil instead of the direct Glide call used for
              // incoming pictures.
              GlideUtil.glideShow(myApp, holder.rightPic,myApp.getImUrl() + imgName, 0);


                break;
            case 2:
                //文件
                holder.rightTextAndVoice.setVisibility(View.GONE);
                holder.rightFileLayout.setVisibility(View.VISIBLE);
                holder.rightMapLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);
                holder.rightLlShare.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(fileName)) {
                    holder.rightFileText.setText(fileName);
                }
                if (!TextUtils.isEmpty(fileSize)) {
                    holder.rightFileText.setText(String.format("%s %s", holder.rightFileText.getText().toString(), fileSize));
                }

                holder.rightFileText.setText(fileName);
                holder.rightFileSize.setText(fileSize);
                showFile(holder.rightFileTypeImg, fileName);
                break;
            case 3:
                //位置信息
                holder.rightTextAndVoice.setVisibility(View.GONE);
                holder.rightFileLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);
                holder.rightMapLayout.setVisibility(View.VISIBLE);
                holder.rightMapText.setText(address);
                Glide.with(context)
                        .load("http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_MAP_AK&mcode=666666&center=" + latLag + "&width=360&height=300&zoom=18&markers=" + latLag)
                        .into(holder.rightMapImg);
                holder.rightLlShare.setVisibility(View.GONE);
                break;
            case 4:
                //语音
                holder.rightTextAndVoice.setVisibility(View.VISIBLE);
                holder.rightFileLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);
                holder.rightMapLayout.setVisibility(View.GONE);
                Drawable drawable = context.getResources().getDrawable(R.drawable.voice_right);
                int size = (int) (holder.rightTextAndVoice.getTextSize() + 20);
                drawable.setBounds(0, 0, size, size);
                // Outgoing voice puts the icon on the right side of the text, the mirror of the
                // incoming bubble.
                holder.rightTextAndVoice.setCompoundDrawables(null, null, drawable, null);

                holder.rightTextAndVoice.setText(shareText);
                holder.rightLlShare.setVisibility(View.GONE);
                break;
            case 5:
                holder.rightTextAndVoice.setVisibility(View.GONE);
                holder.rightFileLayout.setVisibility(View.VISIBLE);
                holder.rightMapLayout.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);

                if (!TextUtils.isEmpty(videoTitle)) {
                    holder.rightFileText.setText(videoTitle);
                }
                // Same rule as incoming video: the join prompt appears only for today's messages.
                if (userMsgData.isToDayMsg()) {
                    holder.rightFileSize.setVisibility(View.VISIBLE);
                    holder.rightFileSize.setText("点击加入");
                    holder.rightFileSize.setTextColor(context.getResources().getColor(R.color.blue));
                } else {
                    holder.rightFileSize.setVisibility(View.GONE);
                }
                holder.rightLlShare.setVisibility(View.GONE);
                holder.rightFileTypeImg.setImageResource(R.mipmap.av);
                break;
            case 6:
                holder.rightTextAndVoice.setVisibility(View.GONE);
                holder.rightPicLayout.setVisibility(View.GONE);
                holder.rightFileLayout.setVisibility(View.GONE);
                holder.rightMapLayout.setVisibility(View.GONE);
                holder.rightLlShare.setVisibility(View.VISIBLE);

                // Same template layout as the incoming case: title in field 0, message in field 1,
                // link in the last field.
                String REMOVE_TITLE = userMsgData.getMsg();
                String[] strings = REMOVE_TITLE.replace("[TPL^", "").replace("]", "").split("\\^");
                String REPLACE_ALL = REMOVE_TITLE.replace("[TPL^", "").replace("]", "").replace("^", "").replace(strings[0], "").replace(strings[1], "");

                showText(holder.rightShareMes, strings[1]);
                showText(holder.rightShareTitle, strings[0]);
                holder.rightDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String[] REMOVE_TITLE = userMsgData.getMsg().replace("[TPL^", "").replace("]", "").split("\\^");
                        String shareUrl = REMOVE_TITLE[REMOVE_TITLE.length - 1];
                        shareUrl = shareUrl.replace("@", "&");
                        //跳转到详情界面
                        Intent intent = new Intent();
                        intent.setClass(context, WebviewActivity.class);
                        final SharedPreferences pref = context.getSharedPreferences("login", 0);
                        intent.putExtra("url", shareUrl);
                        intent.putExtra("title", "信息详情");
                        intent.putExtra("holdTitle", "1");
                        intent.putExtra("showTitleBar", true);
                        context.startActivity(intent);
                    }
                });
                break;

        }

        //声明点击事件
        final int finalIndex = MsgType;
        final int finalMsgType = MsgType;

        //文本和语音点击事件
        holder.rightTextAndVoice.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });
        //文件点击事件
        holder.rightFileLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });

        //文件长按事件
        holder.rightFileLayout.setOnLongClickListener(v -> {
            // Unlike incoming rows, outgoing file, picture and map blocks report long presses with
            // the parsed type.
            if (listener != null) {
                listener.onMsgLongClick(holder.getAdapterPosition(), finalMsgType);
            }
            return false;

        });

        //图片点击事件
        holder.rightPicLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });
        //Right 图片长按事件
        holder.rightPicLayout.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onMsgLongClick(holder.getAdapterPosition(), finalMsgType);
            }
            return false;

        });
        //地理位置点击事件
        holder.rightMapLayout.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMsgClick(holder.getAdapterPosition(), finalIndex);
            }
        });
        //地理位置长按事件
        holder.rightMapLayout.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onMsgLongClick(holder.getAdapterPosition(), finalMsgType);
            }
            return false;

        });


        // Tapping the indicator always asks the listener to resend, whatever state the indicator
        // currently shows.
        holder.sendMsgState.setOnClickListener(v -> {
            if (listener != null) {
                listener.rightSendMsgFailToResend(holder.getAdapterPosition());
            }
        });


        //文本长按事件
        holder.rightTextAndVoice.setOnLongClickListener(v -> {
            // Text (type 0) goes to onTextMsgLongClick; voice and anything else shown in this view
            // goes to onMsgLongClick with its type.
            if (listener != null) {
                if (finalMsgType == 0) {
                    listener.onTextMsgLongClick(holder.getAdapterPosition());
                } else {
                    listener.onMsgLongClick(holder.getAdapterPosition(), finalMsgType);
                }
            }
            return false;

        });
    }

    /**
     * Renders text with inline emoji. It HTML-escapes the raw string, turns each [EMO^key] token
     * into an <img> tag, trims it, turns newlines into <br>, and lets Html.fromHtml pull each
     * image from the face map. Views that are not TextViews are ignored.
     */
    private void showText(View view, String string) {
        String msg;
        // Escaping runs first so that user text cannot inject markup; the brackets and carets of
        // emoji tokens are not escaped. For example, "hi [EMO^smile]" becomes "hi <img src =
        // 'EMO^smile'/>", and the getter then receives "EMO^smile".
        msg = TextUtils.htmlEncode(string).replaceAll("\\[EMO\\^([^\\]]*)\\]", "<img src = 'EMO^$1'/>");
        if (view instanceof TextView) {
            msg = msg.trim();
            TextView v = (TextView) view;
            // Emoji drawables are squares 20 px larger than the text size, the same sizing as the
            // voice icon.
            int size = (int) v.getTextSize() + 20;
            v.setText(Html.fromHtml(msg.replace("\n", "<br>"), new Html.ImageGetter() {

                @Override
                public Drawable getDrawable(String source) {
                    // Keys with no face-map entry return null, so no drawable is supplied for that
                    // image.
                    Integer resId = myApp.getFaceMap().get(source);
                    if (resId == null) {
                        return null;
                    }
                    Drawable drawable = context.getResources().getDrawable(resId);
                    drawable.setBounds(0, 0, size, size);
                    return drawable;
                }
            }, null));
        }
    }

    /**
     * Sets a file-type icon from the file name's extension. A name without a dot, or one that
     * yields a single split part, leaves the icon unchanged, so a recycled row may keep its
     * previous icon.
     */
    private void showFile(ImageView view, String fileName) {
        // Uses the part after the last dot: "a.b.mp4" gives "mp4". Matching is exact and
        // case-sensitive, so "MP4" falls through to the default.
        String[] split = fileName.split("\\.");
        if (split.length > 1) {
            String s = split[split.length - 1];
            if ("apk".equals(s)) {
                view.setImageResource(R.drawable.icon_file_apk);
            } else if ("avi".equals(s)) {
                view.setImageResource(R.drawable.icon_file_avi);
            } else if ("bmp".equals(s)) {
                view.setImageResource(R.drawable.icon_file_bmp);
            } else if ("gif".equals(s)) {
                view.setImageResource(R.drawable.icon_file_gif);
            } else if ("jpg".equals(s)) {
                view.setImageResource(R.drawable.icon_file_jpg);
            } else if ("mp3".equals(s)) {
                view.setImageResource(R.drawable.icon_file_mp3);
            } else if ("mp4".equals(s)) {
                view.setImageResource(R.drawable.icon_file_mp4);
            } else if ("png".equals(s)) {
                view.setImageResource(R.drawable.icon_file_png);
            } else if ("ppt".equals(s)) {
                view.setImageResource(R.drawable.icon_file_ppt);
            } else if ("txt".equals(s)) {
                view.setImageResource(R.drawable.icon_file_txt);
            } else if ("word".equals(s)) {
                view.setImageResource(R.drawable.icon_file_word);
            } else {
                // Unlisted extensions use the text-file icon.
                view.setImageResource(R.drawable.icon_file_txt);
            }

        }
    }

    /**
     * Linear scan that keeps overwriting on each match, so it returns the last item with that
     * guid, or null when none matches. The cost grows with list size.
     */
    public UserMsgData getVoByGuid(String guid) {
        UserMsgData userMsgData = null;
        for (int i = 0; i < data.size(); i++) {
            // TextUtils.equals treats two nulls as equal, so a null guid matches items whose guid
            // is also null.
            if (TextUtils.equals(data.get(i).getGuid(), guid)) {
                userMsgData = data.get(i);
            }
        }
        return userMsgData;
    }


    /**
     * Callbacks raised by row interactions. Every position comes from getAdapterPosition at event
     * time, and msgType is the parsed content type (0 text, 1 picture, 2 file, 3 map, 4 voice, 5
     * video, 6 share), not the view type.
     */
    public interface SendMsgItemOnClickListener {

        //重新发送消息
        void rightSendMsgFailToResend(int position);

        //消息click监听
        void onMsgClick(int position, int msgType);

        //消息长按监听
        void onMsgLongClick(int position, int msgType);

        /**
         * Raised only for long presses on plain-text bubbles, on both sides.
         */
        void onTextMsgLongClick(int position);
    }
}
