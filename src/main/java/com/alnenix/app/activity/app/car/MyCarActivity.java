/*
 * Shows five MyCarListFragment pages in a ViewPager with tabs. initView attaches an adapter built
 * on the support fragment manager and links the TabLayout to the pager, so the tab titles come
 * from getPageTitle. Each page's fragment is created lazily, cached in a five-slot array and given
 * its page index as a "position" argument.
 */
package com.alnenix.app.activity.app.car;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.car.fragment.MyCarListFragment;
import com.alnenix.app.base.BaseActivity;

public class MyCarActivity extends BaseActivity {

    private TabLayout tabLayout;

    private ViewPager viewPager;

    private MyCarAdapter adapter;

    /**
     * Holds one cached fragment per page. Its length must match getCount's 5, because getItem
     * indexes the array directly by page position.
     */
    MyCarListFragment fragment[] = new MyCarListFragment[5];

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_my_car);
    }

    @Override
    public void initView() {

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        adapter = new MyCarAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Called after setAdapter so the tabs are built from the adapter's page count and titles.
        tabLayout.setupWithViewPager(viewPager);

    }

    @Override
    public void init() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    class MyCarAdapter extends FragmentStatePagerAdapter {

        public MyCarAdapter(FragmentManager fm) {
            super(fm);


        }

        @Override
        public Fragment getItem(int position) {

            // A cached fragment is returned as it is, so repeated calls for page 2 give back the
            // same instance. A newly created fragment receives its index under the key "position".
            if (fragment[position] == null) {

                fragment[position] = new MyCarListFragment();

                Bundle bundle = new Bundle();

                bundle.putInt("position", position);

                fragment[position].setArguments(bundle);

            }

            return fragment[position];

        }

        @Override
        public int getCount() {
            // This count is fixed at the array size and at the five titles handled in
            // getPageTitle.
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // Positions outside 0 to 4 match no case and return null.
            String title = null;

            switch (position) {
                case 0:
                    title = "待审批";
                    break;
                case 1:
                    title = "已审批";
                    break;
                case 2:
                    title = "进行中";
                    break;
                case 3:
                    title = "未批准";
                    break;
                case 4:
                    title = "已结束";
                    break;
            }
            return title;
        }
    }
}
