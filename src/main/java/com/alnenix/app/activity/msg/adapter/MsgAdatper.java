/*
 * Renders chat messages as rows of a list, one inflated layout per row that holds widgets for both
 * sides of the conversation. getView reads the tag at the front of each message string (image,
 * file, position, voice, template, or plain text) and pulls out the fields it needs. It then picks
 * the right side or the left side from the message type, looks up the avatar in the app's SQLite
 * table, and shows only the widgets for that kind. Taps are passed to the ItemCallBack given at
 * construction. showText renders emoticon markers as inline images, showFile chooses a file icon
 * from the extension, and two lookups search dataList by timestamp or guid.
 */
package com.alnenix.app.activity.msg.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.baidu.mapapi.map.MapView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.MsgVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.ClipboardUtils;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * Works on the shared MyApp for the database, server URLs and the emoticon map. Every row uses one
 * layout, and a recycled row is reset with makeAllGone before it is filled again.
 */
public class MsgAdatper extends YXQBaseAdapter<MsgVO> {
    private MyApp myApp;

    /**
     * Receives every tap from a row. It is called on the UI thread from the click listeners that
     * getView sets.
     */
    private ItemCallBack callBack;

    /**
     * callBack gets the row position when message content is tapped, so the receiver has to look
     * up the item itself. callBackResend gets the MsgVO itself when the failed-send icon is
     * tapped.
     */
    public interface ItemCallBack {
        void callBack(int i);

        void callBackResend(MsgVO msgVO);
    }

    /**
     * Needs c to be a BaseActivity whose Application is a MyApp. Any other context throws
     * ClassCastException here.
     */
    public MsgAdatper(Context c, AbsListView adapterView, ItemCallBack callBack) {
        super(c, adapterView);
        myApp = (MyApp) ((BaseActivity) c).getApplication();
        this.callBack = callBack;
    }

    /**
     * Left empty, so this adapter fetches nothing itself and only shows what is already in
     * dataList.
     */
    @Override
    public void loadData() {

    }

    /**
     * Looks up every child view once per inflated row and is stored as the row's tag, so a
     * recycled row skips findViewById. Fields from both the left and right layouts live together
     * because one layout serves both sides.
     */
    static public class ViewHolder {
        public View rootView;
        public TextView tvTime;
        public CircleImageView civUserLeft;
        private CircleRelativeLayout civUserLeftLayout;
        public CircleImageView civUserRight;
        private CircleRelativeLayout civUserRightLayout;
        public TextView tvMsgRight;
        public ImageView ivRight;
        public TextView tvMsgLeft;
        public ImageView ivLeft;
        public RelativeLayout rlFileLeft;
        public RelativeLayout rlFileRight;
        public MapView mapView;
        public TextView tvLeftName;
        public TextView tvRightName;
        public LinearLayout llMap;
        private TextView tvLeftUserName;
        private TextView tvRightUserName;
        public TextView tvMap;
        public ImageView imageViewMap;
        public ImageView ivFailLeft;
        public ImageView ivFailRight;
        public ProgressBar pbLeft;
        public ProgressBar pbRight;
        private LinearLayout leftLlShare;
        private TextView leftShareMes;
        private TextView letfShareTitle;
        private TextView leftDetail;
        private LinearLayout rightLlShare;
        private TextView rightShareMes;
        private TextView rightShareTitle;
        private TextView rightDetail;
        public ImageView ivFileRight;
        public ImageView ivFileLeft;
        public TextView tvLeftFileName;
        public TextView tvLeftFileState;
        public TextView tvRightFileState;
        public TextView tvRightFileName;
        public TextView tvRightFileSize;
        public TextView tvLeftFileSize;

        /**
         * Every id must exist in item_msg_left. A missing id leaves a null field, and the later
         * setVisibility call on it would throw.
         */
        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.letfShareTitle = (TextView) rootView.findViewById(R.id.left_tv_share_title);
            this.leftLlShare = (LinearLayout) rootView.findViewById(R.id.left_ll_share);
            this.leftShareMes = (TextView) rootView.findViewById(R.id.left_tv_share_msg);
            this.leftDetail = (TextView) rootView.findViewById(R.id.left_tv_detail);
            this.rightShareTitle = (TextView) rootView.findViewById(R.id.right_tv_share_title);
            this.rightLlShare = (LinearLayout) rootView.findViewById(R.id.right_ll_share);
            this.rightShareMes = (TextView) rootView.findViewById(R.id.right_tv_share_msg);
            this.rightDetail = (TextView) rootView.findViewById(R.id.right_tv_detail);
            this.civUserLeftLayout = (CircleRelativeLayout) rootView.findViewById(R.id.civUserLeftLayout);
            this.tvLeftUserName = (TextView) rootView.findViewById(R.id.tvLeftUserName);
            this.civUserRightLayout = (CircleRelativeLayout) rootView.findViewById(R.id.civUserRightLayout);
            this.tvRightUserName = (TextView) rootView.findViewById(R.id.tvRightUserName);
            this.ivFailLeft = (ImageView) rootView.findViewById(R.id.ivFailLeft);
            this.ivFailRight = (ImageView) rootView.findViewById(R.id.ivFailRight);
            this.pbLeft = (ProgressBar) rootView.findViewById(R.id.pbLeft);
            this.pbRight = (ProgressBar) rootView.findViewById(R.id.pbRight);
            this.llMap = (LinearLayout) rootView.findViewById(R.id.llMap);
            this.tvMap = (TextView) rootView.findViewById(R.id.tvLocation);
            this.imageViewMap = (ImageView) rootView.findViewById(R.id.imageViewMap);
            this.tvTime = (TextView) rootView.findViewById(R.id.tvTime);
            this.civUserLeft = (CircleImageView) rootView.findViewById(R.id.civUserLeft);
            this.civUserRight = (CircleImageView) rootView.findViewById(R.id.civUserRight);
            this.tvMsgRight = (TextView) rootView.findViewById(R.id.tvMsgRight);
            this.ivRight = (ImageView) rootView.findViewById(R.id.ivRight);
            this.tvMsgLeft = (TextView) rootView.findViewById(R.id.tvMsgLeft);
            this.ivLeft = (ImageView) rootView.findViewById(R.id.ivLeft);
            this.tvLeftFileName = (TextView) rootView.findViewById(R.id.tvLeftFileName);
            this.tvLeftFileState = (TextView) rootView.findViewById(R.id.tvLeftFileState);
            this.rlFileLeft = (RelativeLayout) rootView.findViewById(R.id.rlFileLeft);
            this.tvRightFileName = (TextView) rootView.findViewById(R.id.tvRightFileName);
            this.tvRightFileState = (TextView) rootView.findViewById(R.id.tvRightFileState);
            this.rlFileRight = (RelativeLayout) rootView.findViewById(R.id.rlFileRight);
            this.tvRightFileSize = (TextView) rootView.findViewById(R.id.tvRightFileSize);

            this.tvLeftFileSize = (TextView) rootView.findViewById(R.id.tvLeftFileSize);
            this.mapView = (MapView) rootView.findViewById(R.id.mapView);
            this.tvLeftName = (TextView) rootView.findViewById(R.id.tvLeftName);
            this.tvRightName = (TextView) rootView.findViewById(R.id.tvRightName);

            this.ivFileRight = (ImageView) rootView.findViewById(R.id.ivFileRight);
            this.ivFileLeft = (ImageView)rootView.findViewById(R.id.ivFileLeft);


        }

        /**
         * Hides every content widget so a recycled row shows nothing from its last message. The
         * avatar circle layouts and the name-initial labels are not reset here, so each side
         * branch in getView sets them on its own.
         */
        public void makeAllGone() {
            tvTime.setVisibility(View.GONE);
            civUserLeft.setVisibility(View.GONE);
            tvMsgRight.setVisibility(View.GONE);
            tvMsgLeft.setVisibility(View.GONE);
            leftLlShare.setVisibility(View.GONE);
            rightLlShare.setVisibility(View.GONE);
            ivRight.setVisibility(View.GONE);
            ivLeft.setVisibility(View.GONE);
            rlFileLeft.setVisibility(View.GONE);
            rlFileRight.setVisibility(View.GONE);
            mapView.setVisibility(View.GONE);
            tvLeftName.setVisibility(View.GONE);
            tvRightName.setVisibility(View.GONE);
            llMap.setVisibility(View.GONE);
            civUserRight.setVisibility(View.GONE);
            ivFailRight.setVisibility(View.GONE);
            ivFailLeft.setVisibility(View.GONE);
            pbRight.setVisibility(View.GONE);
            pbLeft.setVisibility(View.GONE);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        super.getView(position, convertView, parent);
        final MsgVO vo = (MsgVO) getItem(position);
        // kind codes: 0 plain text, 1 image, 2 file, 3 position, 4 voice, 6 template. It stays 0
        // when no known prefix matches, and the whole message is then shown as text.
        int kind = 0;
        String fileId = "";
        String fileName = "";
        String fileSize = "";
        String lat = "";
        String lng = "";
        String content = "";
        String time = "";
        String address = "";

        LogUtil.logE(vo.getMsg());
        if (vo.getMsg().startsWith("[IMG^")) {
            kind = 1;
            // Removes the prefix and every "]" and keeps the text up to the first "^". For example
            // "[IMG^abc^x]" becomes "abc^x" and then fileId "abc". Without a "^", indexOf returns
            // -1 and substring throws.
            content = vo.getMsg().replace("[IMG^", "").replace("]", "");
            int id = content.indexOf("^");//图片路径
            fileId = content.substring(0, id);
        } else if (vo.getMsg().startsWith("[FILE^")) {
            kind = 2;
            // The payload is split on "^" and must have at least three fields. For example
            // "[FILE^7^a.txt^2KB]" gives fileName "a.txt" and fileSize "2KB". Fewer fields throw
            // ArrayIndexOutOfBoundsException.
            content = vo.getMsg().replace("[FILE^", "").replace("]", "");
            String fileContent[] = content.split("\\^");//文件ID^名字^大小
            fileName = fileContent[1];
            fileSize = fileContent[2];
        } else if (vo.getMsg().startsWith("[POS^")) {
            kind = 3;
            // Payload "address^x,y": the first field becomes address, and content is replaced by
            // the "x,y" pair. That pair is later put into the static map URL as both center and
            // marker, so its order must match what that service expects.
            content = vo.getMsg().replace("[POS^", "").replace("]", "");
            String pos = content.split("\\^")[1];
            address = content.split("\\^")[0];
            content = pos;
            lng = content.split(",")[0];
            lat = content.split(",")[1];
        } else if (vo.getMsg().startsWith("[VOICE^")) {//语音消息
            kind = 4;
            // Only the third "^" field is kept, as time, and shown as the text of the voice
            // bubble. The payload needs at least three fields.
            content = vo.getMsg().replace("[VOICE^", "").replace("]", "");
            String voiceContent[] = content.split("\\^");
            time = voiceContent[2];
        } else if (vo.getMsg().startsWith("[TPL^")) {
            // Template messages are only flagged here. Their title, body and link are parsed
            // inside the side branches below.
            kind = 6;
        }
        View convertView1 = convertView;
        // Inflates without a parent and always uses the same layout, since both sides share it.
        // The holder is attached as the tag so recycled rows can reuse it.
        if (convertView == null) {
            convertView1 = LayoutInflater.from(context).inflate(R.layout.item_msg_left, null);
            ViewHolder cacheView = new ViewHolder(convertView1);
            convertView1.setTag(cacheView);
        }

        final ViewHolder viewholder = (ViewHolder) convertView1.getTag();
        // Must run before any widget is shown, or a recycled row would keep widgets from the
        // message it showed before.
        viewholder.makeAllGone();
        viewholder.tvTime.setVisibility(View.VISIBLE);
        // Messages from IM_SYSTEM show only their raw text in the time view and return early. They
        // skip the avatar, the content and all listener setup.
        if (vo.getFromId().equals("IM_SYSTEM")) {
            viewholder.tvTime.setText(vo.getMsg());
            return convertView1;
        }

        // The voice case adds an icon to these text views. Clearing it on every bind keeps that
        // icon off text messages that reuse the row.
        viewholder.tvMsgRight.setCompoundDrawables(null, null, null, null);
        viewholder.tvMsgLeft.setCompoundDrawables(null, null, null, null);
        //右边
        if (vo.getMsgType() == 0) {
            viewholder.civUserLeft.setVisibility(View.GONE);
            viewholder.civUserLeftLayout.setVisibility(View.GONE);
            // Send state 0 shows the progress spinner, 2 shows the fail icon, and 1 or any other
            // value shows neither. makeAllGone has already hidden both.
            switch (vo.getMsgState()) {
                case 0:
                    viewholder.pbRight.setVisibility(View.VISIBLE);

                    break;
                case 1:
                    break;
                case 2:
                    viewholder.ivFailRight.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
            // Set on every bind so the resend callback gets this row's vo rather than the one from
            // a recycled row.
            viewholder.ivFailRight.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    callBack.callBackResend(vo);
                }
            });
            viewholder.civUserRight.setVisibility(View.VISIBLE);
            viewholder.tvRightName.setVisibility(View.GONE);
            viewholder.tvRightName.setText(vo.getUserName());
            //获取用户头像
            SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
            // The own avatar is looked up with the "user_id" stored in shared preferences. The
            // query runs on each bind, on the thread calling getView, and the cursor is closed
            // below.
            Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{SharedUtil.getString(myApp, "user_id", "")});
            // The && short-circuits, so the column is read only when a row exists. An empty avatar
            // id is treated like a missing row.
            if (cursor.moveToNext() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
                viewholder.civUserRight.setVisibility(View.VISIBLE);
                viewholder.civUserRightLayout.setVisibility(View.GONE);
                String url=cursor.getString(cursor.getColumnIndex("u_avatar"));
                LogUtil.logE("u_avatar",url);
                // The stored avatar value is a file id appended to the app's download endpoint.
                // GlideUtil does the loading.
                GlideUtil.glideShow(myApp, viewholder.civUserRight,myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + url, 0);
            } else {
                // INVISIBLE rather than GONE keeps the image's layout space while the colored
                // circle with initials is shown instead.
                viewholder.civUserRight.setVisibility(View.INVISIBLE);
                viewholder.civUserRightLayout.setVisibility(View.VISIBLE);
                viewholder.civUserRightLayout.setColor(context.getResources().getColor(R.color.text_tab_check));
                if (!TextUtils.isEmpty(vo.getUserName())) {
                    // Shows the last two characters of the name. For example "abcd" has length 4,
                    // so cinstance is 2 and substring(2) gives "cd". Names of two characters or
                    // fewer are shown whole, and an empty name leaves the label unchanged.
                    if (vo.getUserName().length() > 2) {
                        int cinstance = vo.getUserName().length() - 2;
                        viewholder.tvRightUserName.setText(vo.getUserName().substring(cinstance));
                    } else {
                        viewholder.tvRightUserName.setText(vo.getUserName());
                    }
                }
            }
            cursor.close();
            switch (kind) {
                case 0:
                    viewholder.tvMsgRight.setVisibility(View.VISIBLE);
                    showText(viewholder.tvMsgRight, vo.getMsg());
                    break;
                case 1:
                    viewholder.ivRight.setVisibility(View.VISIBLE);
                    LogUtil.logE(myApp.getImUrl() + fileId);
                    // DiskCacheStrategy.ALL stores both the downloaded data and the resized result
                    // on disk, so reopening the chat does not download again.
                    Glide.with(context).load(myApp.getImUrl() + fileId).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewholder.ivRight);
                    break;
                case 2:
                    viewholder.rlFileRight.setVisibility(View.VISIBLE);
                    viewholder.tvRightFileName.setText(fileName);
                    viewholder.tvRightFileSize.setText(fileSize);
                    // The icon is chosen from the extension of the displayed name, not from the
                    // file id.
                    showFile(viewholder.ivFileRight, fileName);
                    break;
                case 3:
                    viewholder.llMap.setVisibility(View.VISIBLE);
                    viewholder.tvMap.setText(address);
                    // content holds the "x,y" pair. The image is 360×300 at zoom 18, with one
                    // marker on the same point as the center.
                    String url = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=666666&center=" + content + "&width=360&height=300&zoom=18&markers=" + content;
                    Glide.with(context).load(url).into(viewholder.imageViewMap);
                    break;
                case 4:
                    viewholder.tvMsgRight.setVisibility(View.VISIBLE);
                    Drawable drawable = context.getResources().getDrawable(R.drawable.voice_right);
                    // The icon is a square 20 px larger than the text size. setCompoundDrawables
                    // uses the bounds set here, so they must be set before the call.
                    float f = viewholder.tvMsgRight.getTextSize() + 20;
                    drawable.setBounds(0, 0, (int) f, (int) f);

                    // On the right side the icon goes at the end of the text; the left branch puts
                    // it at the start.
                    viewholder.tvMsgRight.setCompoundDrawables(null, null, drawable, null);
                    viewholder.tvMsgRight.setText(time);
                    break;
                case 6:
                    viewholder.rightLlShare.setVisibility(View.VISIBLE);
                    // The first "^" field is the title and the last is the detail link.
                    String urlDetial = vo.getMsg().replace("[TPL^", "").replace("]", "");
                    String[] shareContent = urlDetial.split("\\^");
                    String shareMes = vo.getMsg().replace("[TPL^", "").replace("]", "").replace("^", "");
                    // The body is the payload with the title and link removed. For example
                    // "[TPL^T^Hi^p.html]" gives "THip.html", then "Hip.html", then "Hi". replace
                    // removes every occurrence, so title text that also appears inside the body is
                    // removed there too.
                    shareMes = shareMes.replace(shareContent[0], "").replace(shareContent[shareContent.length - 1], "");
                    showText(viewholder.rightShareMes, shareMes);
                    showText(viewholder.rightShareTitle, shareContent[0]);

                    // Parses the message again when tapped, so it reads vo as captured at bind
                    // time rather than the locals above.
                    viewholder.rightDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String urlDetial = vo.getMsg().replace("[TPL^", "").replace("]", "");
                            String[] shareContent = urlDetial.split("\\^");
                            String Detail2 = shareContent[shareContent.length - 1];
                            Intent in = new Intent();
                            in.setClass(context, WebviewActivity.class);
                            // On this side loginUrl is read from the "login" preferences when the
                            // tap happens. The left side reads it once at bind time.
                            String loginUrl = context.getSharedPreferences("login", 0).getString("loginUrl", "");
                            // A relative link gets a leading "/". For example "p.html" becomes
                            // "/p.html", and then loginUrl + "/p.html" is opened. Links starting
                            // with "http" are passed through unchanged.
                            if (!Detail2.startsWith("/") && !Detail2.startsWith("http"))
                                Detail2 = "/" + Detail2;
                            if (Detail2.startsWith("http"))
                                in.putExtra("url", Detail2);
                            else
                                in.putExtra("url", loginUrl + Detail2);

                            in.putExtra("title", "详情");
                            in.putExtra("holdTitle", "1");
                            in.putExtra("showTitleBar", true);
                            context.startActivity(in);
                        }
                    });
                    break;
                default:
                    break;
            }
            //左边
        } else {

            // Incoming messages hide the right-hand avatar and its circle layout so nothing from a
            // recycled right-side row stays visible.
            viewholder.civUserRight.setVisibility(View.GONE);
            viewholder.civUserRightLayout.setVisibility(View.GONE);
            viewholder.tvLeftName.setVisibility(View.GONE);
            // An empty name is replaced by the literal text "null".
            viewholder.tvLeftName.setText(TextUtils.isEmpty(vo.getUserName()) ? "null" : vo.getUserName());
            //获取用户头像
            SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
            // The sender's avatar is looked up by the message's fromId, not by the logged-in user
            // id used on the right side.
            Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{vo.getFromId()});
            if (cursor.moveToNext() && !TextUtils.isEmpty(cursor.getString(cursor.getColumnIndex("u_avatar")))) {
                viewholder.civUserLeft.setVisibility(View.VISIBLE);
                viewholder.civUserLeftLayout.setVisibility(View.GONE);
                String url=cursor.getString(cursor.getColumnIndex("u_avatar"));
                LogUtil.logE("u_avatar",url);
                GlideUtil.glideShow(myApp, viewholder.civUserLeft,myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + url, 0);
            } else {
                // Same fallback as the right side: the image keeps its space and the colored
                // circle shows the name's last two characters.
                viewholder.civUserLeft.setVisibility(View.INVISIBLE);
                viewholder.civUserLeftLayout.setVisibility(View.VISIBLE);
                viewholder.civUserLeftLayout.setColor(context.getResources().getColor(R.color.text_tab_check));
                if (!TextUtils.isEmpty(vo.getUserName())) {
                    if (vo.getUserName().length() > 2) {
                        int cinstance = vo.getUserName().length() - 2;
                        viewholder.tvLeftUserName.setText(vo.getUserName().substring(cinstance));
                    } else {
                        viewholder.tvLeftUserName.setText(vo.getUserName());
                    }
                }
            }
            cursor.close();
            switch (kind) {
                case 0:
                    viewholder.tvMsgLeft.setVisibility(View.VISIBLE);
                    showText(viewholder.tvMsgLeft, vo.getMsg());
                    break;
                case 1:
                    viewholder.ivLeft.setVisibility(View.VISIBLE);
                    // Same cached image load as the right side, keyed by the id parsed from the
                    // "[IMG^" payload.
                    Glide.with(context).load(myApp.getImUrl() + fileId).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)).into(viewholder.ivLeft);

                    LogUtil.logE(myApp.getImUrl() + fileId);
                    break;
                case 2:
                    viewholder.rlFileLeft.setVisibility(View.VISIBLE);
                    viewholder.tvLeftFileName.setText(fileName);
                    viewholder.tvLeftFileSize.setText(fileSize);
                    showFile(viewholder.ivFileLeft, fileName);
                    break;
                case 3:
                    viewholder.llMap.setVisibility(View.VISIBLE);
                    viewholder.tvMap.setText(address);

                    // Same static map request as the right side, centered and marked at the "x,y"
                    // pair in content.
                    String url = "http://api.map.baidu.com/staticimage/v2?ak=YOUR_BAIDU_AK&mcode=666666&center=" + content + "&width=360&height=300&zoom=18&markers=" + content;
                    Glide.with(context).load(url).into(viewholder.imageViewMap);
                    break;
                case 4:
                    viewholder.tvMsgLeft.setVisibility(View.VISIBLE);
                    // Uses the left-facing icon, placed at the start of the text, with the same
                    // size rule as the right side.
                    Drawable drawable = context.getResources().getDrawable(R.drawable.voice_left);
                    float f = viewholder.tvMsgLeft.getTextSize() + 20;
                    drawable.setBounds(0, 0, (int) f, (int) f);
                    viewholder.tvMsgLeft.setCompoundDrawables(drawable, null, null, null);
                    viewholder.tvMsgLeft.setText(time);

                    break;
                case 6:
                    viewholder.leftLlShare.setVisibility(View.VISIBLE);
                    // Same template split as the right side: the first field is the title, the
                    // last is the link, and what is left is the body.
                    String urlDetial = vo.getMsg().replace("[TPL^", "").replace("]", "");
                    String[] shareContent = urlDetial.split("\\^");
                    String shareMes = vo.getMsg().replace("[TPL^", "").replace("]", "").replace("^", "");
                    shareMes = shareMes.replace(shareContent[0], "").replace(shareContent[shareContent.length - 1], "");
                    showText(viewholder.leftShareMes, shareMes);
                    showText(viewholder.letfShareTitle, shareContent[0]);
                    // Captured once here and used by the listener below, so a change to the
                    // preference after binding is not seen until the row is bound again.
                    final String loginUrl = context.getSharedPreferences("login", 0).getString("loginUrl", "");
                    viewholder.leftDetail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String urlDetial = vo.getMsg().replace("[TPL^", "").replace("]", "");
                            String[] shareContent = urlDetial.split("\\^");
                            String Detail2 = shareContent[shareContent.length - 1];
                            Intent in = new Intent();
                            in.setClass(context, WebviewActivity.class);
                            if (!Detail2.startsWith("/") && !Detail2.startsWith("http"))
                                Detail2 = "/" + Detail2;
                            if (Detail2.startsWith("http"))
                                in.putExtra("url", Detail2);
                            else
                                in.putExtra("url", loginUrl + Detail2);
                            in.putExtra("title", "详情");
                            in.putExtra("holdTitle", "1");
                            in.putExtra("showTitleBar", true);
                            context.startActivity(in);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
        LogUtil.logE(myApp.getXmppUrl() + fileId);
        // Runs for both sides after their branch. System messages returned earlier with their own
        // text in this view.
        viewholder.tvTime.setText(vo.getTime());
        // Listeners are set again on every bind so each one captures this row's viewholder and
        // position.
        viewholder.tvMsgLeft.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //复制的内容。图片会变成[图片地址]
                ClipboardUtils.copyText(StringEscapeUtils.unescapeHtml4(Html.toHtml(new SpannableString(viewholder.tvMsgLeft.getText()))).replace("<p dir=\"ltr\">", "").replace("</p>", "").replace("<img src=\"", "[").replace("\">", "]").replace("<u>", "").replace("</u>", "").replace("<br>", ""));
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                // Returning false means the long press is not reported as consumed.
                return false;
            }
        });
        viewholder.tvMsgRight.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                //复制的内容。图片会变成[图片地址]
                ClipboardUtils.copyText(StringEscapeUtils.unescapeHtml4(Html.toHtml(new SpannableString(viewholder.tvMsgRight.getText()))).replace("<p dir=\"ltr\">", "").replace("</p>", "").replace("<img src=\"", "[").replace("\">", "]").replace("<u>", "").replace("</u>", "").replace("<br>", ""));
                Toast.makeText(context, "复制成功", Toast.LENGTH_SHORT).show();
                return false;
            }
        });
        // The image, map, text and file views all report only the position. The receiver works out
        // what was tapped from the item at that position.
        viewholder.ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.mapView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.tvMsgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.tvMsgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.imageViewMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.rlFileLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        viewholder.rlFileRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.callBack(position);
            }
        });
        return convertView1;
    }

    /**
     * HTML-encodes the text first so characters such as "<" and "&" in the message show literally,
     * and only then adds the img tags. Doing it the other way round would escape the tags. For
     * example "a<b [EMO^smile]" becomes "a&lt;b <img src = 'EMO^smile'/>".
     */
    public void showText(View view, String str) {
        str = TextUtils.htmlEncode(str).replaceAll("\\[EMO\\^([^\\]]*)\\]", "<img src = '" +
                "EMO^$1'/>");
        // Views that are not TextViews get nothing.
        if (view instanceof TextView) {
            // Trimming happens before newlines become "<br>" so leading and trailing breaks are
            // dropped, and every newline left inside becomes a line break in the HTML.
            str = str.trim();// 去掉前后空格和换行
            TextView tv = (TextView) view;
            final int size = (int) tv.getTextSize() + 20;
            str = str.replace("\n", "<br>");
            tv.setText(Html.fromHtml(str, new Html.ImageGetter() {
                @Override
                public Drawable getDrawable(String key) {
                    // The key is the whole src value, such as "EMO^smile", looked up in the app's
                    // face map. A key that is not there returns null instead of an image.
                    Integer resId = (Integer) myApp.getFaceMap().get(key);
                    if (resId == null) {
                        return null;
                    }
                    Drawable drawable = context.getResources().getDrawable(resId.intValue());
                    // Emoticons are squares 20 px larger than the text size, to match the voice
                    // icon rule in getView.
                    drawable.setBounds(0, 0, size, size);
                    return drawable;
                }
            }, null));
        }
    }

    /**
     * Uses the part after the last "." and compares it case-sensitively. For example "a.b.ppt"
     * gives "ppt", while "x.JPG" falls through to the txt icon. A name with no "." leaves the
     * current icon unchanged.
     */
    public void showFile(ImageView view, String str) {
        String[] strs = str.split("\\.");
        if (strs.length > 1) {
            String substring = strs[strs.length - 1];
            if("apk".equals(substring)){
                view.setImageResource(R.drawable.icon_file_apk);
            }else if("avi".equals(substring)){
                view.setImageResource(R.drawable.icon_file_avi);
            }else if("bmp".equals(substring)){
                view.setImageResource(R.drawable.icon_file_bmp);
            }else if("gif".equals(substring)){
                view.setImageResource(R.drawable.icon_file_gif);
            }else if("jpg".equals(substring)){
                view.setImageResource(R.drawable.icon_file_jpg);
            }else if("mp3".equals(substring)){
                view.setImageResource(R.drawable.icon_file_mp3);
            }else if("mp4".equals(substring)){
                view.setImageResource(R.drawable.icon_file_mp4);
            }else if("png".equals(substring)){
                view.setImageResource(R.drawable.icon_file_png);
            }else if("ppt".equals(substring)){
                view.setImageResource(R.drawable.icon_file_ppt);
            }else if("txt".equals(substring)){
                view.setImageResource(R.drawable.icon_file_txt);
            }else if("word".equals(substring)){
                view.setImageResource(R.drawable.icon_file_word);
            }else {
                view.setImageResource(R.drawable.icon_file_txt);
            }
        }

    }

    /**
     * Scans the whole list without stopping. When several items share the timestamp the last one
     * wins, and null is returned when none match.
     */
    public MsgVO getVoByTimestemp(long timestemp) {
        MsgVO msgVO = null;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getTimestemp() == timestemp)
                msgVO = (MsgVO) dataList.get(i);
        }
        return msgVO;
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null guid matches an item whose guid is
     * null. As above, the last match wins.
     */
    public MsgVO getVoByGuid(String guid) {
        MsgVO msgVO = null;
        for (int i = 0; i < dataList.size(); i++) {
            if (TextUtils.equals(dataList.get(i).getGuid(), guid))
                msgVO = (MsgVO) dataList.get(i);
        }
        return msgVO;
    }
}
