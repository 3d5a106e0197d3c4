/*
 * Shows the user's video meetings in a RecyclerView. init starts a POST request for the meeting
 * list and reads the saved user name. The response comes back through onCallBackFromThread under
 * GET_MEETING and fills the list that the adapter shares. Tapping a meeting only goes ahead when
 * its timeState is 1; otherwise the user sees a toast.
 */
package com.alnenix.app.activity.hst;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import com.MyApp;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alnenix.app.R;
import com.alnenix.app.adapter.MeetingAdapter;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.config.Settings;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.MeetingVo;

import java.util.ArrayList;
import java.util.List;

public class MeetingListActivity extends BaseActivity implements MeetingAdapter.MeetingListener{

    private MeetingAdapter adapter;
    private RecyclerView meetingListView;
    private MyApp myApp;
    /**
     * The adapter holds this same list instance, so it must be changed in place and then notified,
     * never replaced.
     */
    private List<MeetingVo.RowsBean> list;
    /**
     * This request code ties the response in onCallBackFromThread back to the meeting-list
     * request.
     */
    private static final int GET_MEETING = 1105;
    private String userName = "";
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_meeting_list);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void init() {
        myApp = MyApp.getInstance();
        setNavigationTitle("视频会议");
        list = new ArrayList<>();
        adapter = new MeetingAdapter(context, list,this);
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/vmeeting/getMyMeetings.action", getDefaultParam(), GET_MEETING);

        String user_name = SharedUtil.getString(context, "user_name", "");
        // When no user name has been saved, "aa" is used instead.
        if(!"".equals(user_name)){
            userName = user_name;
        }else{
            userName = "aa";
        }

    }

    @Override
    public void initView() {
        meetingListView = (RecyclerView) findViewById(R.id.meetingListView);
        meetingListView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    public void initValue() {
        // This attaches the adapter that init created.
        meetingListView.setAdapter(adapter);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCode) {
        super.onCallBackFromThread(result, requestCode);
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_MEETING:
                MeetingVo meetingVo = null;
                try {
                    // When parsing fails, the error is logged and meetingVo stays null, so the
                    // failure toast below is shown.
                    meetingVo = gson.fromJson(result,MeetingVo.class);
                } catch (JsonParseException e) {
                    Log.e(TAG, "onCallBackFromThread: ", e);
                }
                // A null response or an empty row list counts as failure: the rows already shown
                // stay as they are and a toast is shown.
                if(null != meetingVo && null != meetingVo.getRows() && meetingVo.getRows().size() > 0){
                    list.clear();
                    list.addAll(meetingVo.getRows());
                    adapter.notifyDataSetChanged();
                }else{
                    showToast("请求数据失败，请稍后重试");
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position) {
        // The null check comes first so the comparison with 1 never runs on a missing timeState.
        // Only timeState 1 lets the user join; any other value shows the "outside the valid
        // meeting period" toast.
        if(null != list.get(position).getTimeState() && list.get(position).getTimeState() == 1){
            String meetingRoom = list.get(position).getMeetingRoom();
            Log.e(TAG, "onItemClick: " + Settings.getInstance().getDefaultHSTHost() );
            Log.e(TAG, "onItemClick: " + Settings.getInstance().getDefaultHSTPort() );
            Log.e(TAG, "onItemClick: " + userName );
            Log.e(TAG, "onItemClick: " + meetingRoom );

        }else{
            showToast("不在会议有效期内，无法加入");
        }
    }
}
