/*
 * Pager adapter that supplies one DateScheduleFragment per year/month pair in dataList, passing
 * the pair as the "year" and "month" arguments. addLast appends pages and clear removes them; both
 * then call notifyDataSetChanged.
 */
package com.alnenix.app.activity.app.schedule;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class ScheduleFragAdapter extends FragmentStatePagerAdapter {
    ArrayList<ScheduleDate> dataList = new ArrayList<>();

    public class ScheduleDate {
        public int year;
        public int month;
    }

    public ScheduleFragAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Creates a new fragment on every call. position indexes dataList directly, so it must be
        // below getCount().
        DateScheduleFragment dateScheduleFragment = new DateScheduleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("year",dataList.get(position).year);
        bundle.putInt("month",dataList.get(position).month);

        dateScheduleFragment.setArguments(bundle);
        return dateScheduleFragment;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing page as removed on
        // notifyDataSetChanged, so pages are rebuilt from the current list after addLast or clear.
        return POSITION_NONE;
    }

    public void addLast(ArrayList<ScheduleDate> newList) {
        dataList.addAll(newList);
        notifyDataSetChanged();
    }

    /**
     * 删除全部数据
     */
    public void clear() {
        dataList.clear();
        notifyDataSetChanged();
    }

}
