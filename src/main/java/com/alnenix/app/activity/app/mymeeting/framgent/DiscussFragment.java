/*
 * Shows and posts the discussion thread for one meeting, identified by the "sid" argument. The
 * first load appends the fetched thread to the adapter. Sending a message is followed by a second
 * fetch of the whole thread, which replaces the list, scrolls to the newest entry and closes the
 * loading dialog. All three HTTP replies arrive in onCallBackFromThread, which tells them apart by
 * request code.
 */
package com.alnenix.app.activity.app.mymeeting.framgent;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.mymeeting.adapter.MeetingDiscussAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.MeetingDescussVO;

import java.util.ArrayList;

public class DiscussFragment extends BaseFragment implements View.OnClickListener {
    /**
     * The meeting id is read from the arguments in init and sent as the "sid" parameter with every
     * request. It stays null if the bundle lacks that key.
     */
    String sid;
    private ListView lvContent;
    private MeetingDiscussAdapter adapter;
    private EditText edtDiscuss;
    private Button btnSend;
    /**
     * Each reply's code selects its branch in onCallBackFromThread, so these three values must
     * stay distinct.
     */
    private static final int GET_DISCUSS = 1000;
    private static final int SEND_DISCUSS = 1002;
    private static final int GET_NEW_DISCUSS = 1003;

    @Override
    public void init() {
        Bundle bundle = getArguments();
        // Without arguments there is no meeting to show, so the host activity is finished and sid
        // is left unset.
        if (bundle == null) {
            getActivity().finish();
            return;
        }
        sid = bundle.getString("sid");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discuss, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new MeetingDiscussAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
        edtDiscuss = (EditText) findViewById(R.id.edtDiscuss);
        btnSend = (Button) findViewById(R.id.btnSend);
    }

    @Override
    public void initListener() {
        btnSend.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", sid));
        // GET_DISCUSS only appends results, so it fits the first load into an empty adapter.
        startHttpRequest("POST", "/meetManage/getMeetingTopic.action", params, GET_DISCUSS);
    }

    @Override
    public void onCallBackFromThread(String result, int requstCode) {
        super.onCallBackFromThread(result, requstCode);
        Gson gson = new Gson();
        MeetingDescussVO vo;
        switch (requstCode) {
            case GET_DISCUSS:
                vo = gson.fromJson(result, MeetingDescussVO.class);
                // This branch adds to whatever the adapter already holds, with no clear first,
                // unlike GET_NEW_DISCUSS.
                adapter.addLast(vo.getRtData());
                break;
            case SEND_DISCUSS:
                // The add reply body is not parsed; any reply with this code starts a fresh fetch
                // of the whole thread.
                getNewList();
                break;
            case GET_NEW_DISCUSS:
                vo = gson.fromJson(result, MeetingDescussVO.class);
                // The refetch returns the full thread, including entries already shown, so
                // clearing first keeps them from appearing twice.
                adapter.clear();
                adapter.addLast(vo.getRtData());
                // Scrolls to the last index; for example, 5 entries select position 4. An empty
                // list passes -1.
                lvContent.setSelection(adapter.getCount() - 1);
                // Closes the dialog opened when the message was sent, which stays up through both
                // the add request and the refetch.
                dismissDialog();
                break;
            default:
                break;
        }
    }

    private void getNewList() {
        showLoadingDialog();
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("sid", sid));
        startHttpRequest("POST", "/meetManage/getMeetingTopic.action", params, GET_NEW_DISCUSS);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSend:
                String content = edtDiscuss.getText().toString();
                // Empty input shows a short toast (0 is Toast.LENGTH_SHORT) asking for content,
                // and nothing is sent.
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getActivity(), "请输入内容", 0).show();
                    break;
                }
                ArrayList<RequestParam> params = getDefaultParam();
                params.add(new RequestParam("sid", sid));
                params.add(new RequestParam("content", content));

                startHttpRequest("POST", "/meetManage/addMeetingTopic.action", params,
                        SEND_DISCUSS);
                showLoadingDialog();
                // The field is cleared as soon as the request starts, before any reply, so the
                // typed text is lost if the send fails.
                edtDiscuss.setText("");
                break;
            default:
                break;
        }
    }
}
