/*
 * Shows one journal entry, whose id comes from the intent extras, together with its attachments.
 * Every onResume posts for the entry again, so returning from the edit screen reloads it. The
 * callback fills the text views and rebuilds the attachment rows. Tapping a row offers view,
 * download or cancel, and hands the first two to DownLoadUtil. The modify button is shown only
 * when Attribution is 1, and it opens AddJournalActivity with the same id.
 */
package com.alnenix.app.activity.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.DownLoadUtil;
import com.alnenix.app.vo.JournalDetailVO;

import java.util.ArrayList;

public class JournalDetailActivity extends BaseActivity {

    private Button btnModify;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvName;
    private TextView tvContent;
    private TextView tvCreateTime;
    private TextView tvModifyTime;
    private LinearLayout llAttachment;
    private final int GET_DETAIL = 1000;
    private String sid;
    /**
     * Read with getInt, so a value put as a string yields the default 0.
     */
    private int Attribution = 0;//为1时显示修改按钮，默认为0


    @Override
    public void init() {

        sid = this.getIntent().getExtras().getString("sid");
        Attribution = this.getIntent().getExtras().getInt("Attribution",0);

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_journal_detail);

    }

    @Override
    public void initView() {
        btnModify = (Button) findViewById(R.id.btnModify);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvType = (TextView) findViewById(R.id.tvType);
        tvName = (TextView) findViewById(R.id.tvName);
        tvContent = (TextView) findViewById(R.id.tvContent);
        tvCreateTime = (TextView) findViewById(R.id.tvCreateTime);
        tvModifyTime = (TextView) findViewById(R.id.tvModifyTime);
        llAttachment = (LinearLayout) findViewById(R.id.llAttachment);

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        // Any value other than 1, including the default 0, hides the modify button.
        if (Attribution != 1){
            btnModify.setVisibility(View.GONE);
        }

    }

    /**
     * The request is sent here rather than in initValue, so it runs each time the screen comes
     * back to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<RequestParam> defaultParam = getDefaultParam();
        defaultParam.add(new RequestParam("sid", sid));
        startHttpRequest("POST", URL_BASE + "/mobileDiaryController/getDiaryById.action", defaultParam, GET_DETAIL);

    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);

        Gson gson = new Gson();
        switch (requestCode) {
            case GET_DETAIL:
                JournalDetailVO vo = gson.fromJson(result, JournalDetailVO.class);
                tvTitle.setText(vo.getRtData().getTitle());
                // A type of 1 is labeled personal; every other value, including 0, is labeled
                // work.
                if (vo.getRtData().getType() == 1){
                    tvType.setText(R.string.journal_type_person);
                }else {
                    tvType.setText(R.string.journal_type_work);
                }

                tvName.setText(getString(R.string.macker) + vo.getRtData().getCreateUserName());
                // The content is HTML, rendered as styled text instead of showing the raw tags.
                tvContent.setText(Html.fromHtml(vo.getRtData().getContent()));


                tvCreateTime.setText(getString(R.string.journal_create_time) + vo.getRtData().getCreateTimeDesc());
                tvModifyTime.setText(getString(R.string.journal_modify_time) + vo.getRtData().getWriteTimeDesc());
                // Old rows are removed first, because each resume reloads the entry and would
                // otherwise add its attachments again.
                llAttachment.removeAllViews();

                // With no attachment list in the response, the area stays empty.
                if (vo.getRtData().getAttacheModels() != null)
                    addAttachment(vo);
                break;
            case 2000:
                DialogUtil.showProgressBar(JournalDetailActivity.this, "", 100, false, null);
                break;
        }
    }

    /**
     * Builds one row per attachment, with the same icon choice and the same three-option dialog as
     * the mail screen, but every choice goes through DownLoadUtil.
     */
    private void addAttachment(final JournalDetailVO vo) {
        for (final JournalDetailVO.RtDataBean.AttacheModelsBean bean : vo.getRtData().getAttacheModels()) {
            View view = getLayoutInflater().inflate(R.layout.view_attache_models, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.ivPic);

            TextView tvName = (TextView) view.findViewById(R.id.tvName);
            tvName.setText(bean.getFileName());

            String fileName = bean.getFileName();
            // The text after the last dot, lower-cased, picks the icon; for example, "plan.PDF"
            // gives "pdf" and the txt icon, and a name without a dot falls through to the rar
            // icon.
            String lowerCase = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length()).toLowerCase();
            if (lowerCase.equals("")) {
                //以点结尾的文件名不设置图标
            } else if (lowerCase.equals("doc") || lowerCase.equals("docx")) {
                ivPic.setImageResource(R.drawable.icon_word);
            } else if (lowerCase.equals("xls") || lowerCase.equals("xlsx")) {
                ivPic.setImageResource(R.drawable.icon_excel);
            } else if (lowerCase.equals("ppt") || lowerCase.equals("pptx")) {
                ivPic.setImageResource(R.drawable.icon_ppt);
            } else if (lowerCase.equals("pdf") || lowerCase.equals("txt")) {
                ivPic.setImageResource(R.drawable.icon_txt);
            } else if (lowerCase.equals("jpg") | lowerCase.equals("jpeg") | lowerCase.equals("png") | lowerCase.equals("gif")) {
                ivPic.setImageResource(R.drawable.icon_pic);
            } else {
                ivPic.setImageResource(R.drawable.icon_rar);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only item 0 (查看) sets isView. Any other item than 0 or 1
                            // returns without a download.
                            boolean isView = false;
                            switch (which) {
                                case 0:
                                    isView = true;
                                    break;
                                case 1:
                                    break;
                                default:
                                    return;
                            }

                            ArrayList<RequestParam> defaultParam = getDefaultParam();
                            defaultParam.add(new RequestParam("yxq_file_name", bean.getFileName()));
                            defaultParam.add(new RequestParam("id", bean.getSid() + ""));

                            // isView is true only for item 0; otherwise the file is saved to the
                            // phone's file center.
                            DownLoadUtil.download(getApplicationContext(), URL_BASE + "/attachmentController/downFile.action", defaultParam, isView);
                        }
                    };
                    new AlertDialog.Builder(JournalDetailActivity.this)
                            .setTitle("下载选项")
                            .setItems(new String[]{"查看", "下载到手机文件中心", "取消"}, listener)
                            .create()
                            .show();
                }
            });
            llAttachment.addView(view);
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()) {
            case R.id.btnModify:
                // way "1" and the entry's sid tell AddJournalActivity which entry to load, and
                // onResume here refreshes the view when it closes.
                Intent intent = new Intent(JournalDetailActivity.this, AddJournalActivity.class);
                Bundle bundle = new Bundle();

                bundle.putString("way", "1");
                bundle.putString("sid", sid);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
        }

    }


    @Override
    public void onDownLoadProgress(int total, int saved) {
        super.onDownLoadProgress(total, saved);
        DialogUtil.updateProgressBar(total);
    }
}
