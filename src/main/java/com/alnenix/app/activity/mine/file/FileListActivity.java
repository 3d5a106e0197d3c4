/*
 * Shows the current user's locally recorded files in a swipeable list backed by a per-user SQLite
 * table whose name is file_center_ followed by user_id. initValue reads every row, deletes rows
 * whose file is no longer on disk, and hands the rest to the adapter. The search button re-queries
 * with a LIKE filter on the stored name. Swiping an item deletes both the file on disk and its row
 * (matched by file_url). Tapping an item opens the file, or, if the file has gone, deletes its row
 * by id and reloads. init must run before any query, because user_id forms the table name.
 */
package com.alnenix.app.activity.mine.file;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.BaseRecyclerAdapter;
import com.alnenix.app.util.OpenFileUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.widget.view.slideview.OnItemClickListener;
import com.alnenix.app.widget.view.slideview.RecyclerViewDivider;
import com.alnenix.app.widget.view.slideview.SlideRecyclerView;
import com.alnenix.app.widget.view.slideview.SlideViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件列表
 */
public class FileListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Its getSqlDataBase() supplies the database for the swipe delete, the load and the search;
     * the tap handler reaches the same database through MyApp.getInstance().
     */
    private MyApp myApp;
    /**
     * Suffix joined to file_center_ in every statement, so each user reads and writes only their
     * own table.
     */
    private String user_id;
    private EditText edtSearch;
    private Button btnSearch;
    private SlideRecyclerView recyclerView;
    private SlidingFileRecycler adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_file_list);
    }

    @Override
    public void init() {
        myApp = (MyApp) getApplication();
        user_id = SharedUtil.getString(this, "user_id", "");
    }

    @Override
    public void initView() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        btnSearch = (Button) findViewById(R.id.btnSearch);
        recyclerView = (SlideRecyclerView) findViewById(R.id.recyclerView);
        // Created empty; initValue and the search in onClick are the only places that fill it.
        adapter = new SlidingFileRecycler(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //自定义分割线
        recyclerView.addItemDecoration(new RecyclerViewDivider(this, LinearLayoutManager.HORIZONTAL));
        recyclerView.setAdapter(adapter);

        setNavigationTitle("手机文件中心");
    }

    @Override
    public void initListener() {
        btnSearch.setOnClickListener(this);
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            // Disk, table and adapter list are all updated by the same position, so the swiped row
            // and the removed list entry are the same FileBean.
            @Override
            public void onItemDelete(int position) {
                showToast("文件删除成功");
                List<FileBean> messageBeen = adapter.getListData();
                FileBean messageBean = messageBeen.get(position);
                File file = new File(messageBean.filePath);
                if (file.exists()) {
                    file.delete();
                }
                // Bound by file_url rather than id, so every row carrying that URL is removed from
                // the table.
                String sql = "DELETE FROM file_center_" + user_id + " WHERE file_url=?";
                myApp.getSqlDataBase().execSQL(sql, new String[]{messageBean.fileUrl});
                // The entry must leave the adapter's list before notifyItemRemoved, so the
                // recycler's count and the data agree when it animates.
                messageBeen.remove(position);
                adapter.notifyItemRemoved(position);
            }

            @Override
            public void onItemClick(View itemView, int position) {
                FileBean messageBeen = adapter.getListData().get(position);
                File file = new File(messageBeen.filePath);
                SQLiteDatabase dbWrite = MyApp.getInstance().getSqlDataBase();
                if (!file.exists()) {
                    dbWrite.execSQL("DELETE FROM file_center_" + user_id + " WHERE id=\"" + messageBeen.fileId + "\"");
                    showToast("文件不存在");
                    initValue();
                    return;
                }
                // Only reached when the file exists on disk.
                OpenFileUtil.openFile(getApplicationContext(), messageBeen.filePath);
            }

            @Override
            public void onItemMove(int from, int to) {

            }
        });
    }

    @Override
    public void initValue() {
        List<FileBean> messages = new ArrayList<FileBean>();
        SQLiteDatabase db = myApp.getSqlDataBase();
        String sql = "SELECT * FROM file_center_" + user_id;
        Cursor cursor = db.rawQuery(sql, new String[]{});
        adapter.clean();
        while (cursor.moveToNext()) {
            String createdate = cursor.getString(cursor.getColumnIndex("file_date"));
            String filename = cursor.getString(cursor.getColumnIndex("file_new_name"));
            String filepath = cursor.getString(cursor.getColumnIndex("file_path"));
            String fileurl = cursor.getString(cursor.getColumnIndex("file_url"));
            String id = cursor.getString(cursor.getColumnIndex("id"));
            FileBean messageBean = new FileBean(createdate, filename, filepath, fileurl, id);
            File file = new File(messageBean.filePath);
            if (!file.exists()) {
                db.execSQL("DELETE FROM file_center_" + user_id + " WHERE id=\"" + messageBean.fileId + "\"");
                continue;
            }
            messages.add(messageBean);
        }
        adapter.addLast(messages);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btnSearch) {
            String filterString = edtSearch.getText().toString();
            List<FileBean> messages = new ArrayList<FileBean>();
            SQLiteDatabase db = myApp.getSqlDataBase();
            String sql = "SELECT * FROM file_center_" + user_id + " where file_new_name like ?";
            Cursor cursor = db.rawQuery(sql, new String[]{"%" + filterString + "%"});
            adapter.clean();
            while (cursor.moveToNext()) {
                String createdate = cursor.getString(cursor.getColumnIndex("file_date"));
                String filename = cursor.getString(cursor.getColumnIndex("file_new_name"));
                String filepath = cursor.getString(cursor.getColumnIndex("file_path"));
                String fileurl = cursor.getString(cursor.getColumnIndex("file_url"));
                String id = cursor.getString(cursor.getColumnIndex("id"));
                FileBean messageBean = new FileBean(createdate, filename, filepath, fileurl, id);
                messages.add(messageBean);
            }
            cursor.close();
            adapter.addLast(messages);
        }
    }


    /**
     * Inflates the row content into itemContent, the container that SlideViewHolder provides, and
     * looks the views up inside it. itemContent must therefore exist in the shell layout that
     * onCreateViewHolder passes in.
     */
    class FileViewHolder extends SlideViewHolder {
        public TextView tvName;
        public TextView tvDate;
        public ImageView ivPic;
        public TextView tvSize;

        public FileViewHolder(View itemView) {
            super(itemView);
            View rootView = getLayoutInflater().inflate(R.layout.item_skydrive_swipe, null);
            itemContent.addView(rootView);
            tvName = (TextView) itemContent.findViewById(R.id.tvName);
            tvDate = (TextView) itemContent.findViewById(R.id.tvDate);
            ivPic = (ImageView) itemContent.findViewById(R.id.ivPic);
            tvSize = (TextView) itemContent.findViewById(R.id.tvSize);
        }
    }

    class SlidingFileRecycler extends BaseRecyclerAdapter<FileBean, FileViewHolder> {
        private ClickListener listener;

        public void setListener(ClickListener listener) {
            this.listener = listener;
        }

        public SlidingFileRecycler(Context mContext) {
            super(mContext);
        }

        @Override
        public FileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // This layout is the sliding shell; FileViewHolder fills it with the file row.
            ViewGroup rootView = (ViewGroup) getLayoutInflater().inflate(R.layout.item_siding_recycler, null);
            return new FileViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(final FileViewHolder holder, final int position) {
            super.onBindViewHolder(holder, position);
            FileBean fileBean = listData.get(position);
            holder.tvName.setText(fileBean.fileName);
            holder.tvDate.setText(fileBean.createDate);
            File file = new File(fileBean.filePath);
            // File.length() returns 0 for a missing file, so such a row shows "0B".
            long fileSize = file.length();
            // Uses integer division, which truncates: 1536 bytes gives "1KB", and 5,000,000 bytes
            // gives 4882 KB and then "4MB".
            holder.tvSize.setText(fileSize < 1024 ? fileSize + "B" : (fileSize < (1024 * 1024) ? fileSize / 1024
                    + "KB" : (fileSize / 1024 / 1024 + "MB")));
            String filenames = fileBean.fileName;
            // The extension is the text after the last dot, lowercased. With no dot, lastIndexOf
            // is -1 and the whole name is used, so the row gets icon_rar. A name ending in a dot
            // yields "" and leaves the icon as it was. Example: "Plan.XLSX" gives "xlsx" and the
            // Excel icon.
            String fileExts = filenames.substring(filenames.lastIndexOf(".") + 1, filenames.length()).toLowerCase();
            if (!fileExts.equals("")) {
                if (fileExts.equals("doc") || fileExts.equals("docx") || fileExts.equals("txt")) {
                    holder.ivPic.setImageResource(R.drawable.icon_word);
                } else if (fileExts.equals("xls") || fileExts.equals("xlsx")) {
                    holder.ivPic.setImageResource(R.drawable.icon_excel);
                } else if (fileExts.equals("ppt") || fileExts.equals("pptx")) {
                    holder.ivPic.setImageResource(R.drawable.icon_ppt);
                } else if (fileExts.equals("pdf")) {
                    holder.ivPic.setImageResource(R.drawable.icon_txt);
                } else if (fileExts.equals("jpg") | fileExts.equals("jpeg") | fileExts.equals("png") | fileExts.equals("gif")) {
                    holder.ivPic.setImageResource(R.drawable.icon_pic);
                } else holder.ivPic.setImageResource(R.drawable.icon_rar);
            }
        }
    }

    /**
     * One table row. fileUrl is the key for swipe deletes, and fileId is the key for removing a
     * row whose file has gone missing.
     */
    class FileBean {
        String createDate;
        String fileName;
        String filePath;
        String fileUrl;
        String fileId;

        public FileBean(String createDate, String fileName, String filePath, String fileUrl, String fileId) {
            this.createDate = createDate;
            this.fileName = fileName;
            this.filePath = filePath;
            this.fileUrl = fileUrl;
            this.fileId = fileId;
        }

        public FileBean() {

        }
    }

    interface ClickListener {
        void onClickListenner(int position, int id);
    }
}
