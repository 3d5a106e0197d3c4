/*
 * Shows the signed-in user's chat sessions from the local SQLite table session_list_ plus the user
 * id, and keeps that table fed with offline messages from the server. getOfflineMsg posts the
 * highest stored message id, and onCallBackFromThread parses the JSON reply on a worker thread,
 * writing messages, avatars and session rows. It then posts what 2 to the handler, whose
 * refreshList reloads the rows into the adapter and broadcasts the total unread count. Receivers
 * registered in onResume and removed in onPause reload the list on an incoming message or re-fetch
 * on a network broadcast. The add button opens a popup whose background dim is stepped by threads
 * that change the shared alpha field and post what 10 messages.
 */
package com.alnenix.app.activity.msg;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.ShowFragmentActivity;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.activity.msg.adapter.MsgListV2Adapter;
import com.alnenix.app.activity.msg.vo.MsgListData;
import com.alnenix.app.activity.msg.vo.MsgOfflineVO;
import com.alnenix.app.activity.msg.vo.MsgReceiverVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.recycleview.DividerItemDecorations;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.ChoicePersonVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MsgListV2Activity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
    ///////////////网络请求constant////////////////////
    private static final int GET_OFFLINE = 1001;
    /**
     * Serves both as the request code for the person picker and as the mark of the create-room
     * request; onCallBackFromThread has no case for it, so that reply falls to default.
     */
    private static final int CREATE_GROUP = 2001;

    /**
     * Current window alpha, stepped by 0.05 between 1.0 and about 0.6 by the dim and restore
     * threads, which write it off the main thread.
     */
    private float alpha = 1.0f;

    private MyApp myApp;
    private Handler handler;
    private String msg_url;
    private String userId;
    private MsgBroadCast broadCast;
    private OnNetChangeBroadCast netChangeBroadCast;

    /**
     * The same list instance the adapter was built over; refreshList clears and refills it in
     * place, so click positions from the adapter index straight into it.
     */
    private List<MsgListData> msgListData;
    /**
     * People picked in the person picker; it is sent back as the preselection when the picker
     * opens and cleared after each create-room request.
     */
    private List<ChoicePersonVO.RtDataBean> receivedChoiceList;

    //view
    private RecyclerView msgList;
    private SwipeRefreshLayout refreshLayout;
    private MsgListV2Adapter adapter;

    private PopupWindow popupWindow;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_msglist_v2);
    }

    @SuppressLint("HandlerLeak")
    @Override
    public void init() {
        myApp = (MyApp) getApplicationContext();
        receivedChoiceList = new ArrayList<>();
        msgListData = new ArrayList<>();
        adapter = new MsgListV2Adapter(context, msgListData);
        // Codes handled here: 1 stops the refresh spinner, 3 stops it only if it is running, 2
        // reloads the list from the database, and 10 applies msg.obj as the window alpha. The
        // no-argument Handler binds to the looper of the thread that runs init, so worker threads
        // post here to reach views.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Log.e(TAG, "handler 接受到的what + " + msg.what);
                switch (msg.what) {
                    case 1: {
                        refreshLayout.setRefreshing(false);
                        break;
                    }
                    case 3: {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.setRefreshing(false);
                        }
                        break;
                    }
                    case 2: {
                        refreshList();
                        break;
                    }
                    case 10: {
                        backgroundAlpha((Float) msg.obj);
                        break;
                    }
                }
            }
        };

        // Only msg_url gets this fallback; the create-room request in onActivityResult reads
        // getImUrl directly.
        msg_url = getImUrl();
        // The id read here is concatenated into the im_message_ and session_list_ table names used
        // below.
        userId = SharedUtil.getString(context, "user_id", "");
        if (TextUtils.isEmpty(msg_url)) {
            msg_url = "http://203.0.113.1:9090";
        }
    }

    @Override
    public void initView() {
        setNavigationTitle("沟通");
        setNavigationLeftImgBtnVisible(false);
        setNavigationRrightButtom(R.drawable.icon_add_email);
        msgList = findViewById(R.id.msgList);
        refreshLayout = findViewById(R.id.refreshLayout);

        msgList.setLayoutManager(new LinearLayoutManager(context));
        msgList.setAdapter(adapter);
        msgList.addItemDecoration(new DividerItemDecorations(context));
    }

    @Override
    public void initListener() {
        refreshLayout.setOnRefreshListener(this);
        adapter.setListener(new MsgListV2Adapter.OnItemClickListener() {
            @Override
            public void OnItemClick(int position) {
                // refreshList sorts msgListData before notifying the adapter, so the position
                // matches the row that was tapped.
                MsgListData msg = msgListData.get(position);
                SendMsgActivity.startSendMsg(context, msg.getSession_id(), msg.getName(), msg.getType());
            }

            @Override
            public boolean OnItemLongClick(int position) {
                // The menu gets one pin or unpin entry per session row matching the id, then
                // delete. With the usual single row the options are [toggle, delete], so dialog
                // position 0 toggles top and position 1 deletes.
                final ArrayList<String> list = new ArrayList<>();
                final SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
                final MsgListData msgListData1 = msgListData.get(position);
                int top = 0;
                Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM session_list_" + userId + " WHERE session_id=?", new String[]{msgListData1.getSession_id()});
                while (cursor.moveToNext()) {
                    top = cursor.getInt(cursor.getColumnIndex("top"));
                    list.add(top == 1 ? "取消置顶" : "置顶");
                }
                cursor.close();
                list.add("删除");

                // The callback writes the opposite of the last top value read: 1 becomes 0, and
                // anything else becomes 1.
                final int finalTop = top;
                DialogUtil.showBottomDialog(MsgListV2Activity.this, list, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int position, Object obj) {
                        if (position == 0) {
                            sqlDataBase.execSQL("UPDATE session_list_" + userId + " set top=" + (finalTop == 1 ? 0 : 1)
                                    + " WHERE session_id=?", new Object[]{msgListData1.getSession_id()});
                        } else if (position == 1) {
                            sqlDataBase.execSQL("DELETE FROM session_list_" + userId + " WHERE session_id=?", new Object[]{msgListData1.getSession_id()});
                        }

                        // Re-reading the table makes the new pin state or the deletion visible.
                        refreshList();
                    }
                });
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.navigation_right_image_btn) {
            showPopupWindow(v);
            // Dims from the current alpha in 0.05 steps every 2 ms until it reaches roughly 0.6.
            // Each step goes through the handler as what 10 because window attributes are set on
            // the main thread.
            new Thread(() -> {
                while (alpha > 0.6f) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage();
                    msg.what = 10;
                    alpha -= 0.05f;
                    msg.obj = alpha;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    private void showPopupWindow(final View view) {
        // While the popup is visible, another click does nothing, so popups do not stack.
        if (popupWindow != null && popupWindow.isShowing()) {
            return;
        }

        ConstraintLayout popView = (ConstraintLayout) getLayoutInflater().inflate(R.layout.popupwindow_gadget, null);
        popupWindow = new PopupWindow(popView, ConstraintLayout.LayoutParams.WRAP_CONTENT, ConstraintLayout.LayoutParams.WRAP_CONTENT);
        // A focusable popup receives key events such as back, and can be dismissed through them.
        popupWindow.setFocusable(true);

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        popupWindow.showAsDropDown(view);

        popupWindow.setOnDismissListener(new PopupDismissListener());
        // The window starts fully opaque here; the dim thread started by onClick then steps it
        // down from the alpha field.
        backgroundAlpha(1f);

        // Opens the person picker with the current selection. Its result comes back to
        // onActivityResult with request code CREATE_GROUP and drives the create-room request.
        popView.findViewById(R.id.gadget1).setOnClickListener((View v) -> {
            popupWindow.dismiss();
            Intent intent = new Intent(context, PersonChoiceActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("choice_type", 1);
            bundle.putInt("way", 1);
            bundle.putParcelableArrayList("list", (ArrayList<? extends Parcelable>) receivedChoiceList);
            intent.putExtras(bundle);
            startActivityForResult(intent, CREATE_GROUP);
        });
        popView.findViewById(R.id.gadget2).setOnClickListener((View v) -> {
            popupWindow.dismiss();
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            bundle.putInt("way", 1);
            intent.putExtras(bundle);
            intent.setClass(context, ShowFragmentActivity.class);
            startActivity(intent);
        });
        popView.findViewById(R.id.gadget3).setOnClickListener((View v) -> {
            popupWindow.dismiss();
        });
    }

    /**
     * Applies the alpha to the whole window with FLAG_DIM_BEHIND and broadcasts it under action
     * myAlpha, so receivers elsewhere can follow each animation step.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        Log.e(TAG, "设置背景度: " + bgAlpha);
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        Intent intent = new Intent("myAlpha");
        Bundle bundle = new Bundle();
        bundle.putFloat("alpha", bgAlpha);
        intent.putExtras(bundle);
        context.sendBroadcast(intent);
    }

    @Override
    public void initValue() {
        // The first load fetches offline messages; the list itself is first filled from the
        // database in onResume.
        getOfflineMsg();
    }

    /**
     * Returns the field userId; the worker thread below uses it because a local variable named
     * userId shadows the field there.
     */
    public String getUserId_2() {
        return userId;
    }

    @Override
    public void onCallBackFromThread(final String response, final int mark) {
        super.onCallBackFromThread(response, mark);
        Log.e(TAG, "网络请求数据 mark =  " + mark + " \n内容为 " + response);
        final Gson gson = new Gson();
        switch (mark) {
            case GET_OFFLINE: {
                refreshLayout.setRefreshing(true);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Type offLineListType = new TypeToken<List<MsgOfflineVO>>() {
                        }.getType();
                        // Gson yields null for an empty or "null" body; the loop then iterates an
                        // empty list, writes nothing, and still posts what 2.
                        List<MsgOfflineVO> msgOfflineVOList = gson.fromJson(response, offLineListType);
                        SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
                        // This id comes from the login preferences and decides which side of a
                        // message is the other party. Table names come from getUserId_2 or the
                        // login VO instead, so all three must name the same user.
                        String userId = getSharedPreferences("login", MODE_PRIVATE).getString("userId", "");
                        for (MsgOfflineVO vo : msgOfflineVOList == null ? new ArrayList<MsgOfflineVO>() : msgOfflineVOList) {
                            ContentValues values = new ContentValues();
                            values.put("id", vo.getId());
                            values.put("type", vo.getType());
                            values.put("from_id", vo.getFromId());
                            values.put("from_name", vo.getFromName());
                            values.put("to_id", vo.getToId());
                            values.put("to_name", vo.getToName());
                            values.put("content", vo.getContent());
                            values.put("time", vo.getTime());
                            values.put("flag", 0);
                            // A group message (type 2) is filed under its to id; any other message
                            // goes under the other party. With userId A, both A→B and B→A land in
                            // session B.
                            values.put("session_id", vo.getType() == 2 ? vo.getToId() : vo.getFromId().equals(userId) ? vo.getToId() : vo.getFromId());
                            values.put("user_id", userId);
                            values.put("timestamp", System.currentTimeMillis());
                            values.put("send_flag", 1);
                            values.put("guid", vo.getGuid());

                            // A revoke message carries ids after the marker: "[REVOKE^42^x]"
                            // becomes "42^x", splits into ["42","x"], and row id 42 is deleted.
                            // The revoke message itself is still inserted below.
                            if (vo.getContent().startsWith("[REVOKE^")) {
                                String[] split = vo.getContent().replace("[REVOKE^", "").replace("]", "").split("\\^");
                                ((MyApp) getApplication()).getSqlDataBase().delete("im_message_"
                                        + userId, "id=?", new String[]{split[0]});
                            }
                            sqlDataBase.insert("im_message_" + getUserId_2(), null, values);

                            values = new ContentValues();
                            // Only one-to-one messages carry a sender avatar. It is stored under
                            // the other party's id, updating the existing user_avatar row or
                            // inserting a new one.
                            if (vo.getType() != 2) {
                                //填充用户头像
                                values.put("u_avatar", vo.getIco());
                                Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{vo.getFromId().equals(userId) ? vo.getToId() : vo.getFromId()});
                                if (cursor.moveToNext()) {
                                    sqlDataBase.update("user_avatar", values, "u_id=?", new String[]{vo.getFromId().equals(userId) ? vo.getToId() : vo.getFromId()});
                                } else {
                                    values.put("u_id", vo.getFromId().equals(userId) ? vo.getToId() : vo.getFromId());
                                    sqlDataBase.insert("user_avatar", null, values);
                                }
                                cursor.close();
                            }

                            values.clear();
                            String fromId = vo.getType() == 2 ? vo.getToId() : (vo.getFromId().equals(userId) ? vo.getToId() : vo.getFromId());
                            // A new session starts at one unread message, and an existing one adds
                            // one to its stored count, for example 3 becomes 4. Three offline
                            // messages for one session therefore add three.
                            int unread = 1;
                            boolean exists = false;
                            // The table name here uses the login VO's user id, while the message
                            // insert above uses getUserId_2.
                            Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM \"session_list_" + myApp.getLoginVO().getRtData().getUserId() + "\" where session_id=?", new String[]{fromId});
                            if (cursor.moveToNext()) {
                                exists = true;
                                unread = cursor.getInt(cursor.getColumnIndex("unread"));
                                unread += 1;
                            }
                            // Group sessions are named after the group (to name); other sessions
                            // are named after the other party.
                            String sessionName = vo.getType() == 2 ? vo.getToName() : (vo.getFromId().equals(userId) ? vo.getToName() : vo.getFromName());
                            // An existing row is updated in place, so columns not listed (such as
                            // top and pic) keep their values; a new session row is inserted and its
                            // other columns take their column defaults.
                            if (exists) {
                                sqlDataBase.execSQL("UPDATE \"session_list_" + myApp.getLoginVO().getRtData().getUserId() +
                                        "\" SET name=?,content=?,unread=?,updatetime=?,type=? WHERE session_id=?",
                                        new Object[]{sessionName, vo.getContent(), unread, String.valueOf(vo.getTime()), vo.getType(), fromId});
                            } else {
                                sqlDataBase.execSQL("REPLACE INTO \"session_list_" + myApp.getLoginVO().getRtData().getUserId() +
                                        "\" (session_id,name,content,unread,updatetime,type) VALUES (?,?,?,?,?,?)",
                                        new Object[]{fromId, sessionName,
                                                vo.getContent(), unread, String.valueOf(vo.getTime()), vo.getType()});
                            }
                            cursor.close();
                        }

                        Log.e(TAG, "网络请求数据处理完毕 mark = " + mark);
                        // Runs refreshList on the handler's thread, which also stops the spinner
                        // started above.
                        handler.sendEmptyMessage(2);
                    }
                }.start();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The spinner stays up until refreshList runs after the reply has been processed.
        getOfflineMsg();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each receiver is created once but registered in every onResume and unregistered in
        // onPause, so it only fires while the screen is in front; these calls must stay paired.
        if (broadCast == null)
            broadCast = new MsgBroadCast();
        if (netChangeBroadCast == null)
            netChangeBroadCast = new OnNetChangeBroadCast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("onMsg");
        registerReceiver(broadCast, filter);

        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("onNetChangeToRefreshList");
        registerReceiver(netChangeBroadCast, filter1);

        // Reloads on every resume, so session rows written while the screen was paused are shown.
        refreshList();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadCast);
        unregisterReceiver(netChangeBroadCast);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked here. A result without an intent ends with no request.
        if (data == null)
            return;

        // The returned list replaces the earlier selection instead of adding to it.
        if (data.getExtras() != null) {
            receivedChoiceList.clear();
            for (Parcelable parcelable : data.getParcelableArrayListExtra("list")) {
                receivedChoiceList.add((ChoicePersonVO.RtDataBean) parcelable);
            }
        }

        // User ids are joined with commas: [u1, u2, u3] gives "u1,u2,u3", and an empty selection
        // gives "".
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < receivedChoiceList.size(); i++) {
            builder.append(receivedChoiceList.get(i).getUserId());
            if (i != receivedChoiceList.size() - 1) {
                builder.append(",");
            }
        }

        // The current user's name plus a fixed suffix serves as the room's name, subject and
        // description.
        String name = SharedUtil.getString(context, "user_name", "") + "的群组";

        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("cmd", "createroom"));
        defaultParam.add(new RequestParam("name", name));
        defaultParam.add(new RequestParam("subject", name));
        defaultParam.add(new RequestParam("description", name));
        defaultParam.add(new RequestParam("members", builder.toString()));
        defaultParam.add(new RequestParam("crUser", SharedUtil.getString(context, "user_id", "")));
        String url;
        url = getImUrl() + "/plugins/zatp";
        startHttpRequest("POST", url, defaultParam, CREATE_GROUP);

        // Clearing here makes the next picker open with no preselection.
        receivedChoiceList.clear();
    }

    /**
     * Touches the adapter and the refresh layout, so it must run on the main thread. Rows are read
     * newest updatetime first and then re-sorted with MsgListData's own ordering.
     */
    private void refreshList() {
        Log.e(TAG, "开始查询本地数据");

        Cursor cursor = myApp.getSqlDataBase().rawQuery("SELECT * FROM \"session_list_" + myApp.getLoginVO().getRtData().getUserId() + "\" where 1=1 ORDER BY updatetime desc", new String[]{});
        msgListData.clear();
        int unreadCountTotal = 0;
        while (cursor.moveToNext()) {
            msgListData.add(new MsgListData(
                    cursor.getString(cursor.getColumnIndex("name")),
                    cursor.getString(cursor.getColumnIndex("pic")),
                    cursor.getString(cursor.getColumnIndex("updatetime")),
                    cursor.getInt(cursor.getColumnIndex("unread")),
                    cursor.getString(cursor.getColumnIndex("content")),
                    cursor.getString(cursor.getColumnIndex("session_id")),
                    1,
                    cursor.getInt(cursor.getColumnIndex("top")),
                    cursor.getInt(cursor.getColumnIndex("type"))));
            // The badge total is the sum of all session unread counts; sessions with 2 and 3
            // broadcast 5.
            unreadCountTotal += cursor.getInt(cursor.getColumnIndex("unread"));
        }
        cursor.close();
        Collections.sort(msgListData);
        adapter.notifyDataSetChanged();
        sendUnreadCount(unreadCountTotal);

        if (refreshLayout.isRefreshing()) {
            Log.e(TAG, "关闭刷新");
            refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Publishes the total under action msg_unread_count for receivers outside this screen.
     */
    private void sendUnreadCount(int unreadCountTotal) {
        Intent intent = new Intent("msg_unread_count");
        Bundle bundle = new Bundle();
        bundle.putInt("unread", unreadCountTotal);
        intent.putExtras(bundle);
        sendBroadcast(intent);
    }

    /**
     * The server is asked only for messages past the highest locally stored id. On an empty table
     * max(id) is NULL, so maxId is sent as "0"; the outer else covers a cursor with no row.
     */
    public void getOfflineMsg() {
        Log.e(TAG, "getOfflineMsg: 开始请求离线数据");
        String sql = "select max(id) as maxid from im_message_" + userId;
        Cursor cursor = myApp.getSqlDataBase().rawQuery(sql, new String[]{});
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        if (cursor.moveToNext()) {
            String maxId = cursor.getString(cursor.getColumnIndex("maxid"));
            if (maxId != null) {
                defaultParam.add(new RequestParam("maxId", maxId));
            } else {
                defaultParam.add(new RequestParam("maxId", "0"));
            }
        } else {
            defaultParam.add(new RequestParam("maxId", "0"));
        }
        cursor.close();

        defaultParam.add(new RequestParam("cmd", "offlinemsg"));
        defaultParam.add(new RequestParam("userId", SharedUtil.getString(context, "user_id", "")));

        startHttpRequest("POST", msg_url + "/plugins/zatp", defaultParam, GET_OFFLINE);
    }

    /**
     * Raises alpha back in 0.05 steps every 2 ms until it reaches 1.0, posting each step as what
     * 10.
     */
    class PopupDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            new Thread(() -> {
                while (alpha < 1.0f) {
                    try {
                        Thread.sleep(2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    Log.e(TAG, "回复背景透明度 alpha:" + alpha);
                    Message msg = handler.obtainMessage();
                    msg.what = 10;
                    alpha += 0.05f;
                    msg.obj = alpha;
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }


    /**
     * Triggers a fresh offline fetch whenever onNetChangeToRefreshList is broadcast.
     */
    class OnNetChangeBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "网络恢复刷新数据");
            getOfflineMsg();
        }
    }

    /**
     * The message arrives as JSON in the msg extra. A revoke in field C deletes the revoked row
     * exactly as the offline path does, and the reload then shows the session rows already in the
     * database.
     */
    class MsgBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String msg = extras.getString("msg");
            MsgReceiverVO msgReceiverVO = new Gson().fromJson(msg, MsgReceiverVO.class);
            if (msgReceiverVO.getC().startsWith("[REVOKE^")) {
                String[] split = msgReceiverVO.getC().replace("[REVOKE^", "").replace("]", "").split("\\^");
                ((MyApp) getApplication()).getSqlDataBase().delete("im_message_"
                        + userId, "id=?", new String[]{split[0]});
            }
            refreshList();
        }
    }

}
