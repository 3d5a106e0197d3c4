/*
 * Runs the meeting-application screen with three swipeable tabs, today, tomorrow and a chosen
 * date, each a NewMeetingFragment. initValue asks the server for the meeting-room auditors, and
 * the reply, routed by GET_APPLY_LIST, replaces the public applyList. The pager adapter creates
 * each fragment once, keeps it in a field, and passes its tab index as the "position" argument so
 * the fragment knows which tab it serves.
 */
package com.alnenix.app.activity.app.mymeeting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.mymeeting.framgent.NewMeetingFragment;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.vo.MeetingApplyVO;

import java.util.ArrayList;

/**
 * 新建会议Activity
 */
public class NewMeetingActivity extends BaseActivity {
    /**
     * Step code that routes the auditor reply in onCallBackFromThread.
     */
    private static final int GET_APPLY_LIST = 1000;

    private TabLayout tabLayout;
    private ViewPager pager;
    private MeetingFragmentAdapter adapter;
    private NewMeetingFragment fragmentToday;
    private NewMeetingFragment fragmentTomorrow;
    private NewMeetingFragment fragmentAnyday;
    /**
     * Public, so code outside this activity can read the auditor list. Its contents are replaced
     * each time the reply arrives.
     */
    public ArrayList<MeetingApplyVO.RtDataBean> applyList = new ArrayList<MeetingApplyVO.RtDataBean>();

    @Override
    public void initValue() {
        showLoadingDialog();
        startHttpRequest("POST", "/meetManage/getMeetroomAuditors.action", getDefaultParam(), GET_APPLY_LIST);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_new_meeting);
    }

    @Override
    public void initView() {
        pager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MeetingFragmentAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Tab titles are taken from the adapter's getPageTitle.
        tabLayout.setupWithViewPager(pager);

        setNavigationTitle("会议申请");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void init() {

    }

    @Override
    public void onCallBackFromThread(String result, int step) {
        // The loading dialog opened in initValue is closed before the reply is parsed.
        super.onCallBackFromThread(result, step);
        dismissDialog();
        Gson gson = new Gson();
        switch (step) {
            case GET_APPLY_LIST:
                // Cleared first, so a reply that parses to null or lacks rtData leaves the list
                // empty instead of keeping old entries.
                applyList.clear();
                MeetingApplyVO applyVO = gson.fromJson(result, MeetingApplyVO.class);
                // Gson returns null for empty input, so both checks guard the addAll.
                if (applyVO != null && applyVO.getRtData() != null) {
                    applyList.addAll(applyVO.getRtData());
                }
                break;


        }
    }

    /**
     * Three pages map to tabs 0 today, 1 tomorrow and 2 chosen date. Each fragment is built on
     * first request and then reused.
     */
    class MeetingFragmentAdapter extends FragmentPagerAdapter {

        public MeetingFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = null;
            NewMeetingFragment meetingFragment = null;
            switch (position) {
                case 0:
                    if (fragmentToday == null) {
                        fragmentToday = new NewMeetingFragment();
                        bundle = new Bundle();
                        // The tab index is the only argument each fragment receives.
                        bundle.putInt("position", position);
                        fragmentToday.setArguments(bundle);
                    }
                    meetingFragment = fragmentToday;
                    break;
                case 1:
                    if (fragmentTomorrow == null) {
                        fragmentTomorrow = new NewMeetingFragment();
                        bundle = new Bundle();
                        bundle.putInt("position", position);
                        fragmentTomorrow.setArguments(bundle);
                    }
                    meetingFragment = fragmentTomorrow;
                    break;
                case 2:
                    if (fragmentAnyday == null) {
                        fragmentAnyday = new NewMeetingFragment();
                        bundle = new Bundle();
                        bundle.putInt("position", position);
                        fragmentAnyday.setArguments(bundle);
                    }
                    meetingFragment = fragmentAnyday;
                    break;
            }
            return meetingFragment;
        }

        @Override
        public int getCount() {
            // Must match the three cases handled in getItem and getPageTitle.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position outside 0 to 2 gets an empty title.
            String string = "";
            switch (position) {
                case 0:
                    string = getString(R.string.today);
                    break;
                case 1:
                    string = getString(R.string.tomorrow);
                    break;
                case 2:
                    string = getString(R.string.choice_date);
                    break;
            }
            return string;
        }
    }
}
