/*
 * Shows one chat session's stored messages from the per-user SQLite table im_message_<userID>, and
 * lets the user page older messages in, search, open attachments and delete the session. initValue
 * loads the newest page and sets historyID (lowest id shown) and minID (lowest id stored for the
 * session). A pull-to-refresh runs addHistory on a worker thread, which fills the shared
 * voArrayList and moves historyID down, then posts message 2 so the handler prepends that list on
 * the main thread. Tapping a message parses its bracketed content to open a picture, download a
 * file, play a voice clip or show a map position.
 */
package com.alnenix.app.activity.msg;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.adapter.MsgAdatper;
import com.alnenix.app.activity.msg.vo.MsgVO;
import com.alnenix.app.activity.utilactivity.PictureViewActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.OpenFileUtil;
import com.alnenix.app.util.SharedUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Implements OnPreparedListener so the shared MediaPlayer starts a voice clip only after its
 * asynchronous preparation finishes.
 */
public class HistoryMsgActivity extends BaseActivity implements MediaPlayer.OnPreparedListener {
    private String session_id;
    private EditText edtSearch;
    /**
     * Id of the oldest message now in the list; addHistory loads only ids below it.
     */
    private int historyID;
    /**
     * Page size used as the LIMIT of every paged query.
     */
    private int rows = 20;
    /**
     * Scratch list shared by the loaders: a query fills it, its contents go to the adapter, then
     * it is cleared so the next load starts empty.
     */
    private ArrayList<MsgVO> voArrayList = new ArrayList<>();
    private MsgAdatper adapter;
    private MsgAdatper.ItemCallBack itemCallBack;
    boolean isSee = false;
    /**
     * Lowest message id stored for the session; paging stops once historyID is no longer above it.
     */
    private int minID = 0;
    private ProgressDialog progressDialog;

    /**
     * Runs on the main thread: what 2 inserts the page addHistory loaded, and what 3 only stops
     * the refresh spinner when no older messages remain.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 2:
                    adapter.getDataList().addAll(0,voArrayList);
                    adapter.notifyDataSetChanged();
                    // Selecting the last item of the inserted page keeps the user's place just
                    // below the top; with 20 prepended rows, index 19 is selected.
                    lvContent.setSelection(voArrayList.size() - 1);
                    // Cleared only after its size was read for the selection above.
                    voArrayList.clear();
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
                case 3:
                    if (swipeRefresh.isRefreshing()) {
                        swipeRefresh.setRefreshing(false);
                    }
                    break;
            }
        }
    };
    private MyApp myApp;
    private SwipeRefreshLayout swipeRefresh;
    private ListView lvContent;
    /**
     * Highest message id for the session, or 0 when it has none.
     */
    private int maxID;
    private String userID;
    private int type;
    private MediaPlayer mediaPlayer;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_history_msg);
        setNavigationRrightButtom(R.drawable.ic_delete);
    }

    @Override
    public void init() {
        setNavigationTitle("聊天记录");
        myApp = MyApp.getInstance();
        userID = SharedUtil.getString(this, "user_id", "");
        // type defaults to 1 when absent; session selects which rows of the table are shown.
        Bundle intent = getIntent().getExtras();
        type = intent.getInt("type", 1);
        session_id = intent.getString("session");
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(this);
        itemCallBack = new MsgAdatper.ItemCallBack() {
            @Override
            public void callBack(int position) {
                MsgVO vo = (MsgVO) adapter.getItem(position);
                isSee = true;
                // Content is caret-separated fields inside brackets; replace strips the prefix and
                // every ']'. E.g. "[IMG^a.jpg^x^b.jpg]" becomes "a.jpg^x^b.jpg", giving url a.jpg
                // and name b.jpg.
                if (vo.getMsg().startsWith("[IMG")) {
                    String msg = vo.getMsg().replace("[IMG^", "").replace("]", "");
                    String[] ms = msg.split("\\^");
                    Intent intent = new Intent(HistoryMsgActivity.this, PictureViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("url", ms[0]);
                    bundle.putString("name", ms[2]);
                    intent.putExtras(bundle);
                    startActivity(intent);
                } else if (vo.getMsg().startsWith("[FILE^")) {
                    String msg = vo.getMsg().replace("[FILE^", "").replace("]", "");
                    String[] ms = msg.split("\\^");
                    // ms[0] is a path appended to the IM url and ms[1] is sent as yxq_file_name;
                    // the result comes back in onCallBackFromThread under GET_FILE.
                    ArrayList<RequestParam> requestParams = getDefaultParam();
                    requestParams.add(new RequestParam("yxq_file_name", ms[1]));
                    // The dialog is created once and reused on later taps; cancelling it invokes a
                    // new ProgressCallBack with zeros.
                    if (progressDialog == null) {
                        progressDialog = new ProgressDialog(HistoryMsgActivity.this);
                    }
                    progressDialog.setMessage("文件下载中");
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            new ProgressCallBack().onCallBack(0, 0);
                        }
                    });
                    progressDialog.show();
                    startHttpRequest("DOWNLOAD", myApp.getImUrl() + ms[0], requestParams, GET_FILE);
                } else if (vo.getMsg().startsWith("[VOICE^")) {
                    String msg = vo.getMsg().replace("[VOICE^", "").replace("]", "");
                    String[] ms = msg.split("\\^");
                    // reset returns the player to the idle state whatever clip it held before,
                    // which setDataSource needs when the player is reused.
                    mediaPlayer.reset();
                    try {
                        mediaPlayer.setDataSource(myApp.getImUrl() + ms[0]);
                        LogUtil.logE(myApp.getImUrl() + ms[1]);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        // Preparation is asynchronous and onPrepared starts playback; failures are
                        // only printed, so a bad source plays nothing.
                        mediaPlayer.prepareAsync();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                } else if (vo.getMsg().startsWith("[POS^")) {
                    String msg = vo.getMsg().replace("[POS^", "").replace("]", "");
                    String[] ms = msg.split("\\^");
                    // The second field holds "longitude,latitude"; e.g. "[POS^name^116.4,39.9]"
                    // gives 116.4 as LONGITUDE and 39.9 as LATITUDE.
                    ms = ms[1].split(",");
                    Intent intent = new Intent(HistoryMsgActivity.this, MapViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putFloat(MapViewActivity.LONGITUDE, Float.parseFloat(ms[0]));
                    bundle.putFloat(MapViewActivity.LATITUDE, Float.parseFloat(ms[1]));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void callBackResend(MsgVO vo) {

            }
        };
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        // The adapter is built here with the callback created in init, and must exist before
        // initValue fills it.
        adapter = new MsgAdatper(this, lvContent, itemCallBack);
        lvContent.setAdapter(adapter);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        edtSearch = (EditText) findViewById(R.id.edtSearch);

    }

    @Override
    public void initListener() {
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Paging runs only when the session's max id exceeds its min id.
                if (maxID > minID) {
                    addHistory();
                }
            }
        });
    }

    @Override
    public void initValue() {
        // Each user has a table named im_message_ plus their id, so the table name is concatenated
        // while values are bound as parameters.
        SQLiteDatabase db = MyApp.getInstance().getSqlDataBase();
        Cursor cursor = db.rawQuery("select max(id) as maxid from im_message_" + userID + " where session_id=?", new String[]{session_id});
        Cursor cursor1 = db.rawQuery("select min(id) as minid from im_message_" + userID + " where session_id=?", new String[]{session_id});

        if (cursor1.getCount() > 0) {
            cursor1.moveToNext();
            try {
                // With no rows min(id) is null and parseInt throws, so minID becomes
                // Integer.MAX_VALUE and addHistory's historyID > minID test never passes.
                minID = Integer.parseInt(cursor1.getString(cursor1.getColumnIndex("minid")));
            } catch (Exception e) {
                minID = Integer.MAX_VALUE;
            }
        }
        if (cursor.getCount() > 0) {
            cursor.moveToNext();
            String maxid = "0";
            try {
                maxid = cursor.getString(cursor.getColumnIndex("maxid"));

            } catch (Exception e) {
            }

            // A null max means an empty session; maxID is 0 and the page query then uses id <= 0.
            if (maxid != null) {
                maxID = Integer.parseInt(maxid);
            } else {
                maxID = 0;
                maxid = maxID + "";
            }
            cursor.close();

            // Reads the newest rows messages of this type with id up to maxid in descending order;
            // the list is reversed below so it runs oldest to newest.
            Cursor cursor2 = db.rawQuery("select * \n" +
                    "from im_message_" + userID + " where \n" +
                    "type=? and id<= ? and\n" +
                    "session_id = ? order by id desc limit 0,?", new String[]{type + "", maxid, session_id, rows + ""});
            LogUtil.logE(maxid + "\t" + session_id + "\t" + rows);
            while (cursor2.moveToNext()) {
                String session_id = cursor2.getString(cursor2.getColumnIndex("session_id"));
                String from_id = cursor2.getString(cursor2.getColumnIndex("from_id"));
                // Direction flag: for type 1 a row whose sender equals the session id gets 1 and
                // others 0; for other types the current user's own rows get 0 and others 1.
                MsgVO msgVO = new MsgVO(cursor2.getString(cursor2.getColumnIndex("content")), cursor2.getString(cursor2.getColumnIndex("from_name")), 0, type == 1 ? (session_id.equals(from_id) ? 1 : 0) : (userID.equals(from_id) ? 0 : 1), cursor2.getString(cursor2.getColumnIndex("time")), cursor2.getString(cursor2.getColumnIndex("id")),
                        cursor2.getString(cursor2.getColumnIndex("from_id")));
                voArrayList.add(msgVO);
            }
            Collections.reverse(voArrayList);
            if (voArrayList.size() > 0) {
                // After the reverse, index 0 holds the lowest id, which becomes the paging cursor.
                historyID = Integer.parseInt(voArrayList.get(0).getId());
            }
            cursor2.close();
            adapter.clear();
            adapter.addLast(voArrayList);
            voArrayList.clear();
            // Scrolls to the newest message at the bottom.
            lvContent.setSelection(adapter.getCount() - 1);
        }
    }
    @Override
    public void onPrepared(MediaPlayer player) {
        player.start();
    }

    /**
     * Request code that ties the download started in callBack to its result.
     */
    private final static int GET_FILE = 1007;

    @Override
    public void onCallBackFromThread(String str, int requestCode) {
        super.onCallBackFromThread(str, requestCode);
        if (requestCode == GET_FILE) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The dialog is closed first, then str is handed to OpenFileUtil as the downloaded
            // file.
            OpenFileUtil.openFile(this, str);
        }
    }

    /**
     * Loads the rows messages just older than historyID off the main thread and posts 2, or posts
     * 3 at once when historyID is not above minID.
     */
    public void addHistory() {
        if (historyID > minID) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    MyApp myApp = (MyApp) getApplication();
                    SQLiteDatabase db = myApp.getSqlDataBase();
                    // Descending order with a limit returns the `rows` ids just below historyID;
                    // they are reversed after reading so the page runs oldest to newest.
                    Cursor cursor2 = db.rawQuery("select * \n" +
                            "from im_message_" + userID + " where \n" +
                            "type= ? and id< ? and\n" +
                            "session_id = ? order by id desc limit 0,?", new String[]{type + "", historyID + "", session_id, rows + ""});

                    while (cursor2.moveToNext()) {
                        String session_id = cursor2.getString(cursor2.getColumnIndex("session_id"));
                        String from_id = cursor2.getString(cursor2.getColumnIndex("from_id"));
                        // As in initValue, direction depends on the type: session id for type 1,
                        // current user for other types.
                        MsgVO msgVO = new MsgVO(cursor2.getString(cursor2.getColumnIndex("content")), cursor2.getString(cursor2.getColumnIndex("from_name")), 0, type == 1 ? (session_id.equals(from_id) ? 1 : 0) : (userID.equals(from_id) ? 0 : 1), cursor2.getString(cursor2.getColumnIndex("time")), cursor2.getString(cursor2.getColumnIndex("id")),
                                cursor2.getString(cursor2.getColumnIndex("from_id")));
                        voArrayList.add(msgVO);
                    }
                    Collections.reverse(voArrayList);
                    // historyID moves to the first id of the page, which is the lowest.
                    if (voArrayList.size() > 0) {
                        historyID = Integer.parseInt(voArrayList.get(0).getId());
                    }
                    // minID is re-read from the table so the next historyID > minID test uses the
                    // current lowest id.
                    Cursor cursor1 = db.rawQuery("select min(id) as minid from im_message_" + userID + " where session_id=?", new String[]{session_id});
                    cursor1.moveToNext();
                    minID = cursor1.getInt(cursor1.getColumnIndex("minid"));
                    cursor1.close();
                    // Views may only be touched on the main thread, so the handler moves the page
                    // into the adapter.
                    handler.sendEmptyMessage(2);
                }
            }.start();
        } else {
            handler.sendEmptyMessage(3);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btnSearch:
                SQLiteDatabase db = myApp.getSqlDataBase();
                // The text is wrapped in % wildcards so it matches anywhere in content; a % or _
                // typed by the user also acts as a wildcard. This query does not filter by type.
                String search = edtSearch.getText().toString();
                voArrayList.clear();
                Cursor cursor2 = db.rawQuery("select * \n" +
                        "from im_message_" + userID + " where \n" +
                        "session_id = ? and content LIKE ? order by id asc ", new String[]{session_id, "%" + search + "%"});

                while (cursor2.moveToNext()) {
                    String session_id = cursor2.getString(cursor2.getColumnIndex("session_id"));
                    String from_id = cursor2.getString(cursor2.getColumnIndex("from_id"));
                    MsgVO msgVO = new MsgVO(cursor2.getString(cursor2.getColumnIndex("content")), cursor2.getString(cursor2.getColumnIndex("from_name")), 0, type == 1 ? (session_id.equals(from_id) ? 1 : 0) : (userID.equals(from_id) ? 0 : 1), cursor2.getString(cursor2.getColumnIndex("time")), cursor2.getString(cursor2.getColumnIndex("id")),
                            cursor2.getString(cursor2.getColumnIndex("from_id")));
                    voArrayList.add(msgVO);
                }
                // Rows come ascending, so after the reverse the results run newest to oldest.
                Collections.reverse(voArrayList);
                // Search results replace the whole list rather than adding to it.
                adapter.clear();
                cursor2.close();
                adapter.addLast(voArrayList, false);
                break;
            case R.id.navigation_right_image_btn:

                final ArrayList<String> noticeClearUrl = new ArrayList<>();
                noticeClearUrl.add("删除消息记录");
                // The bottom dialog has one option, so only position 0 acts.
                DialogUtil.showBottomDialog(this, noticeClearUrl, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(final int position, Object data) {
                        if (0 == position) {
                            final MyApp currentApp = myApp;
                            // Removes every row of this session from the user's table, then closes
                            // the screen.
                            currentApp.getSqlDataBase()
                                    .execSQL(
                                            "DELETE FROM im_message_" + SharedUtil.getString(currentApp, "user_id", "") + " WHERE im_message_" + SharedUtil.getString(currentApp, "user_id", "") + ".session_id = ?",
                                            new String[]{session_id});
                            finish();
                        }
                    }
                });
                break;
        }
    }
}
