/*
 * Shows two document tabs in a ViewPager, with a DocuUpcomingFragment at position 0 and a
 * DocuBereadFragment at position 1. The pager adapter builds each fragment the first time it is
 * requested and keeps it in an activity field. setupWithViewPager then names the TabLayout tabs
 * from getPageTitle.
 */
package com.alnenix.app.activity.app.document;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.document.frag.DocuBereadFragment;
import com.alnenix.app.activity.app.document.frag.DocuUpcomingFragment;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.BaseFragment;

/**
 * 我的公文
 */
public class MyDocumentActivity extends BaseActivity {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private MyPagerAdapter adapter;

    /**
     * Created lazily by getItem and then reused, so asking for the same position again returns the
     * same fragment instance.
     */
    private DocuUpcomingFragment docuUpcomingFragment;
    private DocuBereadFragment docuBereadFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_document);
    }

    @Override
    public void init() {
        setNavigationTitle("我的公文");
    }

    @Override
    public void initView() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The tabs are filled from the adapter's two pages and their titles.
        tabLayout.setupWithViewPager(viewPager);
    }

    class MyPagerAdapter extends FragmentStatePagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Stays null for positions other than 0 and 1; getCount of 2 keeps the pager from
            // asking for those.
            BaseFragment f = null;
            if (position == 0) {
                if (docuUpcomingFragment == null) {
                    docuUpcomingFragment = new DocuUpcomingFragment();
                }
                f = docuUpcomingFragment;
            }
            if (position == 1) {

                if (docuBereadFragment == null) {
                    docuBereadFragment = new DocuBereadFragment();
                }
                f = docuBereadFragment;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "待办公文";
                case 1:
                    return "已办公文";

            }

            // Reached only for positions outside 0 and 1, falling back to the base PagerAdapter
            // title.
            return super.getPageTitle(position);
        }
    }

    @Override
    public void initListener() {


    }

    @Override
    public void initValue() {

    }

}
