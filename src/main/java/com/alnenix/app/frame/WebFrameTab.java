package com.alnenix.app.frame;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.BusinessActivity;
import com.alnenix.app.activity.maillist.MailListActivity;
import com.alnenix.app.activity.mine.MineActivity;
import com.alnenix.app.activity.mine.foot.FootService;
import com.alnenix.app.activity.msg.MsgListV2Activity;
import com.alnenix.app.activity.msg.vo.MsgOfflineVO;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.push.PushManager;
import com.alnenix.app.service.MsgService;
import com.alnenix.app.util.ActivityCollector;
import com.alnenix.app.util.BaseActivityGroup;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.BusinessTodoCountData;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import me.leolin.shortcutbadger.ShortcutBadger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class WebFrameTab extends BaseActivityGroup {
    private final String TAG = this.getClass().getSimpleName();
    //网络请求常量
    private static final int GET_OFFLINE = 1000;
    private static final int GET_TODO_NUMBER = 1010;//获取待办数量

    // 全局变量
    private MyApp myApp;
    private String userId;
    private String msg_url;

    private RadioButton tab_oa;
    private RadioButton tab_message;
    private RadioButton tab_more;
    private RadioButton tab_sms;
    private RadioButton tab_weibo;
    private TextView MessagePush;
    private TextView businessNumber;//待办数量
    private int unreadCount = 0;

    TabHost tabHost;
    UnreadCountMsgBroad msgBroad;
    private FrameLayout frame1;
    private FrameLayout frame2;
    private FrameLayout frame3;
    private FrameLayout frame4;
    private FrameLayout frame5;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    initUnreadCount();
                    break;
            }
        }
    };

    //登录功能项列表
    public static List<JSONObject> loginFuncList = new ArrayList<JSONObject>();
    private SharedPreferences Shared;

    private MsgBroad newMsgBroad = new MsgBroad();
    private BusinessTodoCountBroadReceiver todoReceiver;
    private ChangeAlphaBgBroadReceiver changeAlphaBgBroadReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        myApp = (MyApp) getApplication();
        ActivityCollector.addActivity(this);
        this.setContentView(R.layout.mainweb);
        // The response is handled in onCallBackFromThread, which writes to businessNumber bound
        // later in initView.
        getBusinessTodoNumber();  //获取待办数量

        if (SharedUtil.getBoolean(this, "foot_boolean", false)) {
            startService(new Intent(this, FootService.class));
        }

        userId = SharedUtil.getString(this, "user_id", "");
        msg_url = getImUrl();
        if (TextUtils.isEmpty(msg_url)) {
            // Fallback IM server used when the application has none configured.
            msg_url = "http://203.0.113.1:9090";
        }
        //更新推送deviceToken
        PushManager.getInstance().upLoadDeviceToken(this);

        // MODE_PRIVATE is 0, so the sum is just the multi-process flag. The "isLeave" value
        // written in onPause and onResume lives in this "login" file.
        Shared = this.getSharedPreferences("login",
                Context.MODE_MULTI_PROCESS + Context.MODE_PRIVATE);
        /**
         * 待办数量广播接受者
         */
        todoReceiver = new BusinessTodoCountBroadReceiver();
        IntentFilter intentFilter = new IntentFilter("todoCount");
        registerReceiver(todoReceiver, intentFilter);

        /**
         * 主动改变窗体透明度的广播接受者
         */
        changeAlphaBgBroadReceiver = new ChangeAlphaBgBroadReceiver();
        IntentFilter intentFilterAlpha = new IntentFilter("myAlpha");
        registerReceiver(changeAlphaBgBroadReceiver, intentFilterAlpha);

        frame1 = (FrameLayout) findViewById(R.id.frameLayout1);
        frame2 = (FrameLayout) findViewById(R.id.frameLayout2);
        frame3 = (FrameLayout) findViewById(R.id.frameLayout3);
        frame4 = (FrameLayout) findViewById(R.id.frameLayout4);
        frame5 = (FrameLayout) findViewById(R.id.frameLayout5);

        tabHost = (TabHost) findViewById(R.id.tabhost);

        // Tab contents are activities, so the host needs the group's local activity manager before
        // any addTab.
        tabHost.setup(this.getLocalActivityManager());
        //底部tab标签的内容呈现
        tabHost.addTab(tabHost.newTabSpec("oa").setIndicator("oa")
                .setContent(new Intent(this, Siximage.class)));
        tabHost.addTab(tabHost
                .newTabSpec("message")
                .setIndicator("message")
                .setContent(new Intent(this, MsgListV2Activity.class)));
        tabHost.addTab(tabHost.newTabSpec("more").setIndicator("more")
                .setContent(new Intent(this, MineActivity.class)));

        tabHost.addTab(tabHost.newTabSpec("sms").setIndicator("sms").setContent
                (new Intent(this,
                        MailListActivity.class)));
        // The fifth tab exists only when the stored "webVersionNo" is at least 51. The stored
        // value must be an integer string; the default "0" hides frame5 instead.
        if (Integer.parseInt(SharedUtil.getString(this, "webVersionNo", "0")) >= 51) {
            tabHost.addTab(tabHost
                    .newTabSpec("weibo")
                    .setIndicator("weibo")
                    .setContent(new Intent(this, BusinessActivity.class)));
        } else {
            frame5.setVisibility(View.GONE);
        }
        init();
        initView();
        initValue();

        LogUtil.logE("主页面启动消息服务");
    }

    // 初始化未读数
    private void initUnreadCount() {
        Cursor cursor = myApp.getSqlDataBase().rawQuery(
                "SELECT * FROM session_list_" + userId, new String[]{});
        unreadCount = 0;
        // Sums unread over every session row. An empty table gives 0 and hides the badge.
        while (cursor.moveToNext()) {
            unreadCount += cursor.getInt(cursor.getColumnIndex("unread"));
        }
        cursor.close();

        // A fixed locale keeps the digits in the same form on every device language.
        MessagePush.setText(String.format(Locale.CHINA, "%d", unreadCount));
        if (unreadCount == 0) {
            MessagePush.setVisibility(View.GONE);
        } else {
            MessagePush.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

        super.onRestoreInstanceState(savedInstanceState);
    }

    // 获取离线数据，初始化会话列表
    public void getOfflineMsg() {
        String sql = "select max(id) as maxid from im_message_" + userId;
        Cursor cursor = myApp.getSqlDataBase().rawQuery(sql, new String[]{});
        List<RequestParam> params = getDefaultParam();
        // max(id) over an empty table returns one row with a null value, so "0" is sent. The
        // server is then asked for all offline messages, not just those after the newest stored
        // id.
        if (cursor.moveToNext()) {
            String maxId = cursor.getString(cursor.getColumnIndex("maxid"));
            if (maxId != null) {
                params.add(new RequestParam("maxId", maxId));
            } else {
                params.add(new RequestParam("maxId", "0"));
            }
        } else {
            params.add(new RequestParam("maxId", "0"));
        }
        cursor.close();
        params.add(new RequestParam("cmd", "offlinemsg"));
        params.add(new RequestParam("userId", SharedUtil.getString(this,
                "user_id", "")));
        // GET_OFFLINE routes the response to the GET_OFFLINE branch of onCallBackFromThread.
        startHttpRequest("POST", msg_url + "/plugins/zatp", params,
                GET_OFFLINE);
    }

    @Override
    public void init() {
        tab_oa = (RadioButton) findViewById(R.id.tabOA);
        tab_message = (RadioButton) findViewById(R.id.tabMessage);
        tab_more = (RadioButton) findViewById(R.id.tabMore);
        tab_sms = (RadioButton) findViewById(R.id.tabsms);
        tab_weibo = (RadioButton) findViewById(R.id.tabWeibo);

        if ("red".equals(AppSPManager.share(this).getString("appTheme", "blue"))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                Drawable tabMessage = getResources().getDrawable(R.drawable.rb_tab_msg_red_theme);
                tab_message.setCompoundDrawablesRelativeWithIntrinsicBounds(null, tabMessage, null, null);

                Drawable tabSMS = getResources().getDrawable(R.drawable.rb_tab_addreslist_red_theme);
                tab_sms.setCompoundDrawablesRelativeWithIntrinsicBounds(null, tabSMS, null, null);

                Drawable tabOA = getResources().getDrawable(R.drawable.rb_tab_app_red_theme);
                tab_oa.setCompoundDrawablesRelativeWithIntrinsicBounds(null, tabOA, null, null);

                Drawable tabMore = getResources().getDrawable(R.drawable.rb_tab_weibo_red_theme);
                tab_more.setCompoundDrawablesRelativeWithIntrinsicBounds(null, tabMore, null, null);

                Drawable tabWeibo = getResources().getDrawable(R.drawable.rb_tab_mine_red_theme);
                tab_weibo.setCompoundDrawablesRelativeWithIntrinsicBounds(null, tabWeibo, null, null);
            }
        }

        tab_oa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("oa");
                tab_message.setChecked(false);
                tab_more.setChecked(false);
                tab_sms.setChecked(false);
                tab_weibo.setChecked(false);
            }
        });

        tab_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("message");
                tab_oa.setChecked(false);
                tab_more.setChecked(false);
                tab_sms.setChecked(false);
                tab_weibo.setChecked(false);
            }
        });

        tab_sms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("sms");
                tab_oa.setChecked(false);
                tab_message.setChecked(false);
                tab_more.setChecked(false);
                tab_weibo.setChecked(false);

                Intent intent = new Intent();
                intent.setAction("smspush");
                WebFrameTab.this.sendBroadcast(intent);
            }
        });
        tab_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("more");
                tab_oa.setChecked(false);
                tab_message.setChecked(false);
                tab_sms.setChecked(false);
                tab_weibo.setChecked(false);
            }
        });

        tab_weibo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tabHost.setCurrentTabByTag("weibo");
                tab_message.setChecked(false);
                tab_more.setChecked(false);
                tab_sms.setChecked(false);
                tab_oa.setChecked(false);


            }
        });
    }

    @Override
    public void initView() {
        MessagePush = (TextView) findViewById(R.id.MessagePush);
        businessNumber= (TextView) findViewById(R.id.businessNumber);
    }

    @Override
    public void initValue() {
        getOfflineMsg();
    }

    @Override
    protected void onPause() {
        Shared.edit().putBoolean("isLeave", true).apply();
        unregisterReceiver(msgBroad);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Shared.edit().putBoolean("isLeave", false).apply();
        readMsgRemote();
        // The user is now in the app, so the service's unread counter, the launcher badge and all
        // notifications are cleared.
        MsgService.unReadCount = 0;
        ShortcutBadger.applyCount(getApplication(), 0);
        final NotificationManager nm;
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        // One receiver instance is kept and reused. It is registered here and unregistered in
        // onPause.
        if (msgBroad == null) {
            msgBroad = new UnreadCountMsgBroad();
        }
        // From API 26 the service has to be started as a foreground service. It must then call
        // startForeground shortly after starting.
        if (Build.VERSION.SDK_INT >= 26) {
            startForegroundService(new Intent(this, MsgService.class));
        } else {
            startService(new Intent(this, MsgService.class));
        }

        Main.IsLogin = true;
        IntentFilter intentFilter = new IntentFilter("msg_unread_count");
        registerReceiver(msgBroad, intentFilter);
        IntentFilter intentFilterNew = new IntentFilter("get_new_msg");
        registerReceiver(newMsgBroad, intentFilterNew);
        try {
            // An empty or invalid "app_icon" string throws before clear, so loginFuncList keeps
            // its previous entries.
            JSONArray app_icon = new JSONArray(SharedUtil.getString(this,
                    "app_icon", ""));
            // Cleared before refilling so repeated resumes do not duplicate entries.
            loginFuncList.clear();
            for (int i = 0; i < app_icon.length(); i++) {
                JSONObject jsonObject = app_icon.getJSONObject(i);
                loginFuncList.add(jsonObject);
            }
            File downloadFile = new File(Constant.CACHE_PATH);
            // Icons are fetched only when the cache folder does not exist yet.
            if (!downloadFile.exists()) {
                new GetLoginFuncTask().execute();
            }
        } catch (JSONException e) {

            e.printStackTrace();

        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(newMsgBroad);
        unregisterReceiver(todoReceiver);
        unregisterReceiver(changeAlphaBgBroadReceiver);
        super.onDestroy();
    }

    /**
     * 设置添加屏幕的背景透明度
     *
     * @param bgAlpha 透明度
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // Values from 0.0 (fully transparent) to 1.0 (opaque), with the area behind dimmed.
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    /**
     * 更新待办事项通知数量角标
     */
    private void upDataTodoBadge(int todoCount) {
        // Zero or negative hides the badge. Counts above 99 show as "99+", so 150 displays "99+"
        // and 7 displays "7".
        if (todoCount > 0) {
            businessNumber.setVisibility(View.VISIBLE);
            if (todoCount > 99) {
                businessNumber.setText("99+");
            } else {
                businessNumber.setText(todoCount + "");
            }
        } else {
            businessNumber.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏待办事项通知数量角标
     */
    private void hideTodoBadge() {
        // Stores 0 so a later decrement starts from zero, not from a stale total.
        AppSPManager.share(this).edit().putInt("todoCount", 0).apply();
        businessNumber.setVisibility(View.GONE);
    }

    class MsgBroad extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            initList();
        }

    }

    /**
     * 改变窗体透明度的广播接收者
     */
    class ChangeAlphaBgBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without extras are ignored. A missing "alpha" key reads as 0.0.
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            float alpha = intent.getExtras().getFloat("alpha");
            backgroundAlpha(alpha);
        }
    }

    /**
     * 改变待办事项数量的广播接收者
     */
    class BusinessTodoCountBroadReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            Log.e("TAG", "收到减少待办的通知: ");
            // Only the value "1" takes one off the stored count, for example 5 becomes 4. Any
            // other value stores 0 and hides the badge.
            if ("1".equals(intent.getExtras().getString("todoItemOnClick"))) {//如果是1则代表待办数量减1
                int todoCount = AppSPManager.share(context).getInt("todoCount", 0) - 1;
                AppSPManager.share(context).edit().putInt("todoCount", todoCount).apply();
                upDataTodoBadge(todoCount);
            } else {
                hideTodoBadge();
            }
        }
    }

    class UnreadCountMsgBroad extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "unread" extra reads as 0 and hides the badge.
            if (intent == null || intent.getExtras() == null) {
                return;
            }
            int count = intent.getExtras().getInt("unread", 0);
            MessagePush.setText(String.format(Locale.CHINA, "%d", count));
            if (count == 0) {
                MessagePush.setVisibility(View.GONE);
            } else {
                MessagePush.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCallBackFromThread(final String response, int method) {
        super.onCallBackFromThread(response, method);
        final Gson gson = new Gson();
        switch (method) {
            case GET_OFFLINE:
                LogUtil.logD(response);
                Log.e(TAG, "离线数据" + response);

                // The parse and all inserts run on a worker thread. initList at the end recounts
                // unread totals from the session table.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        Type type = new TypeToken<List<MsgOfflineVO>>() {
                        }
                                .getType();
                        ArrayList<MsgOfflineVO> list;
                        try {
                            // On unparsable JSON, a toast is shown and the thread returns before
                            // any database write.
                            list = gson.fromJson(response, type);
                        } catch (Exception e) {
                            showToast("请检查9090端口");
                            return;
                        }
                        SQLiteDatabase db = myApp.getSqlDataBase();
                        // This local userId shadows the field and comes from the "login"
                        // preferences key "userId", not from "user_id".
                        String userId = getSharedPreferences("login",
                                MODE_PRIVATE).getString("userId", "");
                        // Gson yields null for an empty body. An empty list still runs initList so
                        // the unread broadcast goes out.
                        if (list == null)//list可能为空，当为空初始化
                            list = new ArrayList<>();

                        // Sort offline messages by ascending id so they are inserted and applied
                        // to sessions in server order. The last message of each session then sets
                        // that session's content and time.
                        Collections.sort(list,new Comparator<MsgOfflineVO>(){
                            @Override
                            public int compare(MsgOfflineVO lhs, MsgOfflineVO rhs) {
                                return lhs.getId()-rhs.getId();
                            }
                        });
                        for (MsgOfflineVO item : list) {
                            ContentValues values = new ContentValues();
                            values.put("id", item.getId());
                            values.put("type", item.getType());
                            values.put("from_id", item.getFromId());
                            values.put("from_name", item.getFromName());
                            values.put("to_id", item.getToId());
                            values.put("to_name", item.getToName());
                            values.put("content", item.getContent());
                            values.put("time", item.getTime());
                            values.put("flag", 0);
                            // For type 2 the session key is always the recipient id. Otherwise it
                            // is the other party: the recipient when the current user sent the
                            // message, the sender when not.
                            values.put(
                                    "session_id",
                                    item.getType() == 2 ? item.getToId() : (item
                                            .getFromId().equals(userId) ? item
                                            .getToId() : item.getFromId()));
                            values.put("user_id", userId);
                            values.put("timestamp", item.getTimestamp());
                            values.put("send_flag", 1);
                            //判断是否是撤消命令
                            if (item.getContent().startsWith("[REVOKE^")) {
                                String str[] = item.getContent()
                                        .replace("[REVOKE^", "")
                                        .replace("]", "").split("\\^");
                                myApp.getSqlDataBase().delete(
                                        "im_message_" + userId, "id=?",
                                        new String[]{str[0]});
                            }
                            db.insert("im_message_" + userId, null, values);

                            ContentValues avatar = new ContentValues();
                            // Avatars are stored only for type other than 2, keyed by the other
                            // party. An existing row is updated and a missing one is inserted.
                            if (item.getType() != 2) {
                                avatar.put("u_avatar", item.getIco());
                                Cursor cursor = db.rawQuery(
                                        "SELECT * FROM user_avatar WHERE u_id=?",
                                        new String[]{item
                                                .getFromId().equals(
                                                        userId) ? item
                                                .getToId()
                                                : item.getFromId()});
                                if (cursor.moveToNext()) {
                                    db.update(
                                            "user_avatar",
                                            avatar,
                                            "u_id=?",
                                            new String[]{item
                                                    .getFromId().equals(
                                                            userId) ? item
                                                    .getToId()
                                                    : item.getFromId()});
                                } else {
                                    avatar.put("u_id", item.getFromId()
                                            .equals(userId) ? item.getToId()
                                            : item.getFromId());
                                    db.insert("user_avatar", null, avatar);
                                }
                                cursor.close();
                            }
                            String session_id = item.getType() == 2 ? item
                                    .getToId() : (item.getFromId()
                                    .equals(userId) ? item.getToId() : item
                                    .getFromId());
                            Cursor cursor = db
                                    .rawQuery(
                                            "SELECT * FROM \"session_list_"
                                                    + myApp.getLoginVO().getRtData()
                                                    .getUserId()
                                                    + "\" where session_id=?",
                                            new String[]{session_id});
                            // Each offline message adds one to whatever the session already holds.
                            // Three messages for a session with 2 unread leave it at 5.
                            int unread = 1;
                            boolean exists = false;
                            if (cursor.moveToNext()) {
                                exists = true;
                                unread += cursor.getInt(cursor
                                        .getColumnIndex("unread"));
                            }
                            String sessionName = item.getType() == 2 ? item.getToName()
                                    : (item.getFromId().equals(userId) ? item
                                    .getToName() : item.getFromName());
                            // The session row takes this message's content, time and the accumulated
                            // unread count. An existing row is updated in place, so top and pic keep
                            // their values.
                            if (exists) {
                                db.execSQL("UPDATE \"session_list_"
                                        + myApp.getLoginVO().getRtData().getUserId()
                                        + "\" SET name=?,content=?,unread=?,updatetime=?,type=? WHERE session_id=?",
                                        new Object[]{sessionName, item.getContent(), unread,
                                                item.getTime(), item.getType(), session_id});
                            } else {
                                db.execSQL("REPLACE INTO \"session_list_"
                                        + myApp.getLoginVO().getRtData().getUserId()
                                        + "\" (session_id,name,content,unread,updatetime,type) VALUES (?,?,?,?,?,?)",
                                        new Object[]{session_id, sessionName,
                                                item.getContent(), unread, item.getTime(),
                                                item.getType()});
                            }
                            cursor.close();
                        }

                        initList();
                    }
                }.start();

                break;
            case GET_TODO_NUMBER:
                BusinessTodoCountData businessTodoCountData = gson.fromJson(response, BusinessTodoCountData.class);
                // The badge and stored count change only when the request succeeded and a total is
                // present. Otherwise both are left as they were.
                if (businessTodoCountData.isRtState() &&
                        businessTodoCountData.getRtData() != null && businessTodoCountData.getRtData().getSMS_TOTAL() != null) {
                    String smsTotal = businessTodoCountData.getRtData().getSMS_TOTAL();
                    // SMS_TOTAL must be an integer string. The raw string is shown for 1 to 99.
                    int todoCount = Integer.parseInt(smsTotal);
                    SharedPreferences.Editor ed = AppSPManager.share(this).edit();
                    ed.putInt("todoCount", todoCount);
                    if (todoCount > 0) {
                        if (todoCount > 99) {
                            businessNumber.setText("99+");
                        } else {
                            businessNumber.setText(smsTotal);
                        }
                        businessNumber.setVisibility(View.VISIBLE);
                    } else {
                        businessNumber.setVisibility(View.GONE);
                    }
                    ed.apply();
                }
                break;
        }

    }

    // 统计会话列表未读数并广播
    private void initList() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                Cursor cursor = myApp.getSqlDataBase().rawQuery(
                        "SELECT * FROM session_list_" + userId,
                        new String[]{});
                unreadCount = 0;
                while (cursor.moveToNext()) {
                    unreadCount += cursor.getInt(cursor
                            .getColumnIndex("unread"));
                }
                handler.sendEmptyMessage(3);
                // The broadcast reaches UnreadCountMsgBroad while this activity is resumed, which
                // updates the message badge.
                sendUnreadCount(unreadCount);
                cursor.close();
            }
        }.start();
    }

    private void sendUnreadCount(int unreadCount) {
        // Same action the unread receiver registered in onResume listens for.
        Intent intent = new Intent("msg_unread_count");
        Bundle extras = new Bundle();
        extras.putInt("unread", unreadCount);
        intent.putExtras(extras);
        sendBroadcast(intent);
    }

    private void readMsgRemote() {
        String sql = "select max(id) as maxid from im_message_" + userId;
        Cursor cursor = new DatabaseHelper(this).getWritableDatabase()
                .rawQuery(sql, new String[]{});
        List<RequestParam> params = getDefaultParam();
        if (cursor.moveToNext()) {
            String maxId = cursor.getString(cursor.getColumnIndex("maxid"));
            if (maxId != null) {
                params.add(new RequestParam("maxId", maxId));
            } else {
                params.add(new RequestParam("maxId", "0"));
            }
        } else {
            params.add(new RequestParam("maxId", "0"));
        }

        params.add(new RequestParam("cmd", "offlinemsg"));
        cursor.close();
    }

    //获取待办数量
    private void getBusinessTodoNumber() {
        MyApp app = (MyApp) this.getApplication();
        String url = app.getHttpConnectUrl()
                + "/mobileSystemAction/getNewPush.action";
        startHttpRequest("POST", url, getDefaultParam(), GET_TODO_NUMBER);
    }

    public String getImUrl() {
        return myApp.getImUrl();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the task to the background instead of finishing this activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //拦截系统的back键，保证应用不被关闭
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The back key is consumed here for both down and up events, so onKeyDown never sees it.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @SuppressLint("StaticFieldLeak")
    private class GetLoginFuncTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            downloadFuncIcons();
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    // 下载功能项图标
    private void downloadFuncIcons() {
        // Missing icons are downloaded one at a time. An entry without "pic" is skipped after
        // printing the exception.
        for (int i = 0; i < loginFuncList.size(); i++) {
            try {
                String picName = loginFuncList.get(i).getString("pic");
                String path = FileUtility.getSDPath().getAbsolutePath()
                        + "/ztoa/cache";
                File iconFile = new File(path + "/" + picName);
                // Skip any icon name that would resolve outside the cache folder, such as one
                // containing "../". Downloads are only written under that folder.
                if (!isInsideFolder(new File(path), iconFile)) {
                    continue;
                }
                if (!iconFile.exists()) {
                    HttpClientUtil.download(
                            null,
                            null,
                            myApp.getHttpConnectUrl()
                                    + getString(R.string.url_root_path)
                                    + "/system/mobile/icons/" + picName, path
                                    + "/" + picName);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links before comparing. The appended
            // separator stops a sibling such as "/x/cache2/a.png" from passing as inside
            // "/x/cache". For example, base "/x/cache" and name "../a.png" give "/x/a.png", which
            // returns false. An IOException also counts as outside.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public int initLayout() {
        return 0;
    }

    @Override
    public void initListener() {

    }
}
