/*
 * Composes and sends an email: the screen collects a subject, body, internal "to" and copy
 * recipients, external addresses and attachments, then posts them all in one upload request. init
 * reads an optional source email (JSON in "obj") and a mode in "type". initValue needs both that
 * state and the views found in initView, and uses them to prefill the subject, recipients, HTML
 * body and the source email's existing attachments. Recipient lists come back from
 * PersonChoiceActivity through onActivityResult, and files picked in FilePickerDialog are fed into
 * that same method under request code 999. Each list sits beside a LinearLayout that a refresh
 * method rebuilds from it, and the send button joins the lists into request parameters.
 */
package com.alnenix.app.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.PersonChoiceActivity;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.ChoiceDeptVO;
import com.alnenix.app.vo.ChoicePersonVO;
import com.alnenix.app.vo.EmailDetailVO;
import com.alnenix.app.widget.view.filepicker.controller.DialogSelectionListener;
import com.alnenix.app.widget.view.filepicker.model.DialogProperties;
import com.alnenix.app.widget.view.filepicker.view.FilePickerDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AddEmailActivity extends BaseActivity {

    /**
     * Request codes for the two person-picker launches; onActivityResult tells them apart from the
     * file code 999, while 1024 is used only for the send request.
     */
    private static final int RECEIVED_CHOICE = 1050;
    private static final int COPY_CHOICE = 1060;
    private EditText edtSubject;
    private EditText edtContent;
    /**
     * Recipients shown on screen: for listAddressee and listCopyAddressee the send joins each sid,
     * and for listOutAddressee it joins each name.
     */
    private ArrayList<EmailPersonBean> listAddressee = new ArrayList<>();
    private ArrayList<EmailPersonBean> listCopyAddressee = new ArrayList<>();
    private ArrayList<EmailPersonBean> listOutAddressee = new ArrayList<>();
    private ArrayList<String> fileList = new ArrayList<>();
    private LinearLayout llAddress;
    private LinearLayout llAddressB;
    private LinearLayout llAddressC;
    private LinearLayout llExtra;
    private LinearLayout llExtra2;
    /**
     * Source email parsed from the "obj" extra; it stays null when the screen opens without
     * extras, and initValue and the send path then skip every use of it.
     */
    private EmailDetailVO vo;
    private WebView webView;
    /**
     * Mode from the "type" extra: "3" forwards, "2" replies to the sender plus the original copy
     * list, and any other value replies to the sender only (see initValue).
     */
    private String type = "0";
    private ArrayList<ChoiceDeptVO.RtDataBean> deptChoiceList = new ArrayList<>();
    private ArrayList<ChoiceDeptVO.RtDataBean> charaChoiceList = new ArrayList<>();
    /**
     * Selections last returned by PersonChoiceActivity; each is handed back to the picker as its
     * starting list and is the source from which listAddressee or listCopyAddressee is rebuilt.
     */
    private ArrayList<ChoicePersonVO.RtDataBean> receivedChoiceList = new ArrayList<>();
    private ArrayList<ChoicePersonVO.RtDataBean> copyChoiceList = new ArrayList<>();
    /**
     * Absolute paths of newly picked files, in pick order; they are joined for the "file"
     * parameter and mirrored one row each in llExtra.
     */
    private ArrayList<String> file_path=new ArrayList<>();
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_add_email);
    }

    @Override
    public void init() {
        setNavigationTitle("写邮件");
        setNavigationRrightButtom(R.string.send, R.color.white);
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            String str = bundle.getString("obj");
            vo = new Gson().fromJson(str, EmailDetailVO.class);

            type = bundle.getString("type");

            // the default value marks a missing "sid" extra
            String sender = bundle.getString("sid", "yuxiaoqiniburfuiwo");
            if (!sender.equals("yuxiaoqiniburfuiwo")) {
                EmailPersonBean bean = new EmailPersonBean();
                bean.sid = sender;
                bean.name = bundle.getString("userName");
                bean.email = bundle.getString("userName");

                // Only the picker selection receives the sender, with both user id and id set to
                // the sid. It becomes a listAddressee entry only if onActivityResult later gets it
                // back in the picker's list.
                ChoicePersonVO.RtDataBean dataBean = new ChoicePersonVO.RtDataBean();
                dataBean.setUserId(sender);
                dataBean.setId(sender);
                dataBean.setName(bean.name);
                receivedChoiceList.add(dataBean);
            }
        }
    }

    @Override
    public void initView() {
        llAddress = (LinearLayout) findViewById(R.id.llAddressee);
        llAddressB = (LinearLayout) findViewById(R.id.llAddresseeB);
        llAddressC = (LinearLayout) findViewById(R.id.llAddresseeC);
        llExtra = (LinearLayout) findViewById(R.id.llExtra);
        llExtra2 = (LinearLayout) findViewById(R.id.llExtra2);
        edtContent = (EditText) findViewById(R.id.edtContent);
        edtSubject = (EditText) findViewById(R.id.edtSubject);
        webView = (WebView) findViewById(R.id.webView);


    }

    @Override
    public void initValue() {
        // Forwarding leaves the recipient lists empty. Both reply modes put the original sender
        // first in the to list, showing the sender name and sending the user id as sid.
        if (vo != null) {
            final EmailDetailVO.RtDataBean rtData = vo.getRtData();
            if (type.equals("3")) {
                edtSubject.setText("转发: " + vo.getRtData().getSubject());
            } else if (type.equals("2")) {
                edtSubject.setText("Re: " + vo.getRtData().getSubject());
                EmailPersonBean bean = new EmailPersonBean();
                bean.email = rtData.getFromUserName();
                bean.name = rtData.getFromUserName();
                bean.sid = "" + rtData.getFromUserId();
                listAddressee.add(bean);
                // Reply-all moves the original copy users into the to list, not the copy list; for
                // these entries the shown text is the sid, because email is set from getSid.
                for (EmailDetailVO.RtDataBean.UserListBean o : vo.getRtData().getCopyUserList()) {
                    EmailPersonBean emailPersonBean = new EmailPersonBean();
                    emailPersonBean.email = o.getSid();
                    emailPersonBean.name = o.getUserName();
                    emailPersonBean.sid = "" + o.getSid();
                    listAddressee.add(emailPersonBean);
                }
                refrashLL1();
            } else {
                edtSubject.setText("Re: " + vo.getRtData().getSubject());
                EmailPersonBean bean = new EmailPersonBean();
                bean.email = rtData.getFromUserName();
                bean.name = rtData.getFromUserName();
                bean.sid = "" + rtData.getFromUserId();
                listAddressee.add(bean);
                refrashLL1();
            }

            // Existing attachments go to llExtra2 and are sent back as attachment_id_old; the
            // original HTML body is shown in the WebView as UTF-8, while edtContent holds only the
            // new text.
            initExtra(vo.getRtData().getAttachMentModel());
            webView.loadData(vo.getRtData().getContent(), "text/html; charset=UTF-8", null);

        }
        // Runs even without a source email, so llAddress starts empty; in the reply modes it
        // repeats the same rebuild.
        refrashLL1();
    }

    @Override
    public void initListener() {

    }

    @Override
    public synchronized void onCallBackFromThread(String result, int requestType) {
        super.onCallBackFromThread(result, requestType);
        // 1024 is the request code passed with the send request, so a reply with it shows a toast
        // and closes the screen; other codes go only to the base class.
        if (requestType == 1024) {
            Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Launches the picker with the current to selection under "list"; the result comes
            // back to onActivityResult as RECEIVED_CHOICE.
            case R.id.btnAddAddressee:
                Intent intent = new Intent(this, PersonChoiceActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putParcelableArrayList("list", receivedChoiceList);
                intent.putExtras(mBundle);
                startActivityForResult(intent, RECEIVED_CHOICE);
                break;
            case R.id.btnAddAddresseeB:
                Intent intent2 = new Intent(this, PersonChoiceActivity.class);
                Bundle mBundle2 = new Bundle();
                mBundle2.putParcelableArrayList("list", copyChoiceList);
                intent2.putExtras(mBundle2);
                startActivityForResult(intent2, COPY_CHOICE);
                break;
            case R.id.btnAddExtra:
                // The picker starts at /sdcard, which is also its error directory, and gets null
                // extensions.
                DialogProperties properties = new DialogProperties();
                properties.selection_mode = 0;
                properties.selection_type = 0;
                properties.root = new File("/sdcard");
                properties.error_dir = new File("/sdcard");
                properties.extensions = null;
                this.filePickerDialog = new FilePickerDialog(this, properties);
                this.filePickerDialog.setTitle("Select a File");
                this.filePickerDialog.setDialogSelectionListener(new DialogSelectionListener() {

                    @Override
                    public void onSelectedFilePaths(String[] files) {
                        // each picked file is handed over as a result with request code 999
                        for (String filePath : files) {
                            final Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            bundle.putString("path", filePath);
                            intent.putExtras(bundle);
                            // Calling onActivityResult directly reuses the path-adding code of a
                            // real result; RESULT_OK together with request code 999 is what makes
                            // that branch run.
                            onActivityResult(999, RESULT_OK, intent);
                        }
                    }
                });
                this.filePickerDialog.show();
                break;

            case R.id.btnAddresseeC:
                // Only callback order 1 adds the entered text, used as sid, name and email alike,
                // to the external recipients; refrashLL3 then lists it.
                DialogUtil.showTwoBtnEdtDialog(AddEmailActivity.this, "取消", "应用", "添加一个外部邮箱", new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int order, Object obj) {
                        if (order == 1) {
                            EmailPersonBean bean = new EmailPersonBean();
                            String data = (String) obj;
                            bean.email = data;
                            bean.sid = data;
                            bean.name = data;
                            listOutAddressee.add(bean);
                            refrashLL3();
                        }
                    }
                });
                break;
            case R.id.navigation_right_btn:
                // Send checks run in order: subject, then content, then at least one to or
                // external recipient. The first failure shows a toast and sends nothing, and copy
                // recipients alone do not pass the recipient check.
                StringBuilder tos = new StringBuilder();
                StringBuilder copyTos = new StringBuilder();
                StringBuilder outTos = new StringBuilder();
                StringBuilder files = new StringBuilder();
                StringBuilder attachIds = new StringBuilder();
                String subject = edtSubject.getText().toString();
                if (TextUtils.isEmpty(subject)) {
                    Toast.makeText(this, "请输入主题", Toast.LENGTH_SHORT).show();
                    return;
                }
                String content = edtContent.getText().toString();
                if (TextUtils.isEmpty(edtContent.getText().toString())) {
                    Toast.makeText(this, "请输入内容", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (listAddressee.size() == 0 && listOutAddressee.size() == 0) {
                    Toast.makeText(this, "请选择联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Each list is joined with no trailing separator, e.g. sids 12 and 34 give
                // "12,34"; an empty list gives an empty string, which is still sent.
                for (int i = 0; i < listAddressee.size(); i++) {
                    tos.append(listAddressee.get(i).sid);
                    if (i != listAddressee.size() - 1) {
                        tos.append(",");
                    }
                }

                for (int i = 0; i < listCopyAddressee.size(); i++) {
                    copyTos.append(listCopyAddressee.get(i).sid);
                    if (i != listCopyAddressee.size() - 1) {
                        copyTos.append(",");
                    }
                }

                // External recipients are joined with ";" instead of ",", so names p and q give
                // "p;q".
                for (int i = 0; i < listOutAddressee.size(); i++) {
                    outTos.append(listOutAddressee.get(i).name);
                    if (i != listOutAddressee.size() - 1) {
                        outTos.append(";");
                    }
                }

                // File paths are joined with the marker "=>-<=", so picks /a.txt and /b.pdf give
                // "/a.txt=>-<=/b.pdf".
                for (int i = 0; i < file_path.size(); i++) {
                    files.append(file_path.get(i));
                    if (i != file_path.size() - 1) {
                        files.append("=>-<=");
                    }
                }


                ArrayList<RequestParam> params = getDefaultParam();

                // With a source email, its sid is added, and the ids of whatever attachments
                // remain in its list after deletions in initExtra are joined into
                // attachment_id_old. Without one, that parameter is sent empty.
                if (vo != null) {
                    params.add(new RequestParam("sid", "" + vo.getRtData().getSid()));

                    for (int i = 0; i < vo.getRtData().getAttachMentModel().size(); i++) {
                        attachIds.append(vo.getRtData().getAttachMentModel().get(i).getSid());
                        if (i != vo.getRtData().getAttachMentModel().size() - 1) {
                            attachIds.append(",");
                        }
                    }

                }
                params.add(new RequestParam("subject", subject));
                params.add(new RequestParam("userListIds", tos.toString()));
                params.add(new RequestParam("copyUserListIds", copyTos.toString()));
                params.add(new RequestParam("externalInput", outTos.toString()));
                params.add(new RequestParam("content", content));
                params.add(new RequestParam("file", files.toString()));
                params.add(new RequestParam("attachment_id_old", attachIds.toString()));

                // Request code 1024 ties the reply to the check in onCallBackFromThread.
                startHttpRequest("UPLOAD", URL_BASE + "/mobileEmailController/addOrUpdate.action", params, 1024);
                break;
        }
    }


    /**
     * Rebuilds every external recipient row from listOutAddressee. Tapping a row removes that bean
     * and rebuilds again; the removal matches by identity, since EmailPersonBean does not override
     * equals.
     */
    public void refrashLL3() {
        llAddressC.removeAllViews();
        for (int i = 0; i < listOutAddressee.size(); i++) {
            final EmailPersonBean bean2 = listOutAddressee.get(i);
            View contentView2 = getLayoutInflater().inflate(R.layout.item_email_addressee, null);
            TextView tvAddressee2 = (TextView) contentView2.findViewById(R.id.tvAddressee);
            tvAddressee2.setText(bean2.email);
            contentView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listOutAddressee.remove(bean2);
                    refrashLL3();
                }
            });
            llAddressC.addView(contentView2);
        }

    }

    /**
     * To rows, and copy rows in refrashLL2, are display-only with no click handler; they change
     * only when their list is rebuilt by initValue or a picker result.
     */
    public void refrashLL1() {
        llAddress.removeAllViews();
        for (EmailPersonBean bean : listAddressee) {
            View contentView = getLayoutInflater().inflate(R.layout.item_email_addressee, null);
            TextView tvAddressee = (TextView) contentView.findViewById(R.id.tvAddressee);
            tvAddressee.setText(bean.email);
            llAddress.addView(contentView);
        }
    }

    public void refrashLL2() {
        llAddressB.removeAllViews();
        for (EmailPersonBean bean : listCopyAddressee) {
            View contentView = getLayoutInflater().inflate(R.layout.item_email_addressee, null);
            TextView tvAddressee = (TextView) contentView.findViewById(R.id.tvAddressee);
            tvAddressee.setText(bean.email);
            llAddressB.addView(contentView);
        }
    }


    /**
     * Recipient entry: sid is what the send joins for to and copy lists, name is what it joins for
     * external ones, and email is the text shown in a row. As a non-static inner class, each
     * instance holds a reference to the activity.
     */
    public class EmailPersonBean {
        public String sid = "";
        public String name = "";
        public String email = "";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker results replace rather than add: when extras exist, the stored selection is
        // swapped for the returned "list", then the whole to list is rebuilt from it, dropping any
        // entries initValue put there. A null intent returns early and leaves everything
        // unchanged.
        switch (requestCode) {
            case RECEIVED_CHOICE:
                if (data == null) return;
                if (data.getExtras() != null) {
                    receivedChoiceList.clear();
                    for (Parcelable parcelable : data.getParcelableArrayListExtra("list")) {
                        receivedChoiceList.add((ChoicePersonVO.RtDataBean) parcelable);
                    }
                }

                StringBuilder resId = new StringBuilder();
                listAddressee.clear();
                // Each selected person is shown by name and sent by getId.
                for (ChoicePersonVO.RtDataBean bean : receivedChoiceList) {
                    resId.append(bean.getName() + "  ");
                    EmailPersonBean emailPersonBean = new EmailPersonBean();
                    emailPersonBean.email = bean.getName();
                    emailPersonBean.name = bean.getName();
                    emailPersonBean.sid = bean.getId();
                    listAddressee.add(emailPersonBean);
                }
                refrashLL1();
                break;
            case COPY_CHOICE:
                if (data == null) return;
                if (data.getExtras() != null) {
                    copyChoiceList.clear();
                    for (Parcelable parcelable : data.getParcelableArrayListExtra("list")) {
                        copyChoiceList.add((ChoicePersonVO.RtDataBean) parcelable);
                    }
                }
                StringBuilder resId2 = new StringBuilder();
                listCopyAddressee.clear();
                for (ChoicePersonVO.RtDataBean bean : copyChoiceList) {
                    resId2.append(bean.getName() + "  ");
                    EmailPersonBean emailPersonBean = new EmailPersonBean();
                    emailPersonBean.email = bean.getName();
                    emailPersonBean.name = bean.getName();
                    emailPersonBean.sid = bean.getId();
                    listCopyAddressee.add(emailPersonBean);
                }
                refrashLL2();
                break;
        }

        // Request code 999 has no switch case, so it reaches only this check. It comes from the
        // file-picker callback in onClick, which always passes RESULT_OK and a "path" extra.
        if (resultCode == RESULT_OK && requestCode == 999) {
            Bundle bundle = data.getExtras();
            String filePath = bundle.getString("path");
            File bean=new File(filePath);
            // The same absolute path string goes into file_path and into addExtraView, so the
            // row's delete handler can later remove it by equality.
            file_path.add(bean.getAbsolutePath());

            addExtraView(bean.getAbsolutePath());

        }
    }

    /**
     * Appends one row for a new attachment without clearing llExtra, so refrashExtra must clear
     * first when rebuilding. Tapping the row asks for confirmation; on order 0 it removes the
     * first equal path from file_path and redraws all rows.
     */
    public void addExtraView(final String path) {
        View contentView = getLayoutInflater().inflate(R.layout.view_attache_models, null);
        ImageView ivPic = (ImageView) contentView.findViewById(R.id.ivPic);
        TextView tvName = (TextView) contentView.findViewById(R.id.tvName);
        final File bean=new File(path);

        tvName.setText(bean.getName());
        String name = bean.getName();
        // The extension is the text after the last dot, lowercased: "Report.DOCX" gives "docx" and
        // the Word icon. A name with no dot gives the whole name (lastIndexOf is -1, plus 1 is 0),
        // so "README" becomes "readme" and gets the archive icon. A trailing dot gives "" and
        // leaves the layout's own image.
        String m = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
        if ("".equals(m)) {

        } else if (m.equals("doc") || m.equals("docx")) {
            ivPic.setImageResource(R.drawable.icon_word);
        } else if (m.equals("xls") || m.equals("xlsx")) {
            ivPic.setImageResource(R.drawable.icon_excel);
        } else if (m.equals("ppt") || m.equals("pptx")) {
            ivPic.setImageResource(R.drawable.icon_ppt);
        } else if (m.equals("pdf") || m.equals("txt")) {
            ivPic.setImageResource(R.drawable.icon_txt);
        } else if (m.equals("jpg") | m.equals("jpeg") | m.equals("png") | m.equals("gif")) {
            ivPic.setImageResource(R.drawable.icon_pic);
        } else {
            ivPic.setImageResource(R.drawable.icon_rar);
        }

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showTipDialog(AddEmailActivity.this, "确定删除附件?", bean.getName(), true, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int order, Object obj) {
                        if (order == 0) {
                            file_path.remove(path);
                            refrashExtra();
                        }
                    }
                });
            }
        });
        llExtra.addView(contentView);
    }

    /**
     * Rebuilds llExtra2 from the source email's attachment list, choosing icons the same way as
     * addExtraView. Deleting removes the bean from vo's own list and rebuilds from it, so the send
     * later leaves that attachment's sid out of attachment_id_old.
     */
    public void initExtra(List<EmailDetailVO.RtDataBean.AttachMentModelBean> list) {
        llExtra2.removeAllViews();
        for (int j = 0; j < list.size(); j++) {
            final EmailDetailVO.RtDataBean.AttachMentModelBean bean = list.get(j);
            View contentView = getLayoutInflater().inflate(R.layout.view_attache_models, null);
            ImageView ivPic = (ImageView) contentView.findViewById(R.id.ivPic);
            TextView tvName = (TextView) contentView.findViewById(R.id.tvName);
            tvName.setText(bean.getFileName());
            String name = bean.getFileName();

            String m = name.substring(name.lastIndexOf(".") + 1, name.length()).toLowerCase();
            if ("".equals(m)) {

            } else if (m.equals("doc") || m.equals("docx")) {
                ivPic.setImageResource(R.drawable.icon_word);
            } else if (m.equals("xls") || m.equals("xlsx")) {
                ivPic.setImageResource(R.drawable.icon_excel);
            } else if (m.equals("ppt") || m.equals("pptx")) {
                ivPic.setImageResource(R.drawable.icon_ppt);
            } else if (m.equals("pdf") || m.equals("txt")) {
                ivPic.setImageResource(R.drawable.icon_txt);
            } else if (m.equals("jpg") | m.equals("jpeg") | m.equals("png") | m.equals("gif")) {
                ivPic.setImageResource(R.drawable.icon_pic);
            } else {
                ivPic.setImageResource(R.drawable.icon_rar);
            }


            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirmation shows getAttachmentName, while the row shows getFileName.
                    DialogUtil.showTipDialog(AddEmailActivity.this, "确认删除附件？", bean.getAttachmentName(), true, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int order, Object obj) {
                            if (order == 0) {
                                vo.getRtData().getAttachMentModel().remove(bean);
                                initExtra(vo.getRtData().getAttachMentModel());
                            }
                        }
                    });
                }
            });
            llExtra2.addView(contentView);
        }
    }

    /**
     * Clears llExtra and re-adds one row per stored path, in order; the clear is needed because
     * addExtraView only appends.
     */
    public void refrashExtra() {
        llExtra.removeAllViews();
        for (String bean : file_path) {
           addExtraView(bean);
        }
    }

    /**
     * Created anew on each attach tap; the field holds the latest dialog.
     */
    FilePickerDialog filePickerDialog;

    @Override
    protected void onResume() {
        super.onResume();
    }
}
