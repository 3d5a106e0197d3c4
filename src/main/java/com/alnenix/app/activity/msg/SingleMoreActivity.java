/*
 * Shows the "more" page for a one-to-one chat, with the peer's name and avatar, a history button
 * and a delete button. init takes the session id and name from the launching intent and the
 * current user id from shared preferences. initValue then requests the peer's avatar id under
 * GET_USER_AVATAR. The reply either loads the avatar image and caches its id in the user_avatar
 * table, or falls back to a coloured circle holding the end of the name. Deleting history asks for
 * confirmation, then posts a clear command to the IM server and removes the session's rows from
 * the local message table.
 */
package com.alnenix.app.activity.msg;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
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

public class SingleMoreActivity extends BaseActivity {

    /**
     * Request codes sent with each POST so onCallBackFromThread can tell the replies apart; only
     * GET_USER_AVATAR has a case there.
     */
    private static final int DELETE_HISTORY = 1000;
    private static final int GET_USER_AVATAR = 1001;

    private MyApp myApp;
    private TextView tvName;
    /**
     * session_id is the peer's user id for this chat. It keys the avatar request, the avatar cache
     * row and the messages that get deleted.
     */
    private String session_id;
    /**
     * userId is the signed-in user's id from shared preferences and forms part of the local
     * message table's name.
     */
    private String userId;
    private String userName;
    private CircleImageView civUser;
    private CircleRelativeLayout civUserLeftLayout;
    private TextView tvLeftUserName;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_single_more);
    }

    @Override
    public void init() {
        setNavigationTitle("更多");

        Bundle bundle = getIntent().getExtras();

        myApp = (MyApp) getApplication();
        userId = SharedUtil.getString(this, "user_id", "");
        session_id = bundle.getString("session_id");
        // The name falls back to an empty string when the name extra is missing, which later skips
        // the fallback label.
        userName = bundle.getString("name","");

    }

    @Override
    public void initView() {
        tvName = (TextView) findViewById(R.id.tvName);
        civUser = (CircleImageView)findViewById(R.id.civUser);
        civUserLeftLayout = (CircleRelativeLayout) findViewById(R.id.civUserLeftLayout);
        tvLeftUserName = (TextView) findViewById(R.id.tvLeftUserName);
    }

    @Override
    public void initValue() {
        tvName.setText(userName);
        ArrayList<RequestParam> paramList = getDefaultParam();
        // The avatar is looked up for the peer, so the userId parameter carries session_id rather
        // than the signed-in user's id.
        paramList.add(new RequestParam("userId",session_id));
        startHttpRequest("POST","/personManager/getAvatarId.action",paramList,GET_USER_AVATAR);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnSeeHistory:
                Bundle bundle = new Bundle();
                Intent intent = new Intent(SingleMoreActivity.this, HistoryMsgActivity.class);
                // HistoryMsgActivity receives the session under the key session, not session_id,
                // together with the name and a type of 1.
                bundle.putString("session", session_id);
                bundle.putString("name", userName);
                bundle.putInt("type", 1);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            case R.id.btnDeleteHistory:

                // One listener serves both dialog buttons and branches on which button was
                // pressed; the negative button only dismisses.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        LogUtil.logE("" + which);
                        switch (which) {
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;

                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
                                // The server-side clear sends the session, the clearsinglemsg
                                // command and the current user id to the IM server's plugin path.
                                ArrayList<RequestParam> params = getDefaultParam();
                                params.add(new RequestParam("sessionId", session_id));
                                params.add(new RequestParam("cmd", "clearsinglemsg"));
                                params.add(new RequestParam("user", SharedUtil.getString(SingleMoreActivity.this, "user_id", "")));
                                startHttpRequest("POST", myApp.getImUrl() + "/plugins/zatp", params, DELETE_HISTORY);


                                // Local rows are removed right after the request starts, without
                                // waiting for its reply. Messages live in a per-user table named
                                // im_message_ followed by the signed-in id, for example
                                // im_message_42, and only this session's rows are removed.
                                sqlDataBase.execSQL("DELETE FROM im_message_" + userId + " WHERE im_message_" + userId + ".session_id = ?", new String[]{session_id});

                                break;
                        }
                    }
                };
                // Nothing is cleared until the positive button is pressed; both buttons share the
                // listener above.
                new AlertDialog.Builder(this)
                        .setMessage("是否删除历史消息")
                        .setTitle("注意")
                        .setNegativeButton("取消", listener)
                        .setPositiveButton("确定", listener)
                        .show();

                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int request_code) {
        super.onCallBackFromThread(result, request_code);
        Gson gson=new Gson();
        switch (request_code){
            case GET_USER_AVATAR:
                AvatarVO vo=gson.fromJson(result,AvatarVO.class);
                // A non-empty rtData is the avatar's attachment id. Anything else, including a
                // reply that parses to null, takes the fallback branch.
                if (vo != null && !TextUtils.isEmpty(vo.getRtData())) {
                    civUser.setVisibility(View.VISIBLE);
                    civUserLeftLayout.setVisibility(View.GONE);
                    SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
                    ContentValues values = new ContentValues();
                    values.put("u_avatar",vo.getRtData());
                    // Checks whether a cache row exists for this peer. If one is found, its
                    // u_avatar is updated; otherwise a new row is inserted with u_id added to the
                    // values.
                    boolean b = sqlDataBase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{session_id}).moveToNext();
                    if (b) {
                        sqlDataBase.update("user_avatar",values,"u_id=?",new String[]{session_id});
                    } else {
                        values.put("u_id",session_id);
                        sqlDataBase.insert("user_avatar",null,values);
                    }
                    // The image is fetched from the attachment download action, with the avatar id
                    // as the query parameter.
                    String url = myApp.getHttpConnectUrl() + "/attachmentController/downFile.action?id="+vo.getRtData();
                    GlideUtil.glideShow(myApp,civUser,url,0);
                } else {
                    civUser.setVisibility(View.GONE);
                    civUserLeftLayout.setVisibility(View.VISIBLE);
                    civUserLeftLayout.setColor(getResources().getColor(R.color.text_tab_check));

                    if (!TextUtils.isEmpty(userName)) {

                        // Only the last two characters are shown: for a name of length 3, "ABC",
                        // length - 2 = 1 and substring(1) gives "BC". Names of one or two
                        // characters appear whole, and an empty name leaves the label unchanged.
                        if (userName.length() > 2) {
                            int length = userName.length() - 2;
                            tvLeftUserName.setText(userName.substring(length));
                        } else {
                            tvLeftUserName.setText(userName);
                        }
                    }
                }
                break;
        }
    }
}
