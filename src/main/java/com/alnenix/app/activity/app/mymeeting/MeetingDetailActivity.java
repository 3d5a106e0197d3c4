/*
 * Shows one meeting in two swipeable pages, details and discussion, both built from the meeting
 * sid passed in the launching Intent. init reads sid and status from the extras, and initValue
 * uses status to decide whether to tell the server the meeting has been read. initView wires a
 * TabLayout to a ViewPager whose adapter creates each page fragment once and keeps it in an
 * activity field. initListener then shows the logged-in user's name on three overlay text views
 * when the login data has the watermark flag set to "1".
 */
package com.alnenix.app.activity.app.mymeeting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.MyApp;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.mymeeting.framgent.DiscussFragment;
import com.alnenix.app.activity.app.mymeeting.framgent.MeetingDetailFragment;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.LoginVO;
import com.alnenix.app.widget.view.LeanTextView;

import java.util.ArrayList;

public class MeetingDetailActivity extends BaseActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MeetingPagerAdapter adapter;
    /**
     * Each page fragment is created once by the adapter and then reused for later getItem calls.
     */
    private Fragment meetingDetailFramgent;
    private Fragment discussFramgent;
    private String sid;
    /**
     * Status value handed over by the meeting list; only 1 and 2 trigger the read-flag request.
     */
    private int status;
    private LeanTextView tvLogo1;
    private LeanTextView tvLogo2;
    private LeanTextView tvLogo3;
    private ArrayList<LeanTextView> logoList = new ArrayList<>();

    /**
     * status is filled in by init; while it is still 0 (the Bundle.getInt default), no request is
     * sent. The reply is routed by step 1123123, which this class does not handle.
     */
    @Override
    public void initValue() {
//        将该条会于已读
        if (status == 1 || status == 2) {
            ArrayList<RequestParam> list = getDefaultParam();
            list.add(new RequestParam("meetingId", sid));
            startHttpRequest("POST", MyApp.getInstance().getHttpConnectUrl() + "/TeeMeetingAttendConfirmController/updateReadFlag.action", list, 1123123);
        }
    }

    @Override
    public void init() {
        Bundle bundle = getIntent().getExtras();
        // Without extras there is no sid to show, so the screen closes at once.
        if (bundle == null) {
            finish();
            return;
        }
        sid = bundle.getString("sid");
        status = bundle.getInt("status");
        setNavigationTitle("会议详情");
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_meeting_detail);
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        tabLayout.newTab().setText("会议详情");
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MeetingPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager rebuilds the tab strip from the adapter, so the visible tab titles
        // come from getPageTitle.
        tabLayout.addTab(tabLayout.newTab().setText("会议详情"));
        tabLayout.addTab(tabLayout.newTab().setText("意见讨论"));
        tabLayout.setupWithViewPager(viewPager);
        // First colour is for unselected tabs, the second for the selected one.
        tabLayout.setTabTextColors(getResources().getColor(R.color.text_indicator), getResources().getColor(R.color.title_blue));

        tvLogo1 = (LeanTextView) findViewById(R.id.tvLogo1);
        tvLogo2 = (LeanTextView) findViewById(R.id.tvLogo2);
        tvLogo3 = (LeanTextView) findViewById(R.id.tvLogo3);
        // Collected in a list so the watermark loop can treat all three views the same way.
        logoList.add(tvLogo1);
        logoList.add(tvLogo2);
        logoList.add(tvLogo3);
    }

    @Override
    public void initListener() {
        LoginVO vo = MyApp.getInstance().getLoginVO();
        // Compares with "1" as a literal, so a null watermark simply leaves the overlays hidden.
        if ("1".equals(vo.getRtData().getWatermark())) {
            for (LeanTextView textView : logoList) {
                // Made non-clickable so the overlay text does not take touches meant for the page
                // below it.
                textView.setClickable(false);
                textView.setVisibility(View.VISIBLE);
                textView.setText(vo.getRtData().getUserName());
            }
        }
    }

    /**
     * Serves two pages: position 0 is the meeting details and position 1 is the discussion. Both
     * receive the same sid as the "sid" argument.
     */
    class MeetingPagerAdapter extends FragmentPagerAdapter {

        public MeetingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for any position other than 0 or 1. getCount limits the pager to those
            // two positions.
            Fragment fragment = null;
            Bundle bundle = null;
            switch (position) {
                case 0:
                    // Arguments are set only when the fragment is first created, so sid must
                    // already be known when the pager first asks for the page.
                    if (meetingDetailFramgent == null) {
                        meetingDetailFramgent = new MeetingDetailFragment();
                        bundle = new Bundle();
                        bundle.putString("sid", sid);
                        meetingDetailFramgent.setArguments(bundle);
                    }
                    fragment = meetingDetailFramgent;
                    break;
                case 1:
                    if (discussFramgent == null) {
                        discussFramgent = new DiscussFragment();
                        bundle = new Bundle();
                        bundle.putString("sid", sid);
                        discussFramgent.setArguments(bundle);
                    }
                    fragment = discussFramgent;
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {
            // Must match the number of cases handled in getItem and getPageTitle.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "会议详情";
                case 1:
                    return "会议讨论";
            }
            // Falls back to the base adapter's title for positions outside 0 and 1.
            return super.getPageTitle(position);
        }
    }
}
