/*
 * Lists attendance records for one day, chosen through a month-paging header above the list. Any
 * "ScheduleBroadCast" broadcast received while the activity is resumed is turned into a
 * zero-padded yyyy-MM-dd date. The list is cleared, the records for that date are requested, and
 * the Gson-parsed response is appended. On its first resume the activity sends that broadcast
 * itself for today. Tapping a record opens AttendanceLocationActivity with the record's position
 * string.
 */
package com.alnenix.app.activity.app.attendance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.attendance.adapter.ListHistoryAdapter;
import com.alnenix.app.activity.app.schedule.ScheduleFragAdapter;
import com.alnenix.app.activity.myinterface.HasTag;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.AttendanceHistoryVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class AttendanceHistoryActivity extends BaseActivity implements HasTag{


    private ListView lvContent;
    private ListHistoryAdapter adapter;
    private ViewPager viewPager;
    private static final String TAG = "AttendanceHistoryActivity";
    private ScheduleFragAdapter dateAdapter;
    /**
     * Ensures today's broadcast is sent only on the first resume, so coming back keeps the list as
     * it was.
     */
    private boolean isFirst=true;

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts are handled only while the
     * screen is in front.
     */
    AttendanceBroadCast broadCast = new AttendanceBroadCast();
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_attendance_history);
    }

    @Override
    public void init() {


    }

    @Override
    public void initView() {
        setNavigationTitle("签到记录");
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter=new ListHistoryAdapter(this,lvContent);

        View headView=getLayoutInflater().inflate(R.layout.head_schedule_viewpager, null);

        viewPager=(ViewPager)headView.findViewById(R.id.viewPager);
        dateAdapter=new ScheduleFragAdapter(getSupportFragmentManager());

        TextView tvName = (TextView) headView.findViewById(R.id.tvName);
        tvName.setText("考勤记录");

        View imgView = headView.findViewById(R.id.viewPic);
        imgView.setBackgroundResource(R.drawable.icon_attendance_location);

        // The header takes list position 0, so every record sits one position later than its
        // adapter index.
        lvContent.addHeaderView(headView);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header; adapter index is position - 1, so a tap at position 3
                // reads item 2.
                if (position == 0) {
                    return;
                }
                AttendanceHistoryVO.RtDataBean bean = (AttendanceHistoryVO.RtDataBean) adapter.getItem(position - 1);
                // A null item is treated as a record made on the PC side, which has no location to
                // show, so a toast says so.
                if(bean==null){showToast("pc端签到 无法查看位置信息");
                    return;
                }
                LogUtil.logE("第几次签到"+bean.getOn());

                // The position string goes out as the "date" extra; AttendanceLocationActivity
                // splits it on a comma into longitude and latitude.
                String reg = bean.getPosition();
                Intent intent = new Intent(AttendanceHistoryActivity.this, AttendanceLocationActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("date",reg);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
    }

    @Override
    public void initValue() {
        // Builds 72 month pages: six years from two before the current year, twelve months each,
        // with temp as the running page index.
        ArrayList<ScheduleFragAdapter.ScheduleDate> dates=new ArrayList<ScheduleFragAdapter.ScheduleDate>();
        Calendar calendar= Calendar.getInstance();
        int year=calendar.get(Calendar.YEAR);
        int gap=2;
        int smallGap=12;
        int position=0;
        int temp=0;
        for(int i=0;i<6;i++){
            for(int j=0;j<smallGap;j++){
                Calendar cal=new GregorianCalendar();
                int yearNow=cal.get(Calendar.YEAR);
                int now_year=year-gap+i;
                // Calendar.MONTH is zero-based like j, so the page for the fourth year (the
                // current one) and the third month gets index 2*12+2 = 26; the stored month is
                // j+1, one-based.
                if(yearNow==now_year&&cal.get(Calendar.MONTH)==j){
                    position=temp;
                }
                ScheduleFragAdapter.ScheduleDate date=dateAdapter.new ScheduleDate();
                date.year=now_year;
                date.month=j+1;
                dates.add(date);
                temp++;
            }
        }     //生成6年日历
        dateAdapter.addLast(dates);

        viewPager.setAdapter(dateAdapter);              //填充
        // Opens the pager on the current month.
        viewPager.setCurrentItem(position);
    }


    @Override
    protected void onResume() {
        super.onResume();
        final IntentFilter filter=new IntentFilter("ScheduleBroadCast");
        registerReceiver(broadCast,filter);
        if (isFirst==true) {
            Calendar calendar = Calendar.getInstance();
            Intent intent = new Intent("ScheduleBroadCast");
            Bundle bundle = new Bundle();
            bundle.putString("year", calendar.get(Calendar.YEAR) + "");
            // The month is sent one-based, which is the form the receiver pads and sends to the
            // server.
            bundle.putString("month", (calendar.get(Calendar.MONTH) + 1) + "");
            bundle.putString("day", (calendar.get(Calendar.DAY_OF_MONTH)) + "");
            LogUtil.logE(calendar.get(Calendar.YEAR) +"-"+calendar.get(Calendar.MONTH) +"-"+(calendar.get(Calendar.DAY_OF_MONTH)));
            intent.putExtras(bundle);
            sendBroadcast(intent);
            isFirst=false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(broadCast);
    }

    class AttendanceBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Expects "year", "month" and "day" as numeric strings; parseInt throws on a missing
            // or non-numeric value.
            Bundle bundle=intent.getExtras();
            String year=bundle.getString("year");
            String month=bundle.getString("month");
            String day=bundle.getString("day");
            int dayTemp = Integer.parseInt(day);
            String dayStr="";
            // Day and month are zero-padded, so month "3" and day "7" give "<year>-03-07".
            if(dayTemp<10){
                dayStr="0"+dayTemp;
            }else{
                dayStr=day;
            }
            String datr=year+"-"+(Integer.parseInt(month)<10 ? "0"+Integer.parseInt(month): month)+"-"+dayStr;
            ArrayList<RequestParam> pars=getDefaultParam();
            pars.add(new RequestParam("date",datr));
            pars.add(new RequestParam("page","1"));
            // One page of up to 1000 rows fetches the whole day in a single request.
            pars.add(new RequestParam("rows","1000"));
            // Clearing first stops the previous day's records from staying, because the response
            // is appended.
            adapter.clear();
            startHttpRequest("POST",BaseActivity.URL_BASE+"/TeeAttendConfigController/getDateAttendRecords.action",pars,1000);
        }
    }

    @Override
    public void onCallBackFromThread(String rtData, int requestID) {
        super.onCallBackFromThread(rtData, requestID);
        Gson gson=new Gson();
        if (requestID==1000) {
            // Parses the whole response and appends its record list.
            AttendanceHistoryVO bean=gson.fromJson(rtData,AttendanceHistoryVO.class);
            adapter.addLast(bean.getRtData());
        }
    }

    @Override
    public String getTag() {
        return TAG;
    }
}
