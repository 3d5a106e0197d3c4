/*
 * Shows unread and read documents as two tabs. Both are backed by ReadFragment and differ only in
 * an integer type argument. The pager adapter creates both fragments on its first getItem call and
 * caches them in activity fields, and setupWithViewPager labels the tabs from getPageTitle.
 */
package com.alnenix.app.activity.app.document;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.frag.ReadFragment;
import com.alnenix.app.base.BaseActivity;

/**
 * 公文阅读
 */

public class ReadActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyFragmentAdapter adapter;
    /**
     * Fragment for position 1, built with type 1.
     */
    private ReadFragment readFragment;
    /**
     * Fragment for position 0, built with type 0.
     */
    private ReadFragment unReadFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_read);
    }

    @Override
    public void init() {
        setNavigationTitle("公文待阅");
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both fragments are created on the first call, whichever position is asked for, so
            // each has its arguments set before it is returned.
            if (readFragment == null) {
                readFragment = new ReadFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                readFragment.setArguments(bundle);
            }
            if (unReadFragment == null) {
                unReadFragment = new ReadFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                unReadFragment.setArguments(bundle);
            }
            // Position 0 maps to type 0 and any other position to type 1, matching the titles
            // below.
            return position == 0 ? unReadFragment : readFragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Any position other than 0 gets the second title; getCount limits positions to 0 and
            // 1.
            return position == 0 ? "待阅读" : "已阅读";
        }
    }


}
