/*
 * Collects a news item from a form and submits it. On start it loads the news type list and puts a
 * "全部" entry with an empty code in front, so that list positions line up with the choice dialog.
 * Radio groups update the TOP, TYPE and COMMENT fields. Department, person and role pickers are
 * separate activities whose selection comes back under "list" and replaces the matching list and
 * its label; the time picker fills tvTime. Saving validates the required fields, joins the
 * selected ids with commas and sends everything in one upload request; any reply other than the
 * type list, the save result included, closes the screen.
 */
package com.alnenix.app.activity.app.innernews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.CharacterChoiceActivity;
import com.alnenix.app.activity.maillist.choice.DeptChoiceActivity;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.activity.maillist.myinterface.HasID;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.ChoiceDeptVO;
import com.alnenix.app.vo.ChoicePersonVO;
import com.alnenix.app.vo.NewsTypeVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class NewsAddActivity extends BaseActivity implements OnDateSetListener, View.OnClickListener {

    private static final int GET_DEPATMENT = 1000;
    /**
     * Request code for the save; its reply lands in the default branch of onCallBackFromThread and
     * finishes the activity.
     */
    private static final int NEW_NEWS = 1002;
    /**
     * Request codes for the picker activities, matched again in onActivityResult.
     */
    private static final int DEPT_CHOICE = 1050;
    private static final int PERSON_CHOICE = 1060;

    private static final int CHARA_CHOICE = 1070;
    /**
     * Request code for loading the news types; its reply fills vo2 and typeStrList.
     */
    private static final int GET_NEWS_TYPE = 1004;

    /**
     * Sent as "format"; choosing this value also shows the URL field and makes it required.
     */
    private static final int NEW_TYPE_URL = 2;

    private static final int NEW_TYPE_NORMAL = 1;

    /**
     * Sent as "top".
     */
    private static final int NEW_TOP_TRUE = 1;
    private static final int NEW_TOP_FALSE = 0;

    //实时
    private static final int COMMENT_REAL_TIME = 0;
    //匿名
    private static final int COMMENT_ANONYMOUS = 1;
    //禁止评论
    private static final int COMMENT_PROHIBITED = 2;

    private LinearLayout llUrl;
    private TextView tvPerson;
    private TextView tvTime;
    private TextView tvDept;
    private TextView tvNewType;
    private RadioGroup rgTop;
    private TextView tvChara;
    private RadioGroup rgComment;
    private RadioGroup rgType;
    private EditText edtUrl;
    private EditText edtSubject;
    private EditText edtAbstracts;
    private EditText edtContent;



    TimePickerDialog timePickerDialog;
    private ArrayList<ChoiceDeptVO.RtDataBean> deptChoiceList = new ArrayList<>();
    private ArrayList<ChoiceDeptVO.RtDataBean> charaChoiceList = new ArrayList<>();
    private ArrayList<ChoicePersonVO.RtDataBean> personChoiceList = new ArrayList<>();
    private ArrayList<String> typeStrList = new ArrayList<>();

    /**
     * These defaults must match the radio buttons checked in initView: those checks happen before
     * the listeners are registered, so they fire no listener and never set these fields.
     */
    private int TOP = NEW_TOP_TRUE;
    private int TYPE = NEW_TYPE_NORMAL;
    private int COMMENT = COMMENT_REAL_TIME;
    /**
     * Holds the codeNo of the chosen type. The default "" equals the code of the prepended entry,
     * so saving without choosing a type sends an empty typeId.
     */
    private String strType = ""; //""全部

    /**
     * Parsed type list, index-aligned with typeStrList; it stays null until the type reply
     * arrives.
     */
    NewsTypeVO vo2;


    @Override
    public void initLayout() {
        setContentView(R.layout.activity_news_add);
    }

    @Override
    public void init() {
        setNavigationRrightButtom(R.string.save, R.color.white);
    }

    @Override
    public void initView() {
        setNavigationTitle("新建新闻");
        tvDept = (TextView) findViewById(R.id.tvDept);
        tvPerson = (TextView) findViewById(R.id.tvPerson);
        tvNewType = (TextView) findViewById(R.id.tvNewType);
        tvTime = (TextView) findViewById(R.id.tvTime);
        rgTop = (RadioGroup) findViewById(R.id.rgTop);
        rgType = (RadioGroup) findViewById(R.id.rgType);
        tvChara = (TextView) findViewById(R.id.tvChara);
        rgComment = (RadioGroup) findViewById(R.id.rgComment);
        llUrl = (LinearLayout) findViewById(R.id.llUrl);

        edtUrl = (EditText) findViewById(R.id.edtUrl);
        edtSubject = (EditText) findViewById(R.id.edtSubject);
        edtAbstracts = (EditText) findViewById(R.id.edtAbstracts);
        edtContent = (EditText) findViewById(R.id.edtContent);



        // Initial selections are made here, before initListener attaches the change listeners.
        rgTop.check(R.id.rbTop);
        rgType.check(R.id.rbNormal);
        rgComment.check(R.id.rbCommentRealTime);
        // Picker for date and time; the chosen value is delivered to onDateSet.
        timePickerDialog = new TimePickerDialog.Builder()
                .setCallBack(this)
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .build();

    }

    @Override
    public void initListener() {
        // The listeners below use views looked up in initView, so initView must have run first.
        tvNewType.setOnClickListener(this);
        rgType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbHyperlink :
                        TYPE = NEW_TYPE_URL;
                        llUrl.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbNormal :
                        TYPE = NEW_TYPE_NORMAL;
                        llUrl.setVisibility(View.GONE);
                        break;
                }
            }
        });
        rgTop.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbTop :
                        TOP = NEW_TOP_TRUE;
                        break;
                    case R.id.rbUnTop :
                        TOP = NEW_TOP_FALSE;
                        break;
                }
            }
        });

        rgComment.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbCommentAnonymous :
                        COMMENT = COMMENT_ANONYMOUS;
                        break;
                    case R.id.rbCommentProhibited :
                        COMMENT = COMMENT_PROHIBITED;
                        break;
                    case R.id.rbCommentRealTime :
                        COMMENT = COMMENT_REAL_TIME;
                        break;
                }
            }
        });

    }

    @Override
    public void initValue() {
        // Asks for the codes under NEWS_TYPE; the reply is handled in the GET_NEWS_TYPE branch.
        startHttpRequest("POST", URL_BASE + "/sysCode/getSysCodeByParentCodeNo.action?codeNo=NEWS_TYPE", getDefaultParam(), GET_NEWS_TYPE);

    }

    @Override
    public void onCallBackFromThread(String json, int type) {
        super.onCallBackFromThread(json, type);
        Gson gson = new Gson();
        switch (type) {
            case GET_NEWS_TYPE:
                vo2 = gson.fromJson(json, NewsTypeVO.class);
                // Synthetic first entry with an empty code, which stands for no type filter.
                NewsTypeVO.RtDataBean rtDataBean = new NewsTypeVO.RtDataBean();
                rtDataBean.setCodeName("全部");
                rtDataBean.setCodeNo("");
                vo2.getRtData().add(0,rtDataBean);
                // Names are appended in order, so position i of typeStrList names entry i of
                // vo2.getRtData().
                for (NewsTypeVO.RtDataBean bean : vo2.getRtData()) {
                    typeStrList.add(bean.getCodeName());
                }
                break;
            // Every other request type, NEW_NEWS included, closes the activity once its reply
            // arrives.
            default:
                finish();
                break;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.navigation_right_btn:
                ArrayList<RequestParam> requestParams = getDefaultParam();
                StringBuilder deptIds = new StringBuilder();
                StringBuilder UserIds = new StringBuilder();
                StringBuilder roles = new StringBuilder();
                String time = tvTime.getText().toString();


                String url = edtUrl.getText().toString();
                String subject = edtSubject.getText().toString();
                String abStracts = edtAbstracts.getText().toString();
                String content = edtContent.getText().toString();

                // Checks run in this order: URL (only for the link type), content, abstract,
                // subject, and later time. The first failure shows a toast and returns before any
                // request is built.
                if (TYPE == NEW_TYPE_URL && TextUtils.isEmpty(url)){
                    Toast.makeText(NewsAddActivity.this, "请输入链接url", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(content)){
                    Toast.makeText(NewsAddActivity.this,"请输入内容",Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(abStracts)){
                    Toast.makeText(NewsAddActivity.this,"请输入摘要",Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(subject)){
                    Toast.makeText(NewsAddActivity.this,"请输入表题",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Joins the ids with commas and no trailing comma; for example, ids 3, 7 and 9
                // give "3,7,9", and an empty list leaves "".
                if (deptChoiceList.size() > 0) {
                    for (int i = 0; i < deptChoiceList.size(); i++) {
                        deptIds.append(deptChoiceList.get(i).getId());
                        if (deptChoiceList.size() - 1 > i) {
                            deptIds.append(",");
                        }
                    }
                }
                if (personChoiceList.size() > 0) {
                    for (int i = 0; i < personChoiceList.size(); i++) {
                        UserIds.append(personChoiceList.get(i).getId());
                        if (personChoiceList.size() - 1 > i) {
                            UserIds.append(",");
                        }
                    }
                }
                // Roles are joined the same way; with no roles the loop does not run and an empty
                // string is sent.
                for (int i = 0;i < charaChoiceList.size();i++){
                    roles.append(charaChoiceList.get(i).getId());
                    if (i != charaChoiceList.size()-1){
                        roles.append(",");
                    }
                }
                // A time label that still reads "未选择" means no date was picked, and the save
                // stops.
                if ("未选择".equals(time)) {
                    Toast.makeText(NewsAddActivity.this, "请选择时间", Toast.LENGTH_SHORT).show();
                    return;
                }

                // format carries TYPE (1 normal, 2 link), anonymityYn carries COMMENT (0, 1 or 2)
                // and top carries TOP (1 or 0). publish and mailRemind are always 1, and url is
                // sent even for a normal item.
                requestParams.add(new RequestParam("format",TYPE));
                requestParams.add(new RequestParam("publish",1));
                requestParams.add(new RequestParam("typeId",strType));
                requestParams.add(new RequestParam("subject",subject));
                requestParams.add(new RequestParam("abstracts",abStracts));
                requestParams.add(new RequestParam("url",url));
                requestParams.add(new RequestParam("toDeptIds", deptIds.toString()));
                requestParams.add(new RequestParam("toRolesIds",roles.toString()));
                requestParams.add(new RequestParam("toUserIds",UserIds.toString()));

                requestParams.add(new RequestParam("newsTime",time));
                requestParams.add(new RequestParam("anonymityYn",COMMENT));
                requestParams.add(new RequestParam("top",TOP));
                requestParams.add(new RequestParam("mailRemind",1));
                requestParams.add(new RequestParam("content",content));
                // The reply comes back under NEW_NEWS, and the default branch of
                // onCallBackFromThread then finishes the activity.
                startHttpRequest("UPLOAD", "/teeNewsController/addNews.action", requestParams, NEW_NEWS);
                break;

            case R.id.btnDeptChoice:
                // The current selection is passed under "list"; onActivityResult reads the result
                // back under the same key.
                Intent in = new Intent(NewsAddActivity.this, DeptChoiceActivity.class);
                Bundle dGonBundle = new Bundle();
                dGonBundle.putParcelableArrayList("list", deptChoiceList);
                in.putExtras(dGonBundle);
                startActivityForResult(in, DEPT_CHOICE);
                break;

            case R.id.btnPersonChoice:
                Intent personIntent = new Intent(NewsAddActivity.this, PersonChoiceActivity.class);
                Bundle personBundle = new Bundle();
                personBundle.putParcelableArrayList("list", personChoiceList);
                personIntent.putExtras(personBundle);
                startActivityForResult(personIntent, PERSON_CHOICE);
                break;

            // Clearing empties both the list and its label, so the next save sends an empty id
            // string.
            case R.id.btnCleanDeptChoice :
                deptChoiceList.clear();
                tvDept.setText("");
                break;

            case R.id.btnPersonClean :
                personChoiceList.clear();
                tvPerson.setText("");
                break;

            case R.id.tvTime:
                // The picked time arrives in onDateSet.
                timePickerDialog.show(getSupportFragmentManager(), "hahaha");
                break;

            case R.id.tvNewType:

                // The dialog reports the chosen position as type. Because both lists are aligned,
                // that one index selects both the codeNo and the label.
                DialogUtil.showListChoiceDialog(NewsAddActivity.this, typeStrList, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int type, Object data) {
                        strType = vo2.getRtData().get(type).getCodeNo();
                        tvNewType.setText(typeStrList.get(type));
                    }
                });
                break;

            case R.id.btnCharacterChoice :
                Intent characterIntent = new Intent(NewsAddActivity.this,CharacterChoiceActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("list", charaChoiceList);
                characterIntent.putExtras(bundle);
                startActivityForResult(characterIntent, CHARA_CHOICE);
                break;

            case R.id.btnCharacterClean :
                charaChoiceList.clear();
                tvChara.setText("");
                break;
            default:
                break;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked: any returned Intent that carries extras replaces the
        // selection.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case DEPT_CHOICE:
                // When no Intent comes back, the previous selection and label stay as they were.
                if (data == null) {
                    return;
                }
                // The returned list replaces the old selection rather than being merged with it.
                if (data.getExtras() != null) {
                    deptChoiceList.clear();
                    ArrayList<Parcelable> list = data.getParcelableArrayListExtra("list");
                    for (Parcelable obj : list) {
                        deptChoiceList.add((ChoiceDeptVO.RtDataBean) obj);
                    }
                }
                // The label is rebuilt from the whole list, each name followed by two spaces, for
                // example "A  B  ".
                StringBuilder deptNames = new StringBuilder();
                for (HasID id : deptChoiceList) {
                    ChoiceDeptVO.RtDataBean bean = (id instanceof ChoiceDeptVO.RtDataBean ? (ChoiceDeptVO.RtDataBean) id : null);
                    deptNames.append(bean.getName() + "  ");
                }
                tvDept.setText(deptNames.toString());

                break;

            // Same handling as departments, with person beans.
            case PERSON_CHOICE:
                if (data == null) {
                    return;
                }
                if (data.getExtras() != null) {
                    personChoiceList.clear();
                    ArrayList<Parcelable> list = data.getParcelableArrayListExtra("list");
                    for (Parcelable obj : list) {
                        personChoiceList.add((ChoicePersonVO.RtDataBean) obj);
                    }
                }
                StringBuilder personNames = new StringBuilder();
                for (ChoicePersonVO.RtDataBean rtDataBean : personChoiceList) {
                    personNames.append(rtDataBean.getName() + "  ");
                }
                tvPerson.setText(personNames.toString());

                break;
            // Roles use the same bean class as departments, so the same cast and label building
            // apply.
            case CHARA_CHOICE:
                if (data == null){
                    return;
                }
                if (data.getExtras() != null) {
                    charaChoiceList.clear();
                    ArrayList<Parcelable> list = data.getParcelableArrayListExtra("list");
                    for (Parcelable obj : list) {
                        charaChoiceList.add((ChoiceDeptVO.RtDataBean) obj);
                    }
                }
                StringBuilder charaNames = new StringBuilder();
                for (HasID id : charaChoiceList) {
                    ChoiceDeptVO.RtDataBean bean = (id instanceof ChoiceDeptVO.RtDataBean ? (ChoiceDeptVO.RtDataBean) id : null);
                    charaNames.append(bean.getName() + "  ");
                }
                tvChara.setText(charaNames.toString());

                break;
        }

    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // Minute precision in the default time zone; this exact text is sent as newsTime and
        // compared against "未选择" when saving.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = new Date(millseconds);
        String time = format.format(date);
        tvTime.setText(time);
    }
}
