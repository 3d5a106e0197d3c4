/*
 * Screen for writing a new journal entry or editing an existing one, chosen by the "way" extra. In
 * edit mode it requests the stored entry by sid and fills the title, content, date, type and the
 * list of server attachments. The user can then pick a date, choose share recipients in a person
 * chooser, add local files through a file picker, and remove attachments. Saving validates the
 * fields and sends one upload request carrying the entry, the new file paths, the ids of removed
 * server attachments and the share ids. New local files and existing server files are held in
 * separate lists and shown in two separate containers.
 */
package com.alnenix.app.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.IdRes;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.ChoicePersonVO;
import com.alnenix.app.vo.JournalDetailVO;
import com.alnenix.app.vo.ResultVO;
import com.alnenix.app.widget.view.filepicker.controller.DialogSelectionListener;
import com.alnenix.app.widget.view.filepicker.model.DialogProperties;
import com.alnenix.app.widget.view.filepicker.view.FilePickerDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AddJournalActivity extends BaseActivity implements View.OnClickListener,OnDateSetListener {
    private TextView tvDate;
    private LinearLayout llExtra;
    private LinearLayout llExtra2;
    private FilePickerDialog filePickerDialog;
    private EditText edtContent;
    private EditText edtTitle;
    private RadioGroup radioGroup;
    private TextView tvShared;

    private String title;
    private String sid;

    //data
    private ArrayList<String> file_path=new ArrayList<String>();
    /**
     * Entry type sent on save: 1 when rbPerson is checked, 2 for rbWork; it starts at 2, so an
     * untouched group saves as 2.
     */
    private int type=2;
    private ArrayList<ChoicePersonVO.RtDataBean> receivedChoiceList=new ArrayList<ChoicePersonVO.RtDataBean>();
    /**
     * Server attachments loaded in edit mode. havFile starts with the same objects and loses each
     * one the user deletes; that object then moves to delFile, whose ids are sent on save.
     */
    private ArrayList<ExtraFile> oldFile=new ArrayList<ExtraFile>();
    private ArrayList<ExtraFile> delFile=new ArrayList<ExtraFile>();
    private ArrayList<ExtraFile> havFile=new ArrayList<ExtraFile>();

    /**
     * Comma-joined ids of the chosen share recipients, empty until the person chooser returns.
     */
    private String strShared="";


    /**
     * CHOICE_SHARED is the activity request code for the person chooser; GET_DETAIL and ADD_MODIFY
     * are passed to startHttpRequest and come back in onCallBackFromThread.
     */
    private static final int CHOICE_SHARED = 2001;
    private static final int GET_DETAIL = 1001;


    private static final int ADD_MODIFY = 1005;

    @Override
    public void init() {
        // title holds the mode string, not a caption: "0" picks the write caption, and any other
        // value picks the edit caption.
        title=getIntent().getExtras().getString("way");
        sid=getIntent().getExtras().getString("sid");
        if (title.equals("0")){
            setNavigationTitle(getString(R.string.journal_write));
        } else {
            setNavigationTitle(getString(R.string.journal_edit));
        }
        setNavigationRrightButtom(R.string.save, R.color.white);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_journal);
    }

    @Override
    public void initView() {
        tvDate= (TextView) findViewById(R.id.tvDate);
        llExtra= (LinearLayout) findViewById(R.id.llExtra);
        edtContent= (EditText) findViewById(R.id.edtContent);
        edtTitle= (EditText) findViewById(R.id.edtTitle);
        radioGroup= (RadioGroup) findViewById(R.id.radioGroup);
        llExtra2= (LinearLayout) findViewById(R.id.llExtra2);
        tvShared= (TextView) findViewById(R.id.tvShared);

        // The file picker is rooted at /sdcard and uses the same folder as its error directory.
        DialogProperties properties=new DialogProperties();

        properties.selection_mode=0;
        properties.selection_type=0;
        properties.root=new File("/sdcard");
        properties.error_dir=new File("/sdcard");
        properties.extensions=null;

        filePickerDialog=new FilePickerDialog(this, properties);
        filePickerDialog.setTitle("Select a File");
        filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {
            @Override
            public void onSelectedFilePaths(String[] files) {
                for (String file : files) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();

                    bundle.putString("path", file);
                    intent.putExtras(bundle);
                    AddJournalActivity.this.onActivityResult(999, 0 - 1, intent);
                }
            }
        });

    }

    @Override
    public void initListener() {
        tvDate.setOnClickListener(this);
        tvShared.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // Ids other than the two buttons leave type unchanged.
                switch (checkedId){
                    case R.id.rbPerson:
                        type=1;
                        break;
                    case R.id.rbWork:
                        type=2;
                        break;
                }
            }
        });

    }

    @Override
    public void initValue() {
        // Only edit mode ("1") with a sid other than "0" loads the entry. Otherwise the form
        // starts empty and saves with the sid it was given, which may be null.
        if (title.equals("1")&&sid!=null&&!sid.equals("0")){
            ArrayList<RequestParam> params = getDefaultParam();
            params.add(new RequestParam("sid",sid));
            startHttpRequest("POST", URL_BASE + "/mobileDiaryController/getDiaryById.action", params, GET_DETAIL);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.tvDate:
                // Year-month-day picker whose result arrives in onDateSet on this activity.
                TimePickerDialog mDialogAll = new TimePickerDialog.Builder()
                        .setCallBack(this)
                        .setCancelStringId("取消")
                        .setSureStringId("确定")
                        .setTitleStringId("选择日期")
                        .setYearText("年")
                        .setMonthText("月")
                        .setDayText("日")
                        .setCyclic(false)
                        .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                        .setType(Type.YEAR_MONTH_DAY)
                        .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                        .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                        .setWheelItemTextSize(12)
                        .build();
                mDialogAll.show(getSupportFragmentManager(), "1");
                break;
            case R.id.rlAddExtra:
                filePickerDialog.show();
                break;
            case R.id.navigation_right_btn:
                String titleStr=edtTitle.getText().toString();
                String contentStr=edtContent.getText().toString();
                String timeStr=tvDate.getText().toString();
                String typeStr=type+"";

                // typeStr is built from an int, so only the three text fields can fail this check.
                // An empty field shows a toast and nothing is sent.
                if (TextUtils.isEmpty(titleStr)|| TextUtils.isEmpty(contentStr)|| TextUtils.isEmpty(timeStr)|| TextUtils.isEmpty(typeStr)){
                    Toast.makeText(this,"请输入完整内容",Toast.LENGTH_SHORT).show();
                    return;
                }

                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("sid",sid));
                params.add(new RequestParam("writeTimeDesc",timeStr));
                params.add(new RequestParam("title",titleStr));
                params.add(new RequestParam("content",contentStr));
                params.add(new RequestParam("type",typeStr));

                // Ids of removed server attachments are joined by commas with no trailing comma:
                // deleting ids 12 then 15 gives "12,15", and no deletions give an empty string.
                StringBuilder sfsid=new StringBuilder();
                for (int i = 0; i < delFile.size(); i++) {
                    sfsid.append(delFile.get(i).id);
                    if (i!=delFile.size()-1){
                        sfsid.append(",");
                    }
                }
                params.add(new RequestParam("delExistattachIds",sfsid.toString()));


                // Local paths are joined with the "=>-<=" separator, so /sdcard/a.doc and
                // /sdcard/b.pdf become "/sdcard/a.doc=>-<=/sdcard/b.pdf".
                StringBuffer file= new StringBuffer();
                for (int i = 0; i < file_path.size(); i++) {
                    file.append(file_path.get(i));
                    if (i!= file_path.size()-1){
                        file.append("=>-<=");
                    }
                }

                params.add(new RequestParam("file", file.toString()));

                params.add(new RequestParam("shareRangesIds",strShared));

                // The UPLOAD method string is handed to the base class request helper together
                // with all the fields above.
                startHttpRequest("UPLOAD", URL_BASE + "/mobileDiaryController/addOrUpdate.action", params, ADD_MODIFY);
                break;

            case R.id.tvShared:
                // The current recipients travel in the "list" extra, and the chooser's reply
                // returns under CHOICE_SHARED.
                Intent intent=new Intent(this,PersonChoiceActivity.class);
                Bundle bundle= new Bundle();
                bundle.putInt("choice_type",1);
                bundle.putParcelableArrayList("list",receivedChoiceList);
                intent.putExtras(bundle);
                startActivityForResult(intent,CHOICE_SHARED);
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson=new Gson();
        switch (requestCode){
            case GET_DETAIL:
                // Content is parsed with Html.fromHtml, so markup shows as styled text. A type
                // other than 1 or 2 leaves the radio group as it was.
                JournalDetailVO journalDetailVO = gson.fromJson(result, JournalDetailVO.class);
                JournalDetailVO.RtDataBean rtDataBean = journalDetailVO.getRtData();

                edtTitle.setText(rtDataBean.getTitle());
                edtContent.setText(Html.fromHtml(rtDataBean.getContent()));
                tvDate.setText(rtDataBean.getCreateTimeDesc());

                switch (rtDataBean.getType()) {
                    case 1:
                        radioGroup.check(R.id.rbPerson);
                        break;
                    case 2:
                        radioGroup.check(R.id.rbWork);
                        break;
                }

                for (JournalDetailVO.RtDataBean.AttacheModelsBean vo : rtDataBean.getAttacheModels()) {
                    // The same ExtraFile object goes into both lists, so later removals from
                    // havFile leave oldFile intact.
                    ExtraFile file=new ExtraFile(vo.getSid()+"",vo.getFileName());
                    havFile.add(file);
                    oldFile.add(file);
                }

                refrashExtra2();
                break;
            case ADD_MODIFY:
                ResultVO resultVO = gson.fromJson(result, ResultVO.class);
                if (resultVO.isRtState()){
                    Toast.makeText(this,"保存成功",Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this,"保存失败",Toast.LENGTH_SHORT).show();
                }
                // finish runs after success and failure alike, with only the toast telling them
                // apart.
                finish();
                break;
        }
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = new Date(millseconds);
        // Zero-padded year-month-day text; this exact string is sent as writeTimeDesc on save.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        tvDate.setText(sdf.format(date));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results without an Intent stop here; the picker's synthetic 999 results always carry
        // one.
        if (data==null)
            return;

        // -1 is Activity.RESULT_OK, the value the file picker listener passes.
        if (resultCode==-1&&requestCode==999){
            String path = data.getExtras().getString("path");
            file_path.add(path);
            addExtraView(path);
        }

        switch (requestCode){

            case CHOICE_SHARED:
                // The new list replaces the previous selection. Ids and names are comma-joined in
                // the same order: ids go into strShared for the save request and names into
                // tvShared, so two people give ids like "7,9" and names "A,B".
                receivedChoiceList.clear();
                ArrayList<Parcelable> list = data.getParcelableArrayListExtra("list");

                for (Parcelable vo : list) {
                    receivedChoiceList.add((ChoicePersonVO.RtDataBean) vo);
                }

                StringBuilder id=new StringBuilder();
                StringBuilder name=new StringBuilder();
                for (int i = 0; i < receivedChoiceList.size(); i++) {
                    id.append(receivedChoiceList.get(i).getId());
                    name.append(receivedChoiceList.get(i).getName());

                    if (i!=receivedChoiceList.size()-1){
                        id.append(",");
                        name.append(",");
                    }
                }
                strShared=id.toString();
                tvShared.setText(name.toString());
                break;
        }
    }

    /**
     * Appends one row for a local file to llExtra. Tapping the row asks for confirmation, and on
     * choice 0 it removes the path from file_path and rebuilds the whole container.
     */
    public void addExtraView(final String path){
        LayoutInflater inflater=getLayoutInflater();
        View view = inflater.inflate(R.layout.view_attache_models,null);
        ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        final File file = new File(path);
        tvName.setText(file.getName());

        String name=file.getName();
        // This takes the text after the last dot, lowercased. A name with no dot yields the whole
        // name because lastIndexOf returns -1 and -1 + 1 is 0, so "README" becomes "readme" and
        // gets the default icon. A name ending in a dot yields "" and keeps the layout's image.
        String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        if (!end.equals("")){

            if (end.equals("doc") || end.equals("docx")) {
                ivPic.setImageResource(R.drawable.icon_word);
            } else if (end.equals("xls") || end.equals("xlsx")) {
                ivPic.setImageResource(R.drawable.icon_excel);
            } else if (end.equals("ppt") || end.equals("pptx")) {
                ivPic.setImageResource(R.drawable.icon_ppt);
            } else if (end.equals("pdf") || end.equals("txt")) {
                ivPic.setImageResource(R.drawable.icon_txt);
            } else if (end.equals("jpg")|end.equals("jpeg")|end.equals("png")|end.equals("gif")){
                ivPic.setImageResource(R.drawable.icon_pic);
            } else {
                ivPic.setImageResource(R.drawable.icon_rar);
            }

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTipDialog(AddJournalActivity.this, "确定删除附件?", file.getName(), true, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int postion, Object object) {
                        switch (postion) {
                            case 0:
                                // remove(Object) drops only the first equal path, so a file picked
                                // twice still leaves one entry and one row after the rebuild.
                                file_path.remove(path);
                                refrashExtra();
                                break;
                        }
                    }
                });

            }
        });

        llExtra.addView(view);
    }

    /**
     * Clears llExtra and re-adds a row per path, so the rows always mirror file_path after a
     * removal.
     */
    public void refrashExtra(){
        llExtra.removeAllViews();

        for (String s : file_path) {
            addExtraView(s);
        }
    }

    /**
     * Clears llExtra2 and re-adds a row per remaining server attachment in havFile.
     */
    public void refrashExtra2(){
        llExtra2.removeAllViews();

        for (int i = 0; i < havFile.size(); i++) {
            addExtra2View(havFile.get(i));
        }
    }

    /**
     * Row for a server attachment, with the same extension-to-icon mapping as addExtraView.
     * Deleting only moves the object from havFile to delFile and redraws; the server learns of it
     * through delExistattachIds on save.
     */
    public void addExtra2View(final ExtraFile extraFile){

        LayoutInflater inflater=getLayoutInflater();
        View view = inflater.inflate(R.layout.view_attache_models,null);
        ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);
        TextView tvName = (TextView) view.findViewById(R.id.tvName);
        tvName.setText(extraFile.name);

        String name=extraFile.name;
        String end = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        if (!end.equals("")){

            if (end.equals("doc") || end.equals("docx")) {
                ivPic.setImageResource(R.drawable.icon_word);
            } else if (end.equals("xls") || end.equals("xlsx")) {
                ivPic.setImageResource(R.drawable.icon_excel);
            } else if (end.equals("ppt") || end.equals("pptx")) {
                ivPic.setImageResource(R.drawable.icon_ppt);
            } else if (end.equals("pdf") || end.equals("txt")) {
                ivPic.setImageResource(R.drawable.icon_txt);
            } else if (end.equals("jpg")|end.equals("jpeg")|end.equals("png")|end.equals("gif")){
                ivPic.setImageResource(R.drawable.icon_pic);
            } else {
                ivPic.setImageResource(R.drawable.icon_rar);
            }

        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTipDialog(AddJournalActivity.this, "确定删除附件?", extraFile.name, true, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int postion, Object object) {
                        switch (postion) {
                            case 0:
                                delFile.add(extraFile);
                                havFile.remove(extraFile);
                                refrashExtra2();
                                break;
                        }
                    }
                });

            }
        });

        llExtra2.addView(view);
    }

    /**
     * Server attachment holding its sid as a string and its display name. havFile.remove matches
     * by identity, which works because the row captures the very object stored in the list.
     */
    class ExtraFile{
        public String id;
        public String name;

        public ExtraFile(String id, String name) {
            this.id = id;
            this.name = name;
        }
    }
}
