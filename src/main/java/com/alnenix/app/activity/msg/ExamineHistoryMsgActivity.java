/*
 * Shows one chat session's stored messages from the local SQLite table im_message_<user id> and
 * loads older ones 20 at a time when the user pulls down. init reads the session id and type from
 * the intent extras and wires the adapter's click callbacks. initView attaches the list. initValue
 * loads the newest page and sets maxId, minId and historyId. A pull-down refresh calls addHistory,
 * which queries on a background thread into newMSgList and posts a message that makes the handler
 * prepend that page on the main thread. The top-right button deletes the session's rows and the
 * search button replaces the list with matching rows.
 */
package com.alnenix.app.activity.msg;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.msg.adapter.SendMsgAdapter;
import com.alnenix.app.activity.msg.vo.UserMsgData;
import com.alnenix.app.activity.utilactivity.PictureViewActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 类描述：聊天记录查看
 */
public class ExamineHistoryMsgActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {

    private EditText edtSearch;
    private Button btnSearch;
    private RecyclerView historyMsgList;
    private SwipeRefreshLayout refreshLayout;

    private static final int GET_FILE = 1007;
    /**
     * The same list object is handed to the adapter in init, so every load, prepend or search
     * edits it in place and then notifies the adapter.
     */
    private List<UserMsgData> msgList;
    /**
     * Filled by the background thread in addHistory and emptied by handler case 2 after its
     * contents are copied into msgList.
     */
    private List<UserMsgData> newMSgList = new ArrayList<>();
    private SendMsgAdapter adapter;
    private MyApp myApp;
    private boolean isSee;
    /**
     * One player shared by every voice message; it is reset before each new source is set.
     */
    private MediaPlayer mediaPlayer;

    private ClipboardManager cm;
    private ClipData mClipData;


    private String userId;
    private String sessionId;//会话id
    /**
     * Largest id of this session in the table, set in initValue; 0 when the session has no rows.
     */
    private int maxId;
    /**
     * Smallest id of this session; initValue sets it to Integer.MAX_VALUE when the min query gives
     * no number, so an empty session (maxId 0) never passes the maxId > minId refresh check.
     */
    private int minId = 0;
    /**
     * Page size, passed as the LIMIT count of the paging queries.
     */
    private int rows = 20;

    /**
     * Id of the oldest message on screen; the next page asks for ids below it. It stays 0 if the
     * first page is empty, so addHistory then finds nothing older.
     */
    private int historyId;
    /**
     * Read from the extras with a default of 1; it filters the paging queries on the type column
     * and picks the rule that decides the sender side of each row.
     */
    private int type;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_examine_history_msg);
    }

    @Override
    public void init() {
        setNavigationTitle("聊天记录");
        setNavigationRrightButtom(R.drawable.ic_delete);
        myApp = MyApp.getInstance();
        userId = SharedUtil.getString(this, "user_id", "");
        Bundle bundle = getIntent().getExtras();
        type = bundle.getInt("type", 1);
        sessionId = bundle.getString("session");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        msgList = new ArrayList<>();
        adapter = new SendMsgAdapter(context, msgList);

        adapter.setListener(new SendMsgAdapter.SendMsgItemOnClickListener() {
            @Override
            public void onMsgClick(int position, int msgType) {
                // Non-text messages are tagged strings such as "[IMG^a^b^c]". The tag prefix and
                // every ']' are removed, and the rest is split on '^', giving ["a","b","c"] here.
                UserMsgData userMsgData = msgList.get(position);
                switch (msgType) {
                    case 1:
                        String img = userMsgData.getMsg().replace("[IMG^", "").replace("]", "");
                        String[] strs = img.split("\\^");
                        Intent intent = new Intent(context, PictureViewActivity.class);
                        Bundle bundle = new Bundle();
                        // The image viewer gets the first field as the url and the third field as
                        // the name; the second field is not used.
                        bundle.putString("url", strs[0]);
                        bundle.putString("name", strs[2]);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case 2:
                        String file = userMsgData.getMsg().replace("[FILE^", "").replace("]", "");
                        String[] str = file.split("\\^");
                        // The first field is a path appended to the IM base url; the second field
                        // is split on commas, and its first part is passed to FileShowActivity.
                        String[] str2 = str[1].split(",");
                        Log.e(TAG, "onMsgClick: 消息内容" + userMsgData.getMsg());
                        Log.e(TAG, "onMsgClick:文件地址 " + myApp.getImUrl() + str[0]);
                        FileShowActivity.start(context, myApp.getImUrl() + str[0], str2[0]);

                        break;
                    case 3:
                        String location = userMsgData.getMsg().replace("[POS^", "").replace("]", "");
                        String[] strs1 = location.split("\\^");
                        // The second '^' field holds two comma-separated numbers: the first is
                        // sent as longitude and the second as latitude. Float.parseFloat throws if
                        // either one is not numeric.
                        String[] strs2 = strs1[1].split(",");
                        Intent intent2 = new Intent(context, MapViewActivity.class);
                        Bundle bundle2 = new Bundle();
                        bundle2.putFloat("longitude", Float.parseFloat(strs2[0]));
                        bundle2.putFloat("latitude", Float.parseFloat(strs2[1]));
                        intent2.putExtras(bundle2);
                        startActivity(intent2);
                        break;
                    case 4:
                        String voice = userMsgData.getMsg().replace("[VOICE^", "").replace("]", "");
                        String[] strs3 = voice.split("\\^");
                        // reset returns the player to its idle state, which setDataSource needs
                        // after an earlier clip has been set or played.
                        mediaPlayer.reset();
                        try {
                            // The source is the base url plus the first field of the voice
                            // message.
                            mediaPlayer.setDataSource(myApp.getImUrl() + strs3[0]);
                            LogUtil.logE(myApp.getImUrl() + strs3[1]);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        try {
                            // prepareAsync returns at once; playback starts in onPrepared.
                            mediaPlayer.prepareAsync();
                        } catch (IllegalStateException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

            }

            @Override
            public void onMsgLongClick(int position, int type) {

            }

            @Override
            public void rightSendMsgFailToResend(int position) {

            }


            @Override
            public void onTextMsgLongClick(int position) {
                // The full stored message string goes to the clipboard, including any tag markup.
                UserMsgData userMsgData = msgList.get(position);
                cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
                mClipData = ClipData.newPlainText("Label", userMsgData.getMsg());
                // 把数据集设置（复制）到剪贴板
                cm.setPrimaryClip(mClipData);
                showToast("复制成功");
            }
        });
        adapter.setUserId(userId);
    }

    @Override
    public void initView() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        historyMsgList = (RecyclerView) findViewById(R.id.historyMsgList);
        // The messages are shown in a single vertical list; the newest message is kept at the
        // bottom.
        historyMsgList.setLayoutManager(new LinearLayoutManager(context));
        historyMsgList.setAdapter(adapter);

        //下拉刷新控件初始化
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refreshLayout);
    }

    @Override
    public void initListener() {
        //为下拉刷新控件设置监听
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                //只有maxId大于minId时才加载更早的历史消息
                if (maxId > minId) {
                    Log.e(TAG, "onRefresh: maxId > minId");
                    addHistory();
                } else {
                    // There is nothing to load, so the spinner is stopped here; no handler message
                    // would stop it otherwise.
                    refreshLayout.setRefreshing(false);
                }


            }
        });


    }

    @Override
    public void initValue() {
        // These queries run on the calling thread, unlike addHistory.
        SQLiteDatabase sqLiteDatabase = MyApp.getInstance().getSqlDataBase();
        //查询数据库中行（记录）的最大id值和最小id值
        Cursor cursor = sqLiteDatabase.rawQuery("select max(id) as maxid from im_message_" + userId + " where session_id=?", new String[]{sessionId});
        Cursor cursor1 = sqLiteDatabase.rawQuery("select min(id) as minid from im_message_" + userId + " where session_id=?", new String[]{sessionId});
        // An aggregate query returns one row even when nothing matches, with a null value.
        // parseInt then throws and minId becomes Integer.MAX_VALUE.
        if (cursor1.getCount() > 0) {
            cursor1.moveToNext();
            try {
                minId = Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("minid")));
            } catch (Exception e) {
                minId = Integer.MAX_VALUE;
            }
        }

        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String maxid;
            try {
                maxid = cursor.getString(cursor.getColumnIndex("maxid"));
            } catch (Exception e) {
                maxid = "0";
            }
            // A null max (empty session) is treated as 0.
            if (maxid != null) {
                this.maxId = Integer.parseInt(maxid);
            } else {
                maxid = "0";
                maxId = Integer.parseInt(maxid);
            }
            cursor.close();
            Log.e(TAG, "initValue: maxid = " + maxid);

            // Newest page: rows of this type and session with id <= maxId, newest first, at most
            // rows of them. With ids 1..50 this reads 50 down to 31; after the reverse the list
            // runs 31..50 and historyId is 31.
            final Cursor cursor2 = sqLiteDatabase.rawQuery("select * \n" +
                    "from im_message_" + userId + " where \n" +
                    "type=? and id<= ? and\nsession_id = ? order by id desc limit 0,?", new String[]{type + "", maxid, sessionId, rows + ""});
            LogUtil.logE(maxid + "\t" + sessionId + "\t" + rows);
            msgList.clear();
            while (cursor2.moveToNext()) {
                String session_id = cursor2.getString(cursor2.getColumnIndex("session_id"));
                String fromid = cursor2.getString(cursor2.getColumnIndex("from_id"));
                // The fourth constructor argument is 0 or 1. When type is 1 it is 0 if the sender
                // id differs from the row's session_id; for other types it is 0 if the sender is
                // the current user.
                msgList.add(new UserMsgData(cursor2.getString(cursor2.getColumnIndex("content")), cursor2.getString(cursor2.getColumnIndex("from_name")), 0, ((type == 1 ? !session_id.equals(fromid) : userId.equals(fromid)) ? 0 : 1), cursor2.getString(cursor2.getColumnIndex("time")), cursor2.getString(cursor2.getColumnIndex("id")), cursor2.getString(cursor2.getColumnIndex("from_id"))));
            }
            //由于查询语句的分页查询是从大到小的，所以查询出来的是历史消息倒序
            //为保持信息排列顺序，所以需要把msgList集合中的数据倒序排列
            Collections.reverse(msgList);
            //把集合中最上面的一个ID值，设为历史记录ID
            if (msgList.size() > 0) {
                historyId = Integer.parseInt(msgList.get(0).getId());
            }

            cursor2.close();
            adapter.notifyDataSetChanged();
            // This scrolls to the last item, which is the newest message.
            historyMsgList.scrollToPosition(adapter.getItemCount() - 1);

            cursor1.close();

        }
    }


    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.start();
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    //这里刷新数据并没有采用集合的直接传引用的方式
                    //因为要将集合的index位置设置好，而直接传引用是没法设置index的
                    //所以才用集合的addAll方法，将内容添加到原有的msgList集合中
                    msgList.addAll(0, newMSgList);
                    adapter.notifyDataSetChanged();
                    // newMSgList.size() is the index of the message that was on top before the
                    // prepend. With 20 rows prepended, position 20 keeps the reader near where
                    // they were.
                    historyMsgList.scrollToPosition(newMSgList.size());
                    // Cleared after copying so the next page starts empty; addHistory also clears
                    // it before filling.
                    newMSgList.clear();
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    break;
                case 3:
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }

                    break;
                default:
                    break;
            }
        }
    };

    public void addHistory() {
        // historyId > minId means rows older than the oldest shown one may still exist; when they
        // are equal the session's first message is already on screen.
        if (historyId > minId) {
            // The query runs off the main thread. List and view changes are left to the handler
            // through message 2.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    SQLiteDatabase sqLiteDatabase = ((MyApp) getApplication()).getSqlDataBase();
                    //要查询的就是历史消息
                    String sql = "select * \n" +
                            "from im_message_" + userId + " where \n" +
                            "type= ? and id< ? and\nsession_id = ? order by id desc limit 0,?";
                    // Example: with historyId 31 and rows 20 this reads ids 30 down to 11; after
                    // the reverse they run 11..30 and historyId becomes 11.
                    Cursor cursor = sqLiteDatabase.rawQuery(sql, new String[]{type + "", historyId + "", sessionId, rows + ""});
                    newMSgList.clear();
                    while (cursor.moveToNext()) {
                        String session_id = cursor.getString(cursor.getColumnIndex("session_id"));
                        String fromid = cursor.getString(cursor.getColumnIndex("from_id"));
                        newMSgList.add(new UserMsgData(cursor.getString(cursor.getColumnIndex("content")), cursor.getString(cursor.getColumnIndex("from_name")), 0, ((type == 1 ? !session_id.equals(fromid) : userId.equals(fromid)) ? 0 : 1), cursor.getString(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("from_id"))));
                    }
                    //查询结果是从大到小的，倒序后按id从小到大排列
                    Collections.reverse(newMSgList);
                    //如果size>0，说明数据库查询语句查询到数据了
                    //如果size<=0，说明(查询sql中的id<)数据库中最历史记录的消息
                    if (newMSgList.size() > 0) {
                        //历史消息Id应该是集合中第一个子项的Id
                        historyId = Integer.parseInt(newMSgList.get(0).getId());
                    }

                    //查询数据库中的最小id值
                    cursor = sqLiteDatabase.rawQuery("select min(id) as minid from im_message_" + userId + " where session_id=?", new String[]{sessionId});

                    cursor.moveToNext();
                    minId = cursor.getInt(cursor.getColumnIndex("minid"));
                    cursor.close();

                    handler.sendEmptyMessage(2);
                }
            }.start();

        } else {
            // No query is run; message 3 only stops the refresh spinner.
            handler.sendEmptyMessage(3);
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_image_btn:
                // The bottom dialog offers a single choice. Index 0 deletes every row of this
                // session from the user's table and then closes the screen.
                ArrayList<String> billList = new ArrayList<>();
                billList.add("删除消息记录");
                DialogUtil.showBottomDialog(this, billList, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int index, Object object) {
                        if (index == 0) {
                            myApp.getSqlDataBase().execSQL("DELETE FROM im_message_" + SharedUtil.getString(myApp, "user_id", "") + " WHERE im_message_" + SharedUtil.getString(myApp, "user_id", "") + ".session_id = ?", new String[]{sessionId});
                            finish();
                        }
                    }
                });
                break;
            case R.id.btnSearch:
                SQLiteDatabase sqLiteDatabase = myApp.getSqlDataBase();
                // LIKE with '%' on both sides matches the text anywhere in content, and empty text
                // matches every non-null content. Unlike the paging queries, the search is not
                // filtered by type.
                String search = edtSearch.getText().toString();
                String sql = "select * \n" +
                        "from im_message_" + userId + " where \n" +
                        "session_id = ? and content LIKE ? order by id asc ";
                Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{sessionId, "%" + search + "%"});
                msgList.clear();
                while (cursor.moveToNext()) {
                    String session_id = cursor.getString(cursor.getColumnIndex("session_id"));
                    String fromid = cursor.getString(cursor.getColumnIndex("from_id"));
                    msgList.add(new UserMsgData(cursor.getString(cursor.getColumnIndex("content")), cursor.getString(cursor.getColumnIndex("from_name")), 0, ((type == 1 ? !session_id.equals(fromid) : userId.equals(fromid)) ? 0 : 1), cursor.getString(cursor.getColumnIndex("time")), cursor.getString(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("from_id"))));
                }
                // Rows are read in ascending id order and then reversed, so the search results
                // show the newest match first.
                Collections.reverse(msgList);
                adapter.notifyDataSetChanged();
                cursor.close();
                break;
        }

    }
}
