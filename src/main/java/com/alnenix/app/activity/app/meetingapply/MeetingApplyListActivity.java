/*
 * Hosts the meeting-approval list as five swipeable tabs, each a MeetingApplyListFragment that is
 * told its own tab index. init sets the title from the appName extra. initView attaches
 * ApplyPagerAdapter to the ViewPager and links the TabLayout to it, so the tab headers come from
 * getPageTitle. The adapter keeps one fragment per tab in the activity's fields, and getItem,
 * getCount and getPageTitle share the same 0 to 4 numbering.
 */
package com.alnenix.app.activity.app.meetingapply;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

import java.util.Objects;

public class MeetingApplyListActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * One cached fragment per tab index from 0 to 4. The adapter creates each one the first time
     * it is requested and reuses it afterwards.
     */
    private MeetingApplyListFragment fragmentWait, fragmentAlready, fragmentProcessing, fragmentNot, fragmentEnding;
    private ApplyPagerAdapter adapter;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_meeting_apply_list);
    }

    @Override
    public void init() {
        // requireNonNull throws if the intent has no extras at all. When appName is present but
        // empty, the else branch falls back to the same default title resource.
        String title = Objects.requireNonNull(getIntent().getExtras()).getString("appName", getString(R.string.meeting_approval));
        if (!TextUtils.isEmpty(title)) {
            setNavigationTitle(title);
        } else {
            setNavigationTitle(getString(R.string.meeting_approval));
        }
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // The support fragment manager holds the fragments the adapter hands out.
        // setupWithViewPager then builds one tab per adapter page, using the adapter's titles.
        adapter = new ApplyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    /**
     * Maps a tab index to its fragment and title. The same index is what each fragment later sends
     * to the server as its status filter.
     */
    class ApplyPagerAdapter extends FragmentPagerAdapter {

        public ApplyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle;
            // Each case builds a bundle holding the tab index but attaches it only while the
            // cached fragment is still null, so a fragment keeps the arguments it got when first
            // created. An index outside 0 to 4 matches no case, and getItem returns null.
            switch (position) {
                case 0:
                    bundle = new Bundle();
                    bundle.putInt("position", position);
                    if (fragmentWait == null) {
                        fragmentWait = new MeetingApplyListFragment();
                        fragmentWait.setArguments(bundle);
                    }
                    fragment = fragmentWait;
                    break;
                case 1:
                    bundle = new Bundle();
                    bundle.putInt("position", position);
                    if (fragmentAlready == null) {
                        fragmentAlready = new MeetingApplyListFragment();
                        fragmentAlready.setArguments(bundle);
                    }
                    fragment = fragmentAlready;
                    break;
                case 2:
                    bundle = new Bundle();
                    bundle.putInt("position", position);
                    if (fragmentProcessing == null) {
                        fragmentProcessing = new MeetingApplyListFragment();
                        fragmentProcessing.setArguments(bundle);
                    }
                    fragment = fragmentProcessing;
                    break;
                case 3:
                    bundle = new Bundle();
                    bundle.putInt("position", position);
                    if (fragmentNot == null) {
                        fragmentNot = new MeetingApplyListFragment();
                        fragmentNot.setArguments(bundle);
                    }
                    fragment = fragmentNot;
                    break;
                case 4:
                    bundle = new Bundle();
                    bundle.putInt("position", position);
                    if (fragmentEnding == null) {
                        fragmentEnding = new MeetingApplyListFragment();
                        fragmentEnding.setArguments(bundle);
                    }
                    fragment = fragmentEnding;
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // This count must match the cases in getItem and getPageTitle. Raising it without
            // adding cases makes getItem return null for the new pages.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 4 show the literal text unknown.
            String title = "unknown";
            switch (position) {
                case 0:
                    title = getString(R.string.wait_approval);
                    break;
                case 1:
                    title = getString(R.string.already_approval);
                    break;
                case 2:
                    title = getString(R.string.processing);
                    break;
                case 3:
                    title = getString(R.string.not_approval);
                    break;
                case 4:
                    title = getString(R.string.ending);
                    break;
                default:
                    break;
            }
            return title;
        }
    }
}
