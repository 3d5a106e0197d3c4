/*
 * Searches files on the server by keyword and lists the results, offering to view or download a
 * tapped file. The "way" extra picks the search endpoint, and the activity closes at once when it
 * is 0 or absent. The search button, or any editor action through the same onClick, sends the
 * keyword, or closes the activity when the box is empty. onCallBackFromThread replaces the list
 * with each response. A tapped item opens a three-choice dialog that passes the file name and
 * attachment id to DownLoadUtil, and download progress goes to DialogUtil's progress bar.
 */
package com.alnenix.app.activity.app.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.adapter.SearchSkyDriveAdapter;
import com.alnenix.app.activity.app.vo.SearchSkyDriveVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.data.RowData;
import com.alnenix.app.data.ThreeRowData;
import com.alnenix.app.listener.MyTextWatcher;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.DownLoadUtil;
import com.alnenix.app.util.LogUtil;

import java.util.ArrayList;

public class SkydriveSearchActivity extends BaseActivity implements View.OnClickListener {
    private Button btnSearch;
    private EditText edtSearch;
    private SearchSkyDriveAdapter adapter;
    private ListView lvContent;

    /**
     * 1 selects searchPersonFiles and 2 selects searchPublicFiles; 0 means no choice was passed.
     */
    private int way = 0;
    private static final int GET_LIST = 1000;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_skydrive_search);
    }

    @Override
    public void init() {
        // A missing "way" key reads as 0, which finishes the activity.
        way = getIntent().getExtras().getInt("way", 0);
        if (way == 0) {
            finish();
        }
    }

    @Override
    public void initView() {
        btnSearch = (Button) findViewById(R.id.btnSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new SearchSkyDriveAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }


    @Override
    public void initListener() {
        edtSearch.addTextChangedListener(new MyTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // The label matches what onClick will do: search while there is text, close the
                // screen when the box is empty.
                if (s.length() > 0) {
                    btnSearch.setText(R.string.search);
                } else {
                    btnSearch.setText(R.string.cancel);
                }
            }
        });
        btnSearch.setOnClickListener(this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // A throwaway View carrying the btnSearch id sends any editor action down the
                // search branch of onClick; returning false leaves the event unconsumed.
                View v2 = new View(SkydriveSearchActivity.this);
                v2.setId(R.id.btnSearch);
                onClick(v2);
                return false;
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SearchSkyDriveVO.RowsBean item = (SearchSkyDriveVO.RowsBean) adapter.getItem(position);
                ThreeRowData threeRowData = new ThreeRowData();
                RowData rowData = new RowData();
                rowData.data = item.getFileTypeExt();
                threeRowData.topRowData = rowData;
                RowData rowData1 = new RowData();
                rowData1.data = item.getFileName();
                threeRowData.centerRowData = rowData1;

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        boolean isLook = false;
                        // Only the first dialog item, 查看, sets isLook, so the file is opened for
                        // viewing. The second item passes false to the download and the third, 取消,
                        // does nothing.
                        switch (which) {
                            case 0:
                                isLook = true;
                                break;
                            case 2:
                                return;
                        }
                        // The server receives the file name as yxq_file_name and the attachment id
                        // as id.
                        ArrayList<RequestParam> params = getDefaultParam();
                        params.add(new RequestParam("yxq_file_name", item.getFileName()));
                        if (TextUtils.isEmpty(item.getAttachSid() + "")) {
                            showToast("该文件不存在或已删除");
                            return;
                        }
                        params.add(new RequestParam("id", item.getAttachSid() + ""));
                        MyApp myApp = MyApp.getInstance();
                        LogUtil.logE(myApp.getHttpConnectUrl() + "/attachmentController/downFile.action");
                        // isLook is true for the view choice and false for the download choice;
                        // this URL comes from MyApp's connect URL, while the search uses URL_BASE.
                        DownLoadUtil.download(getApplicationContext(), myApp.getHttpConnectUrl() + "/attachmentController/downFile.action", params, isLook);
                    }
                };
                new AlertDialog.Builder(SkydriveSearchActivity.this)
                        .setTitle("下载选项")
                        .setItems(new String[]{"查看", "下载到手机文件中心", "取消"}, listener)
                        .create()
                        .show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSearch:
                String str = edtSearch.getText().toString();
                // An empty box makes the button act as cancel, so the activity closes instead of
                // searching.
                if (str.length() > 0) {
                    ArrayList<RequestParam> params = getDefaultParam();
                    params.add(new RequestParam("keyWords", str));
                    String address = null;
                    switch (way) {
                        case 1:
                            address = URL_BASE + "/mobileFileNetdiskController/searchPersonFiles.action";
                            break;
                        case 2:
                            address = URL_BASE + "/mobileFileNetdiskController/searchPublicFiles.action";
                            break;
                    }
                    startHttpRequest("POST", address, params, GET_LIST);
                } else {
                    finish();
                }
                break;
        }
    }


    @Override
    public void initValue() {

    }

    @Override
    public void onCallBackFromThread(String data, int RequestCode) {
        super.onCallBackFromThread(data, RequestCode);
        Gson gson = new Gson();
        switch (RequestCode) {
            case GET_LIST:
                SearchSkyDriveVO searchSkyDriveVO = gson.fromJson(data, SearchSkyDriveVO.class);
                LogUtil.logE(data);
                // Each search replaces the earlier results rather than adding to them.
                adapter.clear();
                adapter.addLast(searchSkyDriveVO.getRows());
                break;
        }
    }

    @Override
    public void onDownLoadProgress(int cur, int max) {
        super.onDownLoadProgress(cur, max);
        // Only the current value is passed on; the progress bar keeps whatever maximum it already
        // has.
        DialogUtil.updateProgressBar(cur);
    }
}
