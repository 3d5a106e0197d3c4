/*
 * Two-tab screen for incoming documents: a ViewPager holds two HasCollctionFragment instances that
 * differ only in their "type" argument, and the TabLayout takes its tab labels from the adapter's
 * page titles. The adapter builds both fragments on its first getItem call and keeps them in the
 * activity's fields, so later calls return the same instances.
 */
package com.alnenix.app.activity.app.document;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.frag.HasCollctionFragment;
import com.alnenix.app.base.BaseActivity;

/**
 * 公文待收
 */
public class DocumentsCollectionActivity extends BaseActivity {
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private MyFragmentAdapter adapter;
    //已收件
    private HasCollctionFragment hasCollctionFragment;
    //待收件
    private HasCollctionFragment unCollectionFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_documents_collection);
    }

    @Override
    public void init() {
        setNavigationTitle("公文待收");
    }

    @Override
    public void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);

        adapter = new MyFragmentAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page and labels it with getPageTitle, so the
        // adapter must be set on the pager first.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }


    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Both fragments are created together on the first call, whichever position was asked
            // for.
            if (hasCollctionFragment == null) {
                hasCollctionFragment = new HasCollctionFragment();
                Bundle hasBundle = new Bundle();
                hasBundle.putInt("type", 1);
                hasCollctionFragment.setArguments(hasBundle);
            }

            if (unCollectionFragment == null) {
                unCollectionFragment = new HasCollctionFragment();
                Bundle unBundle = new Bundle();
                unBundle.putInt("type", 0);
                unCollectionFragment.setArguments(unBundle);
            }

            // Position 0 maps to the type 0 fragment and any other position to the type 1
            // fragment, matching the titles in getPageTitle.
            if (position == 0) {
                return unCollectionFragment;
            } else {
                return hasCollctionFragment;
            }
        }

        @Override
        public int getCount() {
            // Fixed at two pages; getItem and getPageTitle handle only positions 0 and 1.
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "待收件";
            } else if (position == 1) {
                return "已收件";
            } else {
                return "";
            }
        }
    }
}
