/*
 * Draws one month as a day grid, marks the days the server reports as having entries, and
 * broadcasts the date of any tapped cell to the host activity. init reads the year and 1-based
 * month from the arguments. onResume, and initValue1 when a "date_change" broadcast arrives,
 * rebuild the cells with makeDate, attach a new adapter and post a request for the month's marked
 * days. onCallBackFromThread flags the matching cells. beanList is the state shared by the click
 * handler, makeDate and the response handler, and each of them pushes it back into the adapter
 * after changing it.
 */
package com.alnenix.app.activity.app.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.myinterface.HasTag;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DateUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.DateHasScheduleVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class DateScheduleFragment extends BaseFragment {

    /**
     * Request tag that routes the marked-days response to its branch in onCallBackFromThread.
     */
    private static final int GET_DAY_HAVE_SCHEDULE = 1000;
    /**
     * Defaults only; init overwrites both from the arguments. month is 1-based, which is why every
     * Calendar built from it uses month - 1.
     */
    private int year = 2016;
    private int month = 11;
    private TextView tvMonth;
    private GridView gvContent;
    private DateAdapter adapter;
    /**
     * Grid cells in display order: leading cells from the previous month, the month's own days,
     * then trailing cells from the next month.
     */
    private ArrayList<DateAdapter.DateBean> beanList = new ArrayList<DateAdapter.DateBean>();
    /**
     * Listens for "date_change". It is registered in onResume and unregistered in onPause, so it
     * only fires while the fragment is resumed.
     */
    private DateBroadCast cast = new DateBroadCast();


    @Override
    public void init() {
        Bundle b = getArguments();
        Calendar ct = new GregorianCalendar();
        long current = System.currentTimeMillis();
        Date d = new Date(current);
        ct.setTime(d);

        // Bundle.getInt returns 0 for a missing key, so the arguments must carry both "year" and
        // "month".
        year = b.getInt("year");
        month = b.getInt("month");
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_date_schedule, container, false);
    }

    @Override
    public void initView() {
        tvMonth = (TextView) findViewById(R.id.tvMonth);
        gvContent = (GridView) findViewById(R.id.gvContent);
    }


    @Override
    public void initListener() {
        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears isToday on every cell and sets it only on the tapped one, so the flag
                // also marks the selected cell. Refilling the adapter redraws the grid.
                for(int i=0;i<beanList.size();i++){
                    DateAdapter.DateBean temp=beanList.get(i);
                    temp.isToday=false;
                    if(position==i){
                        temp.isToday=true;
                    }
                }
                adapter.clear();
                adapter.addLast(beanList,false);

                LogUtil.logE(position+"");
                DateAdapter.DateBean dateBean = beanList.get(position);
                // Padding cells belong to the neighbouring month: leading cells sit in the first
                // row, trailing cells come after the last day.
                Calendar cal = new GregorianCalendar(year, month - 1, 1);
                if (!dateBean.isThisMonth) {
                    cal.add(Calendar.MONTH, position < 7 ? -1 : 1);
                }
                int sendYear = cal.get(Calendar.YEAR);
                int sendMonth = cal.get(Calendar.MONTH) + 1;
                // ScheduleActivity's ScheduleBroadCast receives this action and loads the entry
                // list for the chosen day.
                Intent intent = new Intent("ScheduleBroadCast");
                Bundle bundle = new Bundle();
                bundle.putString("year", sendYear + "");
                // Zero-pads the month to two digits, for example 3 becomes "03" and 11 stays "11".
                bundle.putString("month", sendMonth > 9 ? sendMonth + "" : "0" + sendMonth);
                // The day comes from the cell's own label, so a leading cell labelled "30" sends
                // day "30" with the previous month.
                bundle.putString("day", Integer.parseInt(dateBean.date) > 9 ? dateBean.date + "" : "0" + dateBean.date);
                intent.putExtras(bundle);
                getActivity().sendBroadcast(intent);
            }
        });
    }

    @Override
    public void initValue() {

    }

    /**
     * Runs when a "date_change" broadcast arrives. It repeats the rebuild-and-fetch steps of
     * onResume but leaves receiver registration alone.
     */
    public void initValue1() {
        tvMonth.setText(month + "月");
        adapter = new DateAdapter(getActivity(), gvContent);
        makeDate();
        gvContent.setAdapter(adapter);

        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("year", year + ""));
        params.add(new RequestParam("month", month + ""));

        // The host's tag selects the endpoint. ScheduleActivity returns "ScheduleActivity", so
        // under that host the calendar endpoint is used.
        if (getActivity() instanceof HasTag) {
            if ("AttendanceHistoryActivity".equals(((HasTag) getActivity()).getTag())) {
                startHttpRequest("POST", URL_BASE + "/TeeAttendConfigController/getMonthAttendInfos4Mobile.action", params, GET_DAY_HAVE_SCHEDULE);
            } else {
                startHttpRequest("POST", URL_BASE + "/calendarManage/desktopPortletData4GetMonthData.action", params, GET_DAY_HAVE_SCHEDULE);
            }
        }

    }

    @Override
    public void onCallBackFromThread(String msg, int userTag) {
        super.onCallBackFromThread(msg, userTag);
        Gson gson = new Gson();
        if (userTag == GET_DAY_HAVE_SCHEDULE) {
            DateHasScheduleVO vo = gson.fromJson(msg, DateHasScheduleVO.class);
            if (vo == null || vo.getRtData() == null) {
                return;
            }
            List<Integer> scheduleDays = vo.getRtData();
            // Sorting lets a single forward pointer match the days against the grid, whose
            // current-month cells run in ascending order.
            Collections.sort(scheduleDays);
            if (vo.getRtData() != null && vo.getRtData().size() > 0) {
                int i = 0;
                // Walks the cells with i pointing at the next unmatched day. Example: days [12, 3]
                // sort to [3, 12]; cell 3 matches and i becomes 1, cell 12 matches and i becomes
                // 2, and later cells are skipped because the list is exhausted. Each match
                // advances i only once, so a day listed twice holds i on the repeat and no later
                // day is marked.
                for (int index = 0; index < beanList.size(); index++) {
                    DateAdapter.DateBean bean = beanList.get(index);
                    if (bean.isThisMonth && scheduleDays.size() > i) {
                        int scheduleDay = scheduleDays.get(i);
                        if (scheduleDay == Integer.parseInt(bean.date)) {
                            bean.hasSchedule = true;
                            i++;
                        }
                    }
                }

            }
            // Runs even when no days match, so the grid is redrawn either way.
            adapter.clear();
            adapter.addLast(beanList, false);
        }

    }


    /**
     * Fills beanList for year/month. It calls adapter.new DateBean, so the adapter must exist
     * first; both callers create it before calling.
     */
    private void makeDate() {
        beanList.clear();
        Calendar ct = new GregorianCalendar(year, month - 1, 1);
        long current = ct.getTimeInMillis();
        Date d = new Date(current);
        int week = DateUtil.getWeek(ct);
        int lastM = 0;
        int lastm = DateUtil.getDaysOfMonth(year, month - 1);
        int currentm = DateUtil.getDaysOfMonth(year, month);
        ct = new GregorianCalendar(year, month - 1, currentm);
        // Counts the trailing cells as 7 minus getWeek of the month's last day.
        int daySurplus = 6 - (DateUtil.getWeek(ct) - 1);

        // Leading cells take the last lastM days of the previous month. For example, with week 4
        // and a 30-day previous month, lastM is 3, i is 27, and the cells read 28, 29 and 30.
        lastM = week - 1;
        int i = lastm - lastM;
        for (int j = 0; j < lastM; j++) {
            beanList.add(adapter.new DateBean(false, false, false, false, false, (i + 1 + j) + ""));
        }
        for (int j = 0; j < currentm; j++) {
            Calendar calendar = Calendar.getInstance();
            int syear = calendar.get(Calendar.YEAR);
            int smonth = calendar.get(Calendar.MONTH);
            int sday = calendar.get(Calendar.DAY_OF_MONTH);
            // Calendar.MONTH is 0-based, hence month - 1. The cell matching the device's current
            // date gets the fifth flag set, and every day of this month gets the fourth flag,
            // which padding cells lack.
            if (syear == year && smonth == month - 1 && j + 1 == sday) {
                beanList.add(adapter.new DateBean(false, false, DateUtil.isWeek(new GregorianCalendar(year, month - 1, j + 1)), true, true, (j + 1) + ""));
            } else {
                beanList.add(adapter.new DateBean(false, false, DateUtil.isWeek(new GregorianCalendar(year, month - 1, j + 1)), true, false, (j + 1) + ""));
            }
        }
        // Trailing cells are numbered from 1, because they are the next month's first days.
        for (int j = 0; j < daySurplus; j++) {
            beanList.add(adapter.new DateBean(false, false, false, false, false, (j + 1) + ""));
        }
        adapter.clear();
        adapter.addLast(beanList, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // This registration pairs with unregisterReceiver in onPause.
        IntentFilter filter=new IntentFilter("date_change");
        getActivity().registerReceiver(cast,filter);
        tvMonth.setText(month + "月");
        adapter = new DateAdapter(getActivity(), gvContent);
        // The grid is rebuilt on every resume, so the current-day flag and the server's marks are
        // refreshed each time.
        makeDate();
        gvContent.setAdapter(adapter);

        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("year", year + ""));
        params.add(new RequestParam("month", month + ""));

        if (getActivity() instanceof HasTag) {
            if ("AttendanceHistoryActivity".equals(((HasTag) getActivity()).getTag())) {
                startHttpRequest("POST", URL_BASE + "/TeeAttendConfigController/getMonthAttendInfos4Mobile.action", params, GET_DAY_HAVE_SCHEDULE);
            } else {
                startHttpRequest("POST", URL_BASE + "/calendarManage/desktopPortletData4GetMonthData.action", params, GET_DAY_HAVE_SCHEDULE);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(cast);
    }

    /**
     * Reacts to "date_change", which ScheduleActivity sends after an entry is deleted, by
     * redrawing the grid and re-fetching the marks.
     */
    class DateBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Calls initValue1 rather than onResume, so the receiver is not registered a second
            // time.
            DateScheduleFragment.this.initValue1();
        }
    }

}
