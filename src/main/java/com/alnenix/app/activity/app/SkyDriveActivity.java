/*
 * Browses a network drive in three modes chosen by the radio group: personal files, public files,
 * and an all mode that goes from users, to a user's shared folders, to the files inside one. Every
 * request goes through startHttpRequest with a request code, and the reply comes back to
 * onCallBackFromThread, which parses it by that code and refills the adapter. The handlers share
 * navigation state: Addres holds the current listing endpoint, upload_sid the open folder,
 * oldAdress a stack of parent folder ids for going back, and TYPE the depth in all mode. The mode
 * switch, the header back row and the back key each reset or unwind that state. After each
 * listing, checkPermission decides whether the upload and new-folder buttons appear.
 */
package com.alnenix.app.activity.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.FileShowActivity;
import com.alnenix.app.activity.app.adapter.SkyDriveAdapter;
import com.alnenix.app.activity.app.fragment.SkydriveSearchActivity;
import com.alnenix.app.activity.app.vo.SkyAllVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.data.RowData;
import com.alnenix.app.data.ThreeRowData;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.DownLoadUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.PingUtilManager;
import com.alnenix.app.vo.SkyDriveVO;
import com.alnenix.app.vo.SkydrivePermissionVO;
import com.alnenix.app.widget.view.filepicker.controller.DialogSelectionListener;
import com.alnenix.app.widget.view.filepicker.model.DialogProperties;
import com.alnenix.app.widget.view.filepicker.view.FilePickerDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * One onClick handler serves both the screen's own buttons and the search, new-folder and back-row
 * controls inside the list header.
 */
public class SkyDriveActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG = "SkyDriveActivity";

    /**
     * Request codes passed to startHttpRequest and matched in onCallBackFromThread to choose how a
     * reply is parsed, so each value must stay distinct from the others.
     */
    private final int SKY_DRIVE_PERSON = 1000;
    private final int SKY_DRIVE_REFRESH = 1001;
    private final int SKY_DRIVE_UPLOAD = 1002;
    private static final int CHECK_PERMISSION = 1003;
    private static final int NEW_FOLDER = 1004;
    private final int SKY_DRIVE_ALL = 1005;

    private RadioGroup radioGroup;
    private ListView lvContent;
    private SkyDriveAdapter adapter;
    private RadioButton rbPerson;
    private RadioButton rbPublic;
    /**
     * Browsing modes stored in WAY. The mode picks the listing endpoint and the upload and
     * new-folder endpoints, and it decides whether item taps walk folders or the user, folder and
     * file levels of all mode.
     */
    private final int WAY_PERSON = 1;
    private final int WAY_PUBLIC = 2;
    private final int WAY_ALL = 3;
    private RelativeLayout rrBack;
    /**
     * Depth in all mode: 1 lists users, 2 lists one user's shared folders, 3 lists one folder's
     * files. It is changed before each request, because the SKY_DRIVE_ALL reply is parsed
     * according to its value at that moment.
     */
    private int TYPE = 1;
    private int WAY = 1;
    private Button btnBack;
    private Button btnUpLoad;

    /**
     * List header holding the search, new-folder and back-row controls. It takes list position 0,
     * so item positions are one higher than adapter indexes.
     */
    View headView;

    public ProgressDialog PROGRESS_DIALOG = null;
    /**
     * Stack of parent folder sids. A sid is pushed each time a folder is opened and popped by
     * backFolder. An empty stack means the root listing, which also hides upload, new folder and
     * the back row.
     */
    private ArrayList<String> oldAdress = new ArrayList<>();
    View btnAddFolder;
    private FilePickerDialog filePickerDialog;
    private boolean canMackFile = false;
    /**
     * Listing endpoint of the current mode. It is reused for opening folders, going back and
     * reloading after an upload or a new folder. It starts at the personal endpoint to match the
     * radio button checked in initView.
     */
    private String Addres = MyApp.getInstance().getHttpConnectUrl()+"/mobileFileNetdiskController/getPersonFilePage.action";
    private MyApp myApp = MyApp.getInstance();
    /**
     * Sid of the folder on screen, 0 at the root. It is the target for uploads, for new folders
     * and for the public permission check.
     */
    private int upload_sid = 0;
    /**
     * Written on the OkHttp callback thread in getIsIntranet and read in the download dialogs. It
     * stays false until that check answers with success.
     */
    private boolean isIntranet = false;
    /**
     * User id behind the level-2 listing in all mode, kept so that backing out of level 3 can
     * request that user's folders again.
     */
    private String allUserId;
    private String allFolderId;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_sky_drive);
    }

    public void initView() {
        PROGRESS_DIALOG = new ProgressDialog(this);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radioGroup.check(R.id.rbPerson);
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new SkyDriveAdapter(this,lvContent);
        rbPerson = (RadioButton) findViewById(R.id.rbPerson);
        rbPublic = (RadioButton) findViewById(R.id.rbPublic);
        btnBack = (Button) findViewById(R.id.btnBack);
        headView= getLayoutInflater().inflate(R.layout.head_skydrive_search,null);
        rrBack = (RelativeLayout) headView.findViewById(R.id.rrBack);
        headView.findViewById(R.id.btnSearch).setOnClickListener(this);
        btnAddFolder = headView.findViewById(R.id.btnAddFolder);
        btnAddFolder.setOnClickListener(this);
        headView.findViewById(R.id.rrBack).setOnClickListener(this);
        // The header is added before setAdapter, which older ListView versions require for header
        // views.
        lvContent.addHeaderView(headView);
        lvContent.setAdapter(adapter);
        btnUpLoad = (Button) findViewById(R.id.btnUpLoad);
        // This runs only after rrBack, btnUpLoad and btnAddFolder are bound, because it changes
        // their visibility. With the stack still empty, it hides all three.
        checkPermission();
        // Starts the asynchronous intranet probe. Until it answers, downloads take the
        // non-intranet DownLoadUtil path.
        getIsIntranet();
        DialogProperties properties = new DialogProperties();
        properties.selection_mode = 0;
        properties.selection_type = 0;
        // The picker's root directory and its error directory are both /sdcard.
        properties.root = new File("/sdcard");
        properties.error_dir = new File("/sdcard");
        properties.extensions = null;
        filePickerDialog = new FilePickerDialog(this,properties);
        filePickerDialog.setTitle("Select a File");
        // Each picked path is passed straight into onActivityResult with request code 999 and
        // RESULT_OK, reusing the upload branch there. Picking several paths starts one upload per
        // path.
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                for (String file : files) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("path",file);
                    intent.putExtras(bundle);
                    onActivityResult(999, Activity.RESULT_OK,intent);//使用intent返回值
                }
            }
        });
    }

    private void getIsIntranet() {
        // The call is enqueued, so both callbacks run off the UI thread and do nothing but set the
        // flag and log.
        PingUtilManager.getInstance().isIntranet().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "isIntranet onFailure: "+e.toString() );
                isIntranet = false;
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.e(TAG, "onResponse: "+response.code() );
                // Only a 200 reply whose body is exactly "1" counts as intranet. Any other status
                // or body, or a network failure, gives false; for example, a 200 reply with body
                // "0" gives false.
                if (response.code() == 200) {
                    String r = response.body().string();
                    Log.e(TAG, "onResponse: "+r );
                    if (!TextUtils.isEmpty(r) && "1".equals(r)) {
                        isIntranet = true;
                    } else {
                        isIntranet = false;
                    }
                }else {
                    isIntranet = false;
                }
                Log.e(TAG, "isIntranet success: isIntranet="+isIntranet);
            }
        });
    }

    @Override
    public void initListener() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Every mode switch starts at the root. The folder id is reset to 0 and the back
                // stack emptied before checkPermission, so that call hides upload, new folder and
                // the back row.
                ArrayList<RequestParam> param = getDefaultParam();
                upload_sid = 0;
                oldAdress.clear();
                param.add(new RequestParam("page",1));
                // Asks for page 1 with a very large row count, so the listing comes back as a
                // single page.
                param.add(new RequestParam("rows",99999));
                checkPermission();
                switch (checkedId) {
                    case R.id.rbPerson:
                        adapter.clear();
                        WAY = WAY_PERSON;
                        Addres = myApp.getHttpConnectUrl()+"/mobileFileNetdiskController/getPersonFilePage.action";
                        startHttpRequest("POST", myApp.getHttpConnectUrl()+"/mobileFileNetdiskController/getPersonFilePage.action", param, SKY_DRIVE_REFRESH);
                        break;
                    case R.id.rbPublic:
                        WAY = WAY_PUBLIC;
                        Addres = myApp.getHttpConnectUrl()+"/mobileFileNetdiskController/getPublicFilePage.action";
                        adapter.clear();
                        startHttpRequest("POST", myApp.getHttpConnectUrl()+"/mobileFileNetdiskController/getPublicFilePage.action", param, SKY_DRIVE_REFRESH);
                        break;
                    case R.id.rbAll:
                        // All mode always restarts at level 1, the user list, and the request
                        // carries type 1 to match.
                        TYPE = 1;
                        WAY = WAY_ALL;
                        Addres = myApp.getHttpConnectUrl() + "/fileNetdiskPerson/getMobileShareFolderTree.action";
                        adapter.clear();
                        param.add(new RequestParam("type",1));
                        startHttpRequest("POST",Addres,param,SKY_DRIVE_ALL);
                        break;
                }
            }
        });
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Taps on the header row are ignored. The position - 1 below depends on there
                // being exactly one header view.
                if (position < lvContent.getHeaderViewsCount()) {
                    return;
                }
                final SkyDriveVO.RowsBean bean = (SkyDriveVO.RowsBean) adapter.getItem(position - 1);
                if (WAY != WAY_ALL) {
                    // Outside all mode, rows are files or folders, and a filetype of "0" marks a
                    // folder.
                    if (!bean.getFiletype().equals("0")) {
                        ThreeRowData threeRowData = new ThreeRowData();
                        RowData rowData1 = new RowData();
                        rowData1.data = bean.getFileTypeExt();
                        threeRowData.topRowData = rowData1;
                        RowData rowData = new RowData();
                        rowData.data = bean.getFileName();
                        threeRowData.centerRowData = rowData;
                        String s = threeRowData.centerRowData.data;
                        // Choice 0 (view) sets isPreview and then falls through into choice 1
                        // (download), so both share one path. Choice 2 (cancel) matches no case
                        // and only closes the dialog. On the intranet, a direct download URL with
                        // the attachment id goes to FileShowActivity; otherwise DownLoadUtil
                        // fetches the file with the preview flag.
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean isPreview = false;
                                switch (which) {
                                    case 0://查看
                                        isPreview = true;
                                    case 1://下载
                                        if (isIntranet) {
                                            String url = MyApp.getInstance().getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + bean.getAttachSid();
                                            FileShowActivity.start(SkyDriveActivity.this, url, bean.getFileName());
                                        } else {
                                            ArrayList<RequestParam> param = getDefaultParam();
                                            param.add(new RequestParam("yxq_file_name", bean.getFileName()));
                                            param.add(new RequestParam("id", bean.getAttachSid() + ""));
                                            LogUtil.logE(myApp.getHttpConnectUrl() + "/attachmentController/downFile.action");
                                            DownLoadUtil.download(getApplicationContext(), myApp.getHttpConnectUrl() + "/attachmentController/downFile.action", param, isPreview);
                                        }
                                        break;
                                }
                            }
                        };
                        String items[] = {"查看", "下载到手机文件中心", "取消"};
                        new AlertDialog.Builder(SkyDriveActivity.this)
                                .setTitle("下载选项")
                                .setItems(items, listener)
                                .create().show();
                    } else {//判断文件夹
                        // Opening a folder makes it the upload target. Integer.parseInt throws
                        // NumberFormatException if the sid is not a plain integer.
                        SkyDriveActivity.this.upload_sid = Integer.parseInt(bean.getSid());
                        ArrayList<RequestParam> param = getDefaultParam();
                        param.add(new RequestParam("folderSid", bean.getSid()));
                        param.add(new RequestParam("rows", 999999));
                        param.add(new RequestParam("page", 1));
                        // Pushes the parent sid reported for the clicked folder. backFolder later
                        // requests that sid to go up one level.
                        oldAdress.add(bean.getParentFileSid());
                        // The SKY_DRIVE_REFRESH reply replaces the list and runs checkPermission
                        // again, now with a non-empty stack.
                        startHttpRequest("POST", Addres, param, SKY_DRIVE_REFRESH);
                    }
                }else {
                    // In all mode every tap leads below the user list or opens a file, so the back
                    // row is shown.
                    rrBack.setVisibility(View.VISIBLE);
                    // Level-1 rows are users whose id was stored in attachSid. A tap moves to
                    // level 2 and requests that user's shared folders.
                    if (TYPE == 1) {
                        TYPE = 2;
                        ArrayList<RequestParam> params = getDefaultParam();
                        params.add(new RequestParam("type",TYPE));
                        params.add(new RequestParam("userId",bean.getAttachSid()));
                        allUserId = bean.getAttachSid();
                        adapter.clear();
                        startHttpRequest("POST",Addres,params,SKY_DRIVE_ALL);
                    }else if (TYPE == 2){
                        TYPE =3;
                        adapter.clear();
                        ArrayList<RequestParam> params = getDefaultParam();
                        params.add(new RequestParam("type",TYPE));
                        allFolderId = bean.getAttachSid();
                        params.add(new RequestParam("folderId",bean.getAttachSid()));
                        startHttpRequest("POST",Addres,params,SKY_DRIVE_ALL);
                    }else {
                        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                boolean isPreview = false;
                                switch (which) {
                                    case 0://查看
                                        isPreview = true;
                                    case 1://下载
                                        if (isIntranet) {
                                            String url = MyApp.getInstance().getHttpConnectUrl() + "/attachmentController/downFile.action?id=" + bean.getAttachSid();
                                            FileShowActivity.start(SkyDriveActivity.this, url, bean.getFileName());
                                        } else {
                                            ArrayList<RequestParam> param = getDefaultParam();
                                            param.add(new RequestParam("yxq_file_name", bean.getFileName()));
                                            param.add(new RequestParam("id", bean.getAttachSid() + ""));
                                            LogUtil.logE(myApp.getHttpConnectUrl() + "/attachmentController/downFile.action");
                                            DownLoadUtil.download(getApplicationContext(), myApp.getHttpConnectUrl() + "/attachmentController/downFile.action", param, isPreview);
                                        }
                                        break;
                                }
                            }
                        };
                        String items[] = {"查看", "下载到手机文件中心", "取消"};
                        new AlertDialog.Builder(SkyDriveActivity.this)
                                .setTitle("下载选项")
                                .setItems(items, listener)
                                .create().show();
                    }
                }
            }
        });
        btnBack.setOnClickListener(this);
        btnUpLoad.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // Shows the loading dialog that onCallBackFromThread dismisses when the reply arrives.
        showLoadingDialog();
        ArrayList<RequestParam> param = getDefaultParam();
        param.add(new RequestParam("rows",9999999));
        param.add(new RequestParam("page",1));
        // The first listing is the personal root, matching the checked radio button and the
        // starting value of Addres.
        startHttpRequest("POST", myApp.getHttpConnectUrl()+"/mobileFileNetdiskController/getPersonFilePage.action", param, SKY_DRIVE_REFRESH);
    }

    @Override
    public void onCallBackFromThread(String result, int where) {
        super.onCallBackFromThread(result, where);
        Gson gson = new Gson();
        // The dialog is dismissed for every reply code, including permission checks and reloads.
        dismissDialog();
        switch (where) {
            case SKY_DRIVE_PERSON:
                SkyDriveVO skyDriveVO = gson.fromJson(result, SkyDriveVO.class);
                // This branch appends through reflashList without clearing the list first.
                reflashList(skyDriveVO.getRows());
                break;
            case SKY_DRIVE_REFRESH :
                // Re-evaluates the buttons for the folder just loaded. The list is cleared before
                // adding, so a reload never duplicates rows.
                checkPermission();
                SkyDriveVO refreshVO = gson.fromJson(result, SkyDriveVO.class);
                adapter.clear();
                adapter.addLast(refreshVO.getRows());
                break;
            case NEW_FOLDER:
                // After a folder is created, the current folder (upload_sid) is reloaded so the
                // new folder appears.
                ArrayList<RequestParam> param = getDefaultParam();
                param.add(new RequestParam("folderSid", upload_sid+""));
                startHttpRequest("POST", Addres, param, SKY_DRIVE_REFRESH);
                break;
            case SKY_DRIVE_UPLOAD:
                // Calls DialogUtil.showProgressBar with 100 before reloading the folder the file
                // was uploaded into.
                DialogUtil.showProgressBar(this,"",100,false,null);
                ArrayList<RequestParam> param1 = getDefaultParam();
                param1.add(new RequestParam("folderSid",upload_sid+""));
                startHttpRequest("POST", Addres, param1, SKY_DRIVE_REFRESH);
                break;
            case CHECK_PERMISSION :
                SkydrivePermissionVO permissionVO = gson.fromJson(result, SkydrivePermissionVO.class);
                // Thresholds on rootFolderPriv: above 64 allows upload and new folder, 33 to 64
                // allows upload only, and 32 or less allows neither. For example, 96 shows both
                // buttons, 48 shows upload only, and 32 hides both.
                if (permissionVO.getRtData().getRootFolderPriv() > 64) {
                    btnUpLoad.setVisibility(View.VISIBLE);
                    btnAddFolder.setVisibility(View.VISIBLE);
                } else if (permissionVO.getRtData().getRootFolderPriv() > 32) {
                    btnUpLoad.setVisibility(View.VISIBLE);
                    btnAddFolder.setVisibility(View.GONE);
                }else {
                    btnUpLoad.setVisibility(View.GONE);
                    btnAddFolder.setVisibility(View.GONE);
                }
                break;
            case SKY_DRIVE_ALL:
                // TYPE was set to the new level before the request went out, so it tells which
                // shape this reply has.
                if (TYPE == 1) {
                    SkyAllVO.SkyType1 type1 = gson.fromJson(result, SkyAllVO.SkyType1.class);
                    ArrayList<SkyDriveVO.RowsBean> rowsBeans = new ArrayList<>();
                    // Users become rows with the user id in attachSid and filetype "0". A null
                    // reply or null data adds nothing to the already cleared list.
                    if (type1!=null&&type1.getRtData()!=null){
                        for (SkyAllVO.SkyType1.RtDataBean rtDataBean : type1.getRtData()) {
                            SkyDriveVO.RowsBean bean = new SkyDriveVO.RowsBean();
                            bean.setFileName(rtDataBean.getUserName());
                            bean.setAttachSid(rtDataBean.getUserId() + "");
                            bean.setFiletype("0");
                            rowsBeans.add(bean);
                        }
                        adapter.addFirst(rowsBeans);
                    }
                }else if (TYPE == 2) {
                    SkyAllVO.SkyType2 type2 = gson.fromJson(result, SkyAllVO.SkyType2.class);
                    ArrayList<SkyDriveVO.RowsBean> rowsBeans2 = new ArrayList<>();
                    // Shared folders become folder rows carrying the folder id. Those ids are used
                    // for the level-3 request.
                    for (SkyAllVO.SkyType2.RtDataBean rtDataBean : type2.getRtData()) {
                        SkyDriveVO.RowsBean rowsBean = new SkyDriveVO.RowsBean();
                        rowsBean.setAttachSid(rtDataBean.getFileId()+"");
                        rowsBean.setFileName(rtDataBean.getFileName());
                        rowsBean.setFiletype("0");
                        rowsBeans2.add(rowsBean);
                    }
                    adapter.addLast(rowsBeans2);
                }else if (TYPE == 3) {
                    SkyAllVO.SkyType3 type3 = gson.fromJson(result, SkyAllVO.SkyType3.class);
                    ArrayList<SkyDriveVO.RowsBean> rowsBeans3 = new ArrayList<>();
                    // Files become rows with filetype "1" and their size as text. Tapping one
                    // opens the download dialog.
                    for (SkyAllVO.SkyType3.RtDataBean rtDataBean : type3.getRtData()) {
                        SkyDriveVO.RowsBean rowsBean = new SkyDriveVO.RowsBean();
                        rowsBean.setAttachSid(rtDataBean.getAttachId()+"");
                        rowsBean.setFileName(rtDataBean.getFileName());
                        rowsBean.setFiletype("1");
                        rowsBean.setFileSize(String.valueOf(rtDataBean.getAttachSize()));
                        rowsBeans3.add(rowsBean);
                    }
                    adapter.addLast(rowsBeans3);
                }
                break;
        }
    }

    /**
     * Appends rows after the existing ones and keeps what is already listed.
     */
    private void reflashList(List<SkyDriveVO.RowsBean> rows) {
        adapter.addLast(rows);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack :
                // The toolbar back button closes the screen at once, unlike the header back row
                // and the back key, which first go up a level.
                finish();
                break;
            case R.id.btnUpLoad :
                // Picked files come back through the picker listener set in initView and are
                // uploaded into upload_sid.
                filePickerDialog.show();
                break;
            case R.id.btnAddFolder :
                final Dialog dialog = new Dialog(this,R.style.dialogStyle);
                dialog.setContentView(R.layout.dialog_add_folder);
                final EditText editText = (EditText) dialog.findViewById(R.id.edtName);
                dialog.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArrayList<RequestParam> param = getDefaultParam();
                        // An empty name shows a toast and keeps the dialog open. A name made only
                        // of spaces still passes this check.
                        if (editText.getText().toString().length() == 0) {
                            Toast.makeText(SkyDriveActivity.this, getString(R.string.tip_please_input_name),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        param.add(new RequestParam("folderName",editText.getText().toString()));
                        // The new folder is created under the folder on screen, which is 0 at the
                        // root.
                        param.add(new RequestParam("sid", upload_sid+""));

                        String url = URL_BASE;
                        switch (WAY) {
                            case WAY_PERSON :
                                url += "/fileNetdiskPerson/newSubFolderById.action";
                                break;
                            case WAY_PUBLIC :
                                url += "/fileNetdisk/newSubFolderById.action";
                                break;
                        }
                        // The NEW_FOLDER reply triggers a reload of the current folder. The dialog
                        // closes as soon as the request is sent, without waiting for the reply.
                        startHttpRequest("POST", url, param, NEW_FOLDER);
                        dialog.dismiss();
                    }
                });
                dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                break;
            case R.id.btnSearch:
                Intent intent =new Intent(this, SkydriveSearchActivity.class);
                Bundle bundle=new Bundle();
                // Passes the current mode to the search screen as the "way" extra.
                int way = WAY;
                bundle.putInt("way",way);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            case R.id.rrBack :
                backFolder();
                break;

        }
    }

    @Override
    public void ShowPicOrFile(int whichButton, String url, String filename) {
        PROGRESS_DIALOG.setMessage(getString(R.string.loading));
        PROGRESS_DIALOG.setCancelable(false);
        PROGRESS_DIALOG.show();
        new GetFileDataTask().execute(new String[]{url,String.valueOf(whichButton),filename});
    }

    /**
     * Goes up one level, or finishes the activity when already at the top of the current mode.
     */
    public void backFolder() {
        if (WAY != WAY_ALL) {
            // An empty stack means the root listing, so going back leaves the screen.
            if (oldAdress.size() <= 0) {
                finish();
            } else {
                ArrayList<RequestParam> param = getDefaultParam();
                // Pops the last pushed sid, makes it the upload target and requests it as page 1
                // with a large row count. For example, a stack of [5, 12] requests 12 and leaves
                // [5].
                param.add(new RequestParam("folderSid",oldAdress.get(oldAdress.size()-1)));
                param.add(new RequestParam("rows",9999999));
                param.add(new RequestParam("page",1));
                upload_sid = Integer.parseInt(oldAdress.get(oldAdress.size()-1));
                LogUtil.logE(oldAdress.get(oldAdress.size()-1));
                oldAdress.remove(oldAdress.size() - 1);
                startHttpRequest("POST", Addres, param, SKY_DRIVE_REFRESH);
            }
        }else {
            ArrayList<RequestParam> params = getDefaultParam();
            // Level 3 returns to level 2 by requesting the saved user's folders again. TYPE is
            // lowered first so the reply is parsed as folders.
            if (TYPE == 3) {
                TYPE = 2;
                params.add(new RequestParam("type",TYPE));
                params.add(new RequestParam("userId",allUserId));
                adapter.clear();
                startHttpRequest("POST",Addres,params,SKY_DRIVE_ALL);
            }else if (TYPE == 2) {
                // Level 2 returns to the user list and hides the back row, because level 1 is the
                // top.
                TYPE =1;
                adapter.clear();
                params.add(new RequestParam("type",1));
                startHttpRequest("POST",Addres,params,SKY_DRIVE_ALL);
                rrBack.setVisibility(View.GONE);
            }else if (TYPE == 1) {
                finish();
            }

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled, so holding the key does not unwind several
        // levels. Returning true stops the default finish.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            backFolder();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDownLoadProgress(int currentSize, int totalSize) {
        super.onDownLoadProgress(currentSize, totalSize);
        // Only the current size is passed to the progress bar.
        DialogUtil.updateProgressBar(currentSize);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //选中文件回调
        if (resultCode == RESULT_OK) {
            // Only request code 999 is handled, which is the code the picker listener sends.
            switch (requestCode) {
                case 999:  //上传回调
                    // The "path" extra supplies both the file name shown in the progress bar and
                    // the file parameter sent to the server.
                    File file = new File(data.getExtras().getString("path"));
                    ArrayList<RequestParam> params = getDefaultParam();
                    params.add(new RequestParam("file",data.getExtras().getString("path")));
                    // The upload goes into the folder on screen, which is 0 at the root.
                    int folder_sid = upload_sid;
                    params.add(new RequestParam("folderId",folder_sid+""));
                    Log.e(TAG, "onActivityResult: "+folder_sid );
                    DialogUtil.showProgressBar(this,file.getName(),1,true,new ProgressCallBack());
                    // Personal and public modes each have their own upload endpoint. The
                    // SKY_DRIVE_UPLOAD reply reloads the folder.
                    switch (WAY) {
                        case WAY_PERSON:
                            startHttpRequest("UPLOAD", URL_BASE+"/mobileFileNetdiskController/uploadPersonalFile.action",params,SKY_DRIVE_UPLOAD);
                            break;
                        case WAY_PUBLIC:
                            startHttpRequest("UPLOAD", URL_BASE+"/mobileFileNetdiskController/uploadPublicFile.action",params,SKY_DRIVE_UPLOAD);
                            break;
                    }
                    break;
            }
        }
    }

    /**
     * Appends the same page-1 and large-row-count pair that initValue and backFolder build inline.
     */
    public  void addPage(ArrayList<RequestParam> params) {
        params.add(new RequestParam("rows",9999999));
        params.add(new RequestParam("page",1));
    }

    /**
     * Sets the visibility of the back row and of the upload and new-folder buttons from the
     * navigation state.
     */
    public void checkPermission() {
        // The back row is made visible first and hidden again only at the root.
        rrBack.setVisibility(View.VISIBLE);
        // At the root nothing is shown. In public mode off the root, the server is asked for the
        // folder's rights, and the CHECK_PERMISSION branch applies them. In the other modes off
        // the root, both buttons show without a request.
        if (oldAdress.size() == 0) {
            btnUpLoad.setVisibility(View.GONE);
            btnAddFolder.setVisibility(View.GONE);
            rrBack.setVisibility(View.GONE);
        } else if (WAY == WAY_PUBLIC){
            ArrayList<RequestParam> params = getDefaultParam();
            params.add(new RequestParam("sid", upload_sid+""));
            startHttpRequest("POST", URL_BASE+"/fileNetdisk/getFilePrivValueBySid.action",params,CHECK_PERMISSION);
        } else {
            btnUpLoad.setVisibility(View.VISIBLE);
            btnAddFolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void init() {

    }
}
