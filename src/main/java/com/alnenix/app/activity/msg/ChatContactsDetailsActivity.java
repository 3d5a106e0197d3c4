/*
 * Shows a chat contact's details screen, with the contact's name and avatar and actions to browse
 * or delete the one-to-one message history. The static start packs the name and id into a nested
 * bundle, which init unpacks into fields that the click handlers and initValue then read.
 * initValue posts an avatar lookup keyed by the contact id. onCallBackFromThread gets the reply
 * under the GET_USER_AVATAR code, caches the avatar id in the local user_avatar table and loads
 * the image, or else falls back to a text avatar built from the name. Deleting history asks the
 * server to clear the session and also removes the matching rows from the local message table.
 */
package com.alnenix.app.activity.msg;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.GlideUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.AvatarVO;
import com.alnenix.app.widget.view.CircleImageView;
import com.alnenix.app.widget.view.CircleRelativeLayout;

import java.util.ArrayList;

/**
 * Description: 聊天界面of聊天的联系人
 */
public class ChatContactsDetailsActivity extends BaseActivity {
    private static final String USER_BUNDLE = "userBundle";
    private static final String USER_NAME = "userName";
    private static final String USER_ID = "userId";
    /**
     * Request codes passed to startHttpRequest and compared with the type in onCallBackFromThread
     * to tell replies apart; only GET_USER_AVATAR has a branch there.
     */
    private static final int DELETE_HISTORY = 1000;
    private static final int GET_USER_AVATAR = 1001;
    private CircleImageView headImg;
    private CircleRelativeLayout headTextImgLayout;
    private TextView tvHeadTextImg;
    private TextView tvUserName;
    private RelativeLayout examineHistoryMsg;
    private LinearLayout deleteHistoryMsg;

    private String userName;
    String userId;
    MyApp myApp;

    /**
     * init expects the name and id inside a bundle nested under USER_BUNDLE, not as top-level
     * extras, so the screen is launched through this method, which builds that bundle.
     */
    public static void start(Context context, String userName, String userId) {
        Intent intent = new Intent(context, ChatContactsDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(USER_NAME, userName);
        bundle.putString(USER_ID, userId);
        intent.putExtra(USER_BUNDLE, bundle);
        context.startActivity(intent);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_chat_contacts_details);
    }

    @Override
    public void init() {
        setNavigationTitle("更多");
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra(USER_BUNDLE);
        // Missing entries default to an empty string, so userName and userId are never null after
        // this; an empty name leaves the text avatar blank.
        userName = bundle.getString(USER_NAME, "");
        userId = bundle.getString(USER_ID, "");
        myApp = (MyApp)getApplication();
    }

    @Override
    public void initView() {

        headImg = findViewById(R.id.headImg);
        headTextImgLayout = findViewById(R.id.headTextImgLayout);
        tvHeadTextImg = findViewById(R.id.tvHeadTextImg);
        tvUserName = findViewById(R.id.tvUserName);
        examineHistoryMsg = findViewById(R.id.examineHistoryMsg);
        deleteHistoryMsg = findViewById(R.id.deleteHistoryMsg);
    }

    @Override
    public void initListener() {
        // Captured for use inside the anonymous dialog listener, where this refers to the listener
        // rather than the activity.
        final ChatContactsDetailsActivity activity = this;
        //删除历史记录
        deleteHistoryMsg.setOnClickListener(v -> {
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LogUtil.logE(which + "");
                    // The same listener is attached to both buttons, so which tells them apart:
                    // DialogInterface.BUTTON_POSITIVE (-1) for confirm and BUTTON_NEGATIVE (-2)
                    // for cancel.
                    switch (which) {
                        case -1://确定
                            dialog.dismiss();

                            SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();

                            ArrayList<RequestParam> params = activity.getDefaultParam();
                            params.add(new RequestParam("sessionId", userId));
                            params.add(new RequestParam("cmd", "clearsinglemsg"));
                            params.add(new RequestParam("user", (String) SharedUtil.getString(activity, "user_id", "")));
                            // The clear request goes to the IM server URL, not the default base,
                            // with the contact id as sessionId and the logged-in user's id read
                            // from shared preferences; the local rows are deleted right after,
                            // without waiting for the reply.
                            startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, DELETE_HISTORY);

                            // The messages are in the logged-in user's table, named im_message_
                            // followed by that user's id.
                            String table = "im_message_" + SharedUtil.getString(activity, "user_id", "");
                            // The table name changes per user and cannot be bound as a parameter,
                            // so it is concatenated; only the session id is bound.
                            String deleteClause = "DELETE FROM " + table + " WHERE " + table + ".session_id = ?";
                            sqlDataBase.execSQL(deleteClause, new String[]{userId});
                            break;
                        case -2://取消
                            dialog.dismiss();
                            break;
                    }

                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("是否删除历史消息").setTitle("注意").setNegativeButton("取消", onClickListener).setPositiveButton("确定", onClickListener).show();

        });


        //查看历史聊天记录
        examineHistoryMsg.setOnClickListener(v -> {
            Bundle bundle = new Bundle();
            // The extras use their own keys, session, name and type, which
            // ExamineHistoryMsgActivity reads to find the conversation.
            Intent intent = new Intent(activity.context, ExamineHistoryMsgActivity.class);
            bundle.putString("session", userId);
            bundle.putString("name", userName);
            bundle.putInt("type", 1);//在单聊还是在群聊
            intent.putExtras(bundle);
            startActivity(intent);
        });
    }

    @Override
    public void initValue() {
        tvUserName.setText(userName);
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("userId", userId));
        // A relative path, unlike the IM request above; the reply arrives in onCallBackFromThread
        // with type GET_USER_AVATAR.
        startHttpRequest("POST", "/personManager/getAvatarId.action", params, GET_USER_AVATAR);
    }

    @Override
    public void onCallBackFromThread(String result, int type) {
        super.onCallBackFromThread(result, type);
        Gson gson = new Gson();
        if (type == GET_USER_AVATAR) {
            AvatarVO avatarVO = gson.fromJson(result, AvatarVO.class);
            // rtData holds the avatar attachment id; a null parse result or an empty id falls
            // through to the text avatar.
            if (avatarVO != null && !TextUtils.isEmpty(avatarVO.getRtData())) {
                //设置头像
                headImg.setVisibility(View.VISIBLE);
                headTextImgLayout.setVisibility(View.GONE);
                //保存头像信息
                SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase();
                ContentValues cv = new ContentValues();
                cv.put("u_avatar", avatarVO.getRtData());

                // Works as an upsert: if a row for this u_id exists it is updated, otherwise u_id
                // is added to the values and a new row is inserted, so repeat visits reuse the
                // same row.
                Cursor cursor = sqLiteDatabase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{userId});
                if (cursor.moveToNext()) {//更新
                    sqLiteDatabase.update("user_avatar", cv, "u_id=?", new String[]{userId});
                } else {
                    cv.put("u_id", userId);
                    sqLiteDatabase.insert("user_avatar", null, cv);
                }

                //使用glide加载图片
                GlideUtil.glideShow(myApp, headImg, myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + avatarVO.getRtData(), 0);
                cursor.close();

            } else {
                //显示文字头像
                headImg.setVisibility(View.GONE);
                headTextImgLayout.setVisibility(View.VISIBLE);
                headTextImgLayout.setColor(getResources().getColor(R.color.text_tab_check));

                //设置头像名字
                if (!TextUtils.isEmpty(userName)) {
                    // Names longer than two characters show only their last two, e.g. "Alice"
                    // (length 5) gives substring(3) = "ce"; names of one or two characters are
                    // shown whole.
                    if (userName.length() > 2) {
                        String uname = userName.substring(userName.length() - 2);
                        tvHeadTextImg.setText(uname);
                    } else {
                        tvHeadTextImg.setText(userName);
                    }
                }
                return;
            }
        }

    }
}
