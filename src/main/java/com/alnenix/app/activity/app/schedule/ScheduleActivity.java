/*
 * Hosts a pager of month grids above a list of the entries for one selected day, and lets the user
 * open, delete and add entries. The pages span 72 consecutive months starting in January two years
 * before the current year. The date picker and the "today" button jump between pages with the
 * index (year - startYear) * 12 + month. Tapping a day in a grid sends a "ScheduleBroadCast"
 * intent. ScheduleBroadCast turns it into a list request tagged 1000, and onCallBackFromThread
 * fills the list from the response. After a delete, the last day broadcast is replayed and
 * "date_change" makes the grids refresh.
 */
package com.alnenix.app.activity.app.schedule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.alnenix.app.R;
import com.alnenix.app.activity.myinterface.HasTag;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.ScheduleDateVO;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ScheduleActivity extends BaseActivity implements OnDateSetListener, HasTag {
    private static final String TAG = "ScheduleActivity";
    /**
     * Tag for the delete response. The day-list request uses the literal tag 1000.
     */
    private static final int DELETE_SCHEDULE = 1001;
    private ListView lvContent;
    private ScheduleAdapter adapter;
    private ViewPager viewPager;
    private ScheduleFragAdapter dateAdapter;
    private TextView tvToday;
    /**
     * Makes only the first onResume broadcast the current date, so the list starts with that day's
     * entries.
     */
    private boolean isFirst = true;
    private TextView topBarText;
    private TextView tvDate;


    //时间选择器
    TimePickerDialog dialog;
    ScheduleBroadCast broadCast = new ScheduleBroadCast();
    /**
     * Extras of the most recent day broadcast, set by the receiver. They are replayed after a
     * delete so the same day's list reloads.
     */
    Bundle extraPostion;

    @Override
    public void init() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_schedule);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        tvToday = (TextView) findViewById(R.id.tvToday);
        topBarText = (TextView) findViewById(R.id.topBarText);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String appName = bundle.getString("appName");
        if (!TextUtils.isEmpty(appName)) {
            topBarText.setText(appName);
        } else {
            topBarText.setText("公告");
        }
        adapter = new ScheduleAdapter(this, lvContent);
        View headView = getLayoutInflater().inflate(R.layout.head_schedule_viewpager, null);
        viewPager = (ViewPager) headView.findViewById(R.id.viewPager);
        // Adding the pager as a list header shifts item positions by one. The click handlers below
        // subtract 1 to make up for it.
        lvContent.addHeaderView(headView);


        lvContent.setAdapter(adapter);
        dateAdapter = new ScheduleFragAdapter(getSupportFragmentManager());
        viewPager.setAdapter(dateAdapter);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-M-d");
        // The picker's minimum is January 1 of the year two years back, which matches the first
        // pager page built in onResume.
        int startYear = Calendar.getInstance().get(Calendar.YEAR) - 2;
        String startDate = startYear + "";
        Date d = null;
        try {
            d = format.parse(startDate + "-1-1");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(d);
        LogUtil.logE(ca.getTimeInMillis() + "");
        dialog = new TimePickerDialog.Builder()
                .setType(Type.YEAR_MONTH)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setCallBack(ScheduleActivity.this)
                .setTitleStringId("选择日期")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setCyclic(false)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.timepicker_toolbar_bg))
                .setWheelItemTextSize(12)
                .setThemeColor(getResources().getColor(R.color.timepicker_dialog_bg))
                .setMinMillseconds(ca.getTimeInMillis())
                .setMaxMillseconds(ca.getTimeInMillis() + 189216000000L)
                .build();

        tvDate = (TextView) findViewById(R.id.tvDate);
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy年MM月dd日");
        tvDate.setText(format2.format(new Date()));

    }


    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the pager header, so list items start at position 1.
                ScheduleDateVO.RtDataBean item = (ScheduleDateVO.RtDataBean) adapter.getItem(position - 1);
                Bundle b = new Bundle();
                b.putString("sid", item.getSid() + "");
                Intent intent = new Intent(ScheduleActivity.this, ScheduleDetailActivity.class);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        lvContent.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final ScheduleDateVO.RtDataBean bean = (ScheduleDateVO.RtDataBean) adapter.getItem(position - 1);
                DialogUtil.showTipDialog(ScheduleActivity.this, "是否删除本条日程", "确定删除将无法恢复", true, new DialogUtil.OnCallBackListener() {
                    @Override
                    public void onCallBack(int mark, Object object) {
                        // A mark of 0 is taken as confirmation, and only then is the delete
                        // request sent.
                        if (mark == 0) {
                            ArrayList<RequestParam> params = ScheduleActivity.this.getDefaultParam();
                            params.add(new RequestParam("sid", bean.getSid() + ""));
                            startHttpRequest("POST", URL_BASE + "/calendarManage/deleteById.action", params, DELETE_SCHEDULE);
                        }
                    }
                });
                return true;
            }
        });
        tvDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A picked year and month comes back through onDateSet.
                dialog.show(getSupportFragmentManager(), "aaa");
            }
        });

        tvToday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar ca = Calendar.getInstance();
                int startYear = Calendar.getInstance().get(Calendar.YEAR) - 2;
                int year = ca.get(Calendar.YEAR);
                int month = ca.get(Calendar.MONTH);
                // Jumps to the current month's page. For example, with Calendar.MONTH 7 the index
                // is 2 * 12 + 7 = 31. The label shows the first of that month.
                viewPager.setCurrentItem((year - startYear) * 12 + month);
                tvDate.setText(year + "年" + (month+1) + "月01日");
            }
        });
    }

    @Override
    public void initValue() {

    }

    @Override
    public synchronized void onCallBackFromThread(String msg, int userTag) {
        super.onCallBackFromThread(msg, userTag);
        Gson gson = new Gson();
        switch (userTag) {
            // The day-list response, requested by ScheduleBroadCast with tag 1000.
            case 1000:
                ScheduleDateVO vo = gson.fromJson(msg, ScheduleDateVO.class);
                cleanAdapter(vo);
                LogUtil.logE(msg);
                break;

            case DELETE_SCHEDULE:
                // Replays the last selected day so its list reloads without the deleted entry.
                if (extraPostion != null) {
                    Intent intent = new Intent("ScheduleBroadCast");
                    intent.putExtras(extraPostion);
                    sendBroadcast(intent);
                }
                // Makes each resumed DateScheduleFragment rebuild its grid and re-fetch its marks.
                Intent intent2 = new Intent("date_change");
                sendBroadcast(intent2);
                break;
        }


    }


    /**
     * Only appends the response's items. The receiver clears the adapter before each request, so
     * the list holds a single day.
     */
    private void cleanAdapter(ScheduleDateVO vo) {
        adapter.addLast(vo.getRtData());
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pages are rebuilt on every resume: 6 years of 12 months, from yearNow - 2 to yearNow +
        // 3, in order, so index (year - (yearNow - 2)) * 12 + (month - 1) maps to a page.
        dateAdapter.clear();
        ArrayList<ScheduleFragAdapter.ScheduleDate> dates = new ArrayList<>();
        int yearNow = Calendar.getInstance().get(Calendar.YEAR);
        int index = 0;
        int startIndex = 0;
        for (int i = 0; i < 6; i++) {
            int year = yearNow - 2 + i;
            for (int j = 0; j < 12; j++) {
                Calendar ca = new GregorianCalendar();
                if (ca.get(Calendar.YEAR) == year && ca.get(Calendar.MONTH) == j) {
                    // Remembers the page of the device's current month so the pager opens on it.
                    startIndex = index;
                }
                ScheduleFragAdapter.ScheduleDate date = dateAdapter.new ScheduleDate();
                date.year = year;
                date.month = j + 1;
                dates.add(date);
                index++;
            }
        }
        dateAdapter.addLast(dates);
        viewPager.setCurrentItem(startIndex);

        IntentFilter filter = new IntentFilter("ScheduleBroadCast");
        // The receiver must be registered before the first-run broadcast below, or that broadcast
        // would not load the list.
        registerReceiver(broadCast, filter);

        if (isFirst) {

            Calendar ca=Calendar.getInstance();
            Intent intent = new Intent("ScheduleBroadCast");
            Bundle bundle = new Bundle();
            bundle.putString("year", ca.get(Calendar.YEAR)+ "");
            // Month and day are sent without padding here; the receiver pads them.
            bundle.putString("month",(ca.get(Calendar.MONTH)+1)+"");
            bundle.putString("day",ca.get(Calendar.DAY_OF_MONTH) + "");
            LogUtil.logE(ca.get(Calendar.YEAR)+"-"+ca.get(Calendar.MONTH)+"-"+ca.get(Calendar.DAY_OF_MONTH));
            intent.putExtras(bundle);
            sendBroadcast(intent);
            isFirst = false;
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume.
        unregisterReceiver(broadCast);
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        Date date = new Date(millseconds);
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        int startYear = Calendar.getInstance().get(Calendar.YEAR) - 2;
        int year = ca.get(Calendar.YEAR);
        int month = ca.get(Calendar.MONTH);
        // Uses the same page formula as the "today" button. For example, choosing the fourth month
        // (Calendar.MONTH 3) of the year after the current one gives 3 * 12 + 3 = 39.
        viewPager.setCurrentItem((year - startYear) * 12 + month);
        tvDate.setText(year + "年" + (month+1) + "月01日");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnAddSchedule:
                startActivity(new Intent(this, AddScheduleActivity.class));
        }
    }

    /**
     * Turns a day broadcast from a grid cell or from onResume into a list request for that date.
     */
    public class ScheduleBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            Bundle b = intent.getExtras();
            extraPostion = intent.getExtras();
            String year = b.getString("year");
            String month = b.getString("month");
            String day = b.getString("day");
            // Normalises both padded and unpadded input, so "5" and "05" both become "05", giving
            // a yyyy-MM-dd string.
            day = Integer.parseInt(day) < 10 ? "0" + Integer.parseInt(day) : day;
            String date = year + "-" + (Integer.parseInt(month) < 10 ? "0" + Integer.parseInt(month) : month) + "-" + day;
            ArrayList<RequestParam> params = getDefaultParam();
            params.add(new RequestParam("date", date));
            params.add(new RequestParam("page", "1"));
            // Asks for page 1 with up to 1000 rows, so one request is taken as the whole day.
            params.add(new RequestParam("rows", "1000"));
            // Clearing here keeps a slow response from adding to the list of a previously selected
            // day.
            adapter.clear();
            startHttpRequest("POST", URL_BASE + "/calendarManage/desktopPortletDataRequest.action", params, 1000);

        }
    }

    @Override
    public String getTag() {
        // DateScheduleFragment checks this value to choose its marked-days endpoint.
        return TAG;
    }

}
