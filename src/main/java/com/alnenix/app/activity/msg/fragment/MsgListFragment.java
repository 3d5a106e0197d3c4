/*
 * Shows the signed-in user's chat sessions, read from a per-user SQLite session table, and keeps
 * them in step with the IM server. On start and on pull-to-refresh, getOfflineMsg asks the server
 * for messages newer than the highest stored id. onCallBackFromThread stores the reply on a worker
 * thread, then posts to the handler so refreshList rebuilds the adapter and broadcasts the total
 * unread count. A broadcast receiver, registered in onResume and unregistered in onPause, rebuilds
 * the list whenever an "onMsg" broadcast arrives. Long-press edits the session row directly, and
 * the title-bar button starts a group-chat or single-chat flow.
 */
package com.alnenix.app.activity.msg.fragment;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.ShowFragmentActivity;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.activity.msg.MsgSearchActivity;
import com.alnenix.app.activity.msg.SendMsgActivity;
import com.alnenix.app.activity.msg.adapter.MsgListAdapter;
import com.alnenix.app.activity.msg.vo.MsgListVO;
import com.alnenix.app.activity.msg.vo.MsgOfflineVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.ChoicePersonVO;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息列表类
 */

public class MsgListFragment extends BaseFragment {

    /**
     * Request code that tags the offline-message HTTP call, so onCallBackFromThread can tell its
     * response apart from others.
     */
    private static final int GET_OFFLINE = 1001;
    private ListView lvContent;
    private TextView tvSearch;//搜索
    private SwipeRefreshLayout swipeRefresh;
    /**
     * 消息列表
     */
    private ArrayList<MsgListVO> msgListVOs = new ArrayList<>();

    private ImageButton navigation_right_image_btn;
    /**
     * Created once on first resume and reused, so onPause unregisters the same instance that
     * onResume registered.
     */
    private MsgBroadCast broadCast;

    private MyApp myApp;
    private MsgListAdapter adapter;
    /**
     * Base URL of the IM server; "/plugins/zatp" is appended to it for every command sent from
     * here.
     */
    private String msg_url;
    /**
     * Suffix of the per-user table names (session_list_ and im_message_), read from the "user_id"
     * shared value.
     */
    private String userId;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_msg_list, container, false);
    }

    @Override
    public void init() {
        // Runs before initView, so the database handle, server URL and user id are ready before
        // any listener can fire.
        myApp = (MyApp) getActivity().getApplication();
        msg_url = getImUrl();
        userId = SharedUtil.getString(getActivity(), "user_id", "");
        if (TextUtils.isEmpty(msg_url)) {
            // Used when getImUrl returns nothing, so requests still have a fixed default server to
            // go to.
            msg_url = "http://203.0.113.1:9090";
        }
        TextView tvTitle = (TextView) findViewById(R.id.navigation_title_tv);
        if (tvTitle != null) {
            String title = "沟通";
            if (!TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
        findViewById(R.id.navigation_left_btn).setVisibility(View.GONE);
    }

    /**
     * 初始化布局View
     */
    @Override
    public void initView() {
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        tvSearch = (TextView) findViewById(R.id.tvSearch);
        lvContent = (ListView) findViewById(R.id.lvContent);
        // The adapter receives the ListView itself as well as the context.
        adapter = new MsgListAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
        navigation_right_image_btn=(ImageButton) findViewById(R.id.navigation_right_image_btn);
        navigation_right_image_btn.setVisibility(View.VISIBLE);
        navigation_right_image_btn.setImageResource(R.drawable.icon_add_email);
    }

    /**
     * 布局监听器
     */
    @Override
    public void initListener() {

        //下拉刷新
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh only starts the network request; the spinner is stopped later, when
                // refreshList runs after the reply is stored.
                getOfflineMsg();
            }
        });

        //搜索
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startActivity(new Intent(getActivity(), MsgSearchActivity.class));
            }
        });


        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {

                Bundle bundle = new Bundle();
                // Opens the chat screen; the session's name is passed as the recipient name.
                MsgListVO msgListVO = (MsgListVO) adapter.getItem(position);
                bundle.putInt("type",msgListVO.type);
                bundle.putString("session_id", msgListVO.session_id);
                bundle.putString("to_name", msgListVO.name);
                Intent intent = new Intent(getActivity(), SendMsgActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });

        lvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Menu labels are built from the session row: one pin or unpin label per matching
                // row, then delete last.
                ArrayList<String> list=new ArrayList<>();
                final SQLiteDatabase sqlDataBase = myApp.getSqlDataBase();
                final MsgListVO item=(MsgListVO) adapter.getItem(position);
                String sql = "SELECT * FROM " + "session_list_" + userId + " WHERE session_id=?";
                final Cursor cursor = sqlDataBase.rawQuery(sql, new String[]{item.session_id});
                int currentTop=0;
                while (cursor.moveToNext()) {
                    int top=cursor.getInt(cursor.getColumnIndex("top"));
                    currentTop=top;
                    list.add(top == 1 ? "取消置顶" : "置顶");
                }
                list.add("删除");
                // With no matching row this stays 0, so the toggle below would set top to 1.
                final int finalTop=currentTop;
                DialogUtil.showBottomDialog((BaseActivity) getActivity(), list, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int position, Object obj) {
                        // Index 0 is the pin toggle and 1 is delete, which matches the menu when
                        // exactly one session row exists. Example: top=1 gives UPDATE ... set
                        // top=0.
                        if(position==0) {
                            sqlDataBase.execSQL("UPDATE session_list_" + userId+" set top="+(finalTop==1?0:1)+" WHERE session_id=?", new Object[]{item.session_id});
                        }else if(position==1){
                            sqlDataBase.execSQL("DELETE FROM "+"session_list_"+userId+" WHERE session_id=?", new Object[]{item.session_id});
                        }
                        // Re-reads the table after any choice, so a pin change or deletion shows
                        // at once.
                        refreshList();
                    }
                });
                // Returning true consumes the long press, so a normal item click does not also
                // open the chat.
                return true;
            }
        });
        navigation_right_image_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        LogUtil.logE(i + "");
                        // Index 2 (the cancel item) matches no case, so the dialog just closes.
                        switch (i) {
                            case 0:
                                Intent intent = new Intent(getActivity(), PersonChoiceActivity.class);
                                Bundle bundle2 = new Bundle();
                                bundle2.putInt("choice_type", 1);
                                bundle2.putInt("way", 1);
                                // The last picked members are passed back to the picker as a
                                // preselection; the list is cleared after each group request.
                                bundle2.putParcelableArrayList("list", receivedChoiceList);
                                intent.putExtras(bundle2);
                                // The picker's result comes back in onActivityResult, which sends
                                // the createroom request.
                                startActivityForResult(intent, CREATE_GROUP);
                                break;
                            case 1:
                                Bundle bundle = new Bundle();
                                Intent intent1 = new Intent();
                                bundle.putInt("way", 1);
                                intent1.putExtras(bundle);
                                intent1.setClass(getActivity(), ShowFragmentActivity.class);
                                startActivity(intent1);
                                break;
                        }
                    }
                };
                // Item order decides the switch cases above: group chat, single chat, then cancel.
                new AlertDialog.Builder(getActivity()).setItems(new String[]{"创建群聊","创建单聊","取消"}, onClickListener).show();
            }
        });
    }

    private void requestList() {

    }

    @Override
    public void initValue() {
        getOfflineMsg();
    }

    /**
     * Built on the main thread as a field, so work posted from the offline-message worker thread
     * runs where views may be touched.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Stops the refresh spinner without reloading.
                case 1:
                    swipeRefresh.setRefreshing(false);
                    break;
                // Posted by the offline-message worker once every message is stored, so the list
                // is rebuilt from the updated tables.
                case 2:
                    initList();
                    break;
                // Shows the current msgListVOs contents without querying the database again.
                case 3:
                    adapter.clear();
                    adapter.addLast(msgListVOs);
                    if(swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
            }
        }
    };

    /**
     * Rebuilds msgListVOs from the session table, refills the adapter, recomputes the unread total
     * and stops any running refresh spinner.
     */
    private void refreshList() {
        SQLiteDatabase sqLiteDatabase = ((MyApp) getActivity().getApplication()).getSqlDataBase();
        // The table name here is built from the login object's user id, not from the userId field
        // used elsewhere in this class.
        Cursor rawQuery = sqLiteDatabase.rawQuery("SELECT * FROM \"session_list_"+myApp.getLoginVO().getRtData().getUserId()+"\" where 1=1 ORDER BY updatetime desc", new String[]{});
        unreadCount=0;
        msgListVOs.clear();
        while (rawQuery.moveToNext()) {
            String name = rawQuery.getString(rawQuery.getColumnIndex("name"));
            String pic = rawQuery.getString(rawQuery.getColumnIndex("pic"));
            String updatetime = rawQuery.getString(rawQuery.getColumnIndex("updatetime"));
            int unread = rawQuery.getInt(rawQuery.getColumnIndex("unread"));
            String content = rawQuery.getString(rawQuery.getColumnIndex("content"));
            // Every session built from the table gets flag 1.
            int flag = 1;
            String session_id = rawQuery.getString(rawQuery.getColumnIndex("session_id"));
            int type=rawQuery.getInt(rawQuery.getColumnIndex("type"));
            int top=rawQuery.getInt(rawQuery.getColumnIndex("top"));
            msgListVOs.add(new MsgListVO(name, pic, updatetime, unread,content, flag, session_id,type,top));
            // Example: three sessions with unread 2, 0 and 5 give unreadCount 7.
            unreadCount+=unread;
        }
        adapter.clear();
        // The SQL order by updatetime is followed by a sort using MsgListVO's own ordering, which
        // decides the final display order.
        Collections.sort(msgListVOs);
        adapter.addLast(msgListVOs);
        // Broadcast so other screens can show the total; it is sent on every rebuild, including
        // when the total is 0.
        sendUnreadCount(unreadCount);
        if(swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * 离线消息
     */
    public void getOfflineMsg() {

        // MAX over an empty table still returns one row holding NULL, which the null branch below
        // turns into "0".
        String sql = "select max(id) as maxid from im_message_" + userId;
        SQLiteDatabase sqLiteDatabase = ((MyApp) getActivity().getApplication()).getSqlDataBase();
        Cursor rawQuery = sqLiteDatabase.rawQuery(sql, new String[]{});
        ArrayList<RequestParam> paramList = getDefaultParam();
        // Example: a highest stored id of 120 sends maxId "120", so the server returns only newer
        // messages; a new user sends "0".
        if (rawQuery.moveToNext()) {
            String maxId = rawQuery.getString(rawQuery.getColumnIndex("maxid"));
            if (maxId != null) {
                paramList.add(new RequestParam("maxId", maxId));
            } else {
                paramList.add(new RequestParam("maxId", "0"));
            }
        } else {
            paramList.add(new RequestParam("maxId", "0"));
        }
        paramList.add(new RequestParam("cmd", "offlinemsg"));
        paramList.add(new RequestParam("userId", SharedUtil.getString(getActivity(), "user_id", "")));
        // The response arrives in onCallBackFromThread with requestCode GET_OFFLINE.
        startHttpRequest("POST", msg_url + "/plugins/zatp", paramList, GET_OFFLINE);
    }

    @Override
    public void onCallBackFromThread(final String response, int requestCode) {
        super.onCallBackFromThread(response, requestCode);
        final Gson gson = new Gson();
        switch (requestCode) {
            case GET_OFFLINE:
                // Shows the spinner while the worker thread stores messages; refreshList hides it
                // when done.
                swipeRefresh.setRefreshing(true);
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Type type = new TypeToken<List<MsgOfflineVO>>() {
                        }.getType();
                        // A null parse result becomes an empty list below, so the list is still
                        // rebuilt after an empty reply.
                        ArrayList<MsgOfflineVO> offlineVOs = gson.fromJson(response, type);
                        SQLiteDatabase sqlDataBase = ((MyApp) getActivity().getApplication()).getSqlDataBase();
                        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("login", Context.MODE_PRIVATE);
                        // This local id, read from the "login" preferences, decides message
                        // direction; the table name still uses the field read in init.
                        String userId = sharedPreferences.getString("userId", "");
                        if (offlineVOs == null) {
                            offlineVOs = new ArrayList<>();
                        }
                        for (MsgOfflineVO msgOfflineVO : offlineVOs) {
                            ContentValues values = new ContentValues();
                            values.put("id", msgOfflineVO.getId());
                            values.put("type", msgOfflineVO.getType());
                            values.put("from_id", msgOfflineVO.getFromId());
                            values.put("from_name", msgOfflineVO.getFromName());
                            values.put("to_id", msgOfflineVO.getToId());
                            values.put("to_name", msgOfflineVO.getToName());
                            values.put("content", msgOfflineVO.getContent());
                            values.put("time", msgOfflineVO.getTime());
                            values.put("flag", 0);
                            // Group messages (type 2) are filed under the target id; others under
                            // the other party. Example: user u1, from u1 to u7 gives session u7;
                            // from u7 to u1 also gives u7.
                            values.put("session_id", msgOfflineVO.getType()==2 ? msgOfflineVO.getToId() : (msgOfflineVO.getFromId().equals(userId) ? msgOfflineVO.getToId() : msgOfflineVO.getFromId()));
                            values.put("user_id", userId);
                            values.put("timestamp", System.currentTimeMillis());
                            values.put("send_flag", 1);
                            values.put("guid", msgOfflineVO.getGuid());
                            // Stored with flag 0, send_flag 1 and the current time as timestamp.
                            sqlDataBase.insert("im_message_" + MsgListFragment.this.userId, null, values);

                            ContentValues contentValues = new ContentValues();
                            // For non-group messages, stores the message icon as the other party's
                            // avatar: an update if a user_avatar row exists, otherwise an insert.
                            if(msgOfflineVO.getType()!=2) {
                                contentValues.put("u_avatar", msgOfflineVO.getIco());
                                Cursor cursor = sqlDataBase.rawQuery("SELECT * FROM user_avatar WHERE u_id=?", new String[]{msgOfflineVO.getFromId().equals(userId) ? msgOfflineVO.getToId() : msgOfflineVO.getFromId()});
                                if (cursor.moveToNext()) {
                                    sqlDataBase.update("user_avatar", contentValues, "u_id=?", new String[]{msgOfflineVO.getFromId().equals(userId) ? msgOfflineVO.getToId() : msgOfflineVO.getFromId()});
                                } else {
                                    contentValues.put("u_id", msgOfflineVO.getFromId().equals(userId) ? msgOfflineVO.getToId() : msgOfflineVO.getFromId());
                                    sqlDataBase.insert("user_avatar", null, contentValues);
                                }
                                cursor.close();
                            }
                            contentValues.clear();
                        }
                        // Message 2 makes the handler call initList, so the list is rebuilt on the
                        // main thread after the database writes.
                        handler.sendEmptyMessage(2);
                    }
                }.start();
                break;
        }
    }

    /**
     * Lists are rebuilt by refreshList alone; this wrapper is used from onResume and the handler.
     */
    private void initList() {
        refreshList();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (broadCast == null) {
            broadCast = new MsgBroadCast();
        }
        IntentFilter intentFilter = new IntentFilter("onMsg");
        // Paired with the unregister in onPause, so the receiver is only active while the screen
        // is in the foreground.
        getActivity().registerReceiver(broadCast, intentFilter);
        // Rebuilds from the database on every return, so changes made on other screens show.
        initList();
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(broadCast);
    }

    /**
     * Sends the total under the action "msg_unread_count" with the value in the "unread" extra.
     */
    private void sendUnreadCount(int unarad){
        Intent intent = new Intent("msg_unread_count");
        Bundle bundle = new Bundle();
        bundle.putInt("unread", unarad);
        intent.putExtras(bundle);
        getActivity().sendBroadcast(intent);
    }

    /**
     * Any "onMsg" broadcast triggers a full rebuild from the session table; the intent contents
     * are not read.
     */
    class MsgBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            refreshList();
        }
    }

    /**
     * Members chosen in the person picker, filled in onActivityResult and passed back to the
     * picker as a preselection.
     */
    private ArrayList<ChoicePersonVO.RtDataBean> receivedChoiceList = new ArrayList<>();
    /**
     * Used both as the picker's activity request code and as the HTTP request code for createroom;
     * onCallBackFromThread has no case for this code.
     */
    private final static int CREATE_GROUP = 2001;
    int num = 0;
    /**
     * Total unread messages, reset and summed on each refreshList.
     */
    int unreadCount=0;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode and resultCode are not checked; any result that carries an intent goes on to
        // the createroom request below.
        if (data == null) {
            return;
        }
        // Without extras the previous selection is kept; since it is cleared after each request,
        // that usually means an empty member list.
        if (data.getExtras() != null) {
            receivedChoiceList.clear();
            ArrayList<ChoicePersonVO.RtDataBean> arrayList = data.getParcelableArrayListExtra("list");
            for (ChoicePersonVO.RtDataBean rtDataBean : arrayList) {
                receivedChoiceList.add(rtDataBean);
            }
        }
        // Joins member ids with commas. Example: a, b, c gives "a,b,c"; a single member gives "a"
        // with no comma.
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < receivedChoiceList.size(); i++) {
            builder.append(receivedChoiceList.get(i).getUserId());
            if (i != receivedChoiceList.size() - 1) {
                builder.append(",");
            }
        }
        // The stored user name plus a fixed suffix is used as the room name, subject and
        // description.
        String name = SharedUtil.getString(getActivity(), "user_name", "") + "的群组";
        ArrayList<RequestParam> paramList = getDefaultParam();
        paramList.add(new RequestParam("cmd", "createroom"));
        paramList.add(new RequestParam("name", name));
        paramList.add(new RequestParam("subject", name));
        paramList.add(new RequestParam("description", name));
        paramList.add(new RequestParam("members", builder.toString()));
        paramList.add(new RequestParam("crUser", SharedUtil.getString(getActivity(), "user_id", "")));
        // Uses getImUrl directly, without the default URL that init falls back to.
        startHttpRequest("POST", getImUrl() + "/plugins/zatp", paramList, CREATE_GROUP);
        // Cleared so the next group picker opens with no preselected members.
        receivedChoiceList.clear();
    }
}
