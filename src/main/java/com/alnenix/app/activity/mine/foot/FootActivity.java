/*
 * Shows the user's location track for a day on a Baidu map and lets them upload their current
 * position. A day range, from 00:00:00 to 23:59 or 23:59:59, is posted to findFootPrintList from
 * three places: initValue for today, taps on a day in the week pager, and the date picker.
 * onCallBackFromThread draws the returned points as a red polyline. The LocationClient, configured
 * in init, delivers fixes to MyLocationListener. The listener centers the map and stores lat/lng,
 * and when the floating button has set isHand, it also posts the fix to addFootPrintBatch.
 * FootDateAdapter is an almost endless pager centered on page Integer.MAX_VALUE / 2 (1073741823);
 * each page lists the day-of-month numbers of one Sunday-to-Saturday week.
 */
package com.alnenix.app.activity.mine.foot;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TextView;

import com.MyApp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class FootActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for track queries; onCallBackFromThread uses it to route the reply to map
     * drawing.
     */
    private static final int GET_FOOT_POINT = 1000;
    /**
     * Request code for position uploads; its reply closes the upload dialog.
     */
    private static final int ATTENDANCE = 1001;
    private MapView mapView;
    private ViewPager viewPager;
    private FloatingActionButton fabLocation;
    private FootDateAdapter adapter;
    /**
     * Calendar.DAY_OF_WEEK of today, 1 for Sunday through 7 for Saturday. week - 1 is the pager
     * column that gets today's highlight.
     */
    private int week = -1;
    /**
     * Latitude of the last fix; it stays 0.0 until a fix arrives. Drawing a track centers the map
     * on lat/lng.
     */
    private double lat;
    private double lng;
    private MyApp myApp;
    BaiduMap map;
    private TextView tvDate;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_foot);
    }

    @Override
    public void init() {
        setNavigationTitle("我的足迹");
        setNavigationRrightButtom(R.string.setting, R.color.white);
        myApp = MyApp.getInstance();
        // Read once here, so the today highlight does not move if the activity stays open past
        // midnight.
        week = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        mLocationClient = new LocationClient(getApplicationContext());
        myApp = (MyApp) MyApp.getInstance();
        //注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // Must follow creating mLocationClient, because initLocation calls setLocOption on it.
        initLocation();

    }

    @Override
    public void initView() {
        mapView = (MapView) findViewById(R.id.mapView);
        BaiduMap baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // Needed for setMyLocationData in the listener to show the user's own position on this
        // map.
        baiduMap.setMyLocationEnabled(true);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        fabLocation = (FloatingActionButton) findViewById(R.id.fabLocation);
        // point is the page and date is the column (0 = Sunday). t is the number of weeks away
        // from the center page. The timestamp is shifted by t weeks, and DAY_OF_WEEK is then set
        // to date + 1 to land on the tapped day in that week. Example: page 1073741822 and column
        // 3 give t = -1 and last week's Wednesday, queried from 00:00:00 to 23:59:59. The extra "+
        // date" adds only milliseconds.
        adapter = new FootDateAdapter(this, week, new FootDateAdapter.CallBack() {
            @Override
            public void callBack(int point, int date) {
                int t = point - 1073741823;
                long items = System.currentTimeMillis() + (t + 1 - 1) * 7 * 86400000L + date;
                Date date1 = new Date(items);
                Calendar instance = Calendar.getInstance();
                instance.setTime(date1);
                instance.set(Calendar.DAY_OF_WEEK, date + 1);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String strTime1 = sdf.format(getTimesmorning(instance.getTime()));
                String strTime2 = sdf.format(getTimesnight(instance.getTime()));
                ArrayList<RequestParam> footParam = getDefaultParam();
                footParam.add(new RequestParam("startTime", strTime1));
                footParam.add(new RequestParam("endTime", strTime2));

                // A single page of up to 99999 rows, so the whole day's points should arrive in
                // one reply.
                footParam.add(new RequestParam("rows", 99999));
                footParam.add(new RequestParam("page", 1));
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/TeeFootPrintController/findFootPrintList.action", footParam, GET_FOOT_POINT);
            }
        });
        viewPager.setAdapter(adapter);
        // Starting on the center page makes t = 0 the current week and leaves room to swipe both
        // ways.
        viewPager.setCurrentItem(1073741823);
        map = mapView.getMap();
        tvDate = (TextView) findViewById(R.id.tvDate);
    }

    @Override
    public void initListener() {
        tvDate.setOnClickListener(this);
        fabLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raised before starting the client; the listener uploads the next fix and then
                // clears it. If the client is already running, start is skipped and the pending
                // fix is uploaded.
                isHand = true;
                showNewLoadingDialog("位置上传中");
                if (!mLocationClient.isStarted()) {
                    mLocationClient.start();
                }
            }
        });
    }

    @Override
    public void initValue() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String strTime1 = sdf.format(getTimesmorning(null));
        String strTime2 = sdf.format(getTimesnight(null));
        ArrayList<RequestParam> footParam = getDefaultParam();
        footParam.add(new RequestParam("startTime", strTime1));
        footParam.add(new RequestParam("endTime", strTime2));

        footParam.add(new RequestParam("rows", 99999));
        footParam.add(new RequestParam("page", 1));

        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/TeeFootPrintController/findFootPrintList.action", footParam, GET_FOOT_POINT);
        //开始定位
        mLocationClient.start();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            mLocationClient.unRegisterLocationListener(myListener);
            mLocationClient.stop();
        }
        if (mapView != null) {
            mapView.onDestroy();
        }
        super.onDestroy();
    }


    @Override
    public void onCallBackFromThread(String json, int reqCode) {
        super.onCallBackFromThread(json, reqCode);
        Gson gson = new Gson();
        switch (reqCode) {
            case GET_FOOT_POINT:
                // A track reply clears the map's overlays before drawing the new track.
                map.clear();
                FootPositionVO footPositionVO = gson.fromJson(json, FootPositionVO.class);
                // The map is already cleared before this check, so a reply with no rows still
                // removes the previous track.
                if (footPositionVO == null || footPositionVO.getRows() == null) {
                    return;
                }
                List<LatLng> list = new ArrayList<LatLng>();
                for (FootPositionVO.RowsBean row : footPositionVO.getRows()) {
                    // coordinateY is read as latitude and coordinateX as longitude, matching the
                    // upload, which writes X = longitude and Y = latitude.
                    LatLng latLng = new LatLng(Double.parseDouble(row.getCoordinateY()), Double.parseDouble(row.getCoordinateX()));
                    list.add(latLng);
                }
                LogUtil.logE("地点数量" + list.size());
                // A polyline needs at least two points; one or zero points leaves the map empty.
                // The camera moves to the last own fix, not to the track.
                if (list.size() >= 2) {
                    OverlayOptions ooPolyline = new PolylineOptions().points(list).color(Color.RED);
                    map.addOverlay(ooPolyline);
                    MapStatus mMapStatus = new MapStatus.Builder()
                            .target(new LatLng(lat, lng))
                            .zoom(16)
                            .build();
                    MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                            .newMapStatus(mMapStatus);
                    map.setMapStatus(mMapStatusUpdate);
                }

                break;
            case ATTENDANCE:
                // Closes the dialog that the floating button opened.
                dismissNewLoadingDialog();
                showToast("位置上传成功");
        }
    }

    //声明LocationClient类
    public LocationClient mLocationClient = null;
    /**
     * Created at construction; registered in init and unregistered in onDestroy.
     */
    public BDLocationListener myListener = new MyLocationListener();

    /**
     * Options apply to every later start. Coordinates come back as bd09ll, so the uploaded and
     * drawn points share one coordinate system.
     */
    private void initLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式为高精度

        option.setCoorType("bd09ll");//设置返回经纬度坐标类型，bd09ll：百度经纬度坐标

        option.setOpenGps(true);//设置是否使用gps

        option.setLocationNotify(true);//设置是否当GPS有效时按照1S/1次频率输出GPS结果

        option.setIsNeedAddress(true);//设置是否需要地址信息

        option.setIsNeedLocationDescribe(true);//设置是否需要地址描述

        option.setIsNeedLocationPoiList(true);//设置是否需要POI列表
        option.setIgnoreKillProcess(false);

        option.SetIgnoreCacheException(false);

        option.setEnableSimulateGps(false);//设置是否需要过滤gps仿真结果

        mLocationClient.setLocOption(option);
    }

    /**
     * True only from a floating-button tap until the next fix is handled.
     */
    private boolean isHand = false;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.navigation_right_btn:
                showActivity(this, FootSettingActivity.class);
                break;
            case R.id.tvDate:
                Calendar calendar = Calendar.getInstance();
                new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                        LogUtil.logE(year + " " + month + " " + day);
                        calendar.set(year, month, day);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        String format = sdf.format(calendar.getTime());
                        ArrayList<RequestParam> param = getDefaultParam();
                        param.add(new RequestParam("startTime", sdf.format(getTimesmorning(calendar.getTime()))));
                        param.add(new RequestParam("endTime", sdf.format(getTimesnight(calendar.getTime()))));
                        param.add(new RequestParam("rows", 99999));
                        param.add(new RequestParam("page", 1));
                        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/TeeFootPrintController/findFootPrintList.action", param, GET_FOOT_POINT);
                        tvDate.setText(format);
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();

                break;
        }
    }


    /**
     * 实现定位回调监听
     */
    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            MapView mMapView = mapView;
            BaiduMap mBaiduMap = mMapView.getMap();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            MapStatus mMapStatus = new MapStatus.Builder()
                    .zoom(18)
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .build();

            lat = location.getLatitude();
            lng = location.getLongitude();

            MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
                    .newMapStatus(mMapStatus);
            mBaiduMap.animateMapStatus(mMapStatusUpdate);
            mBaiduMap.setMyLocationData(locData);
            if (isHand) {
                ArrayList<RequestParam> requestParams = getDefaultParam();
                FootPositionBean bean = new FootPositionBean();
                bean.setX(location.getLongitude() + "");
                bean.setY(location.getLatitude() + "");
                bean.setDesc(location.getAddrStr());
                bean.setTime(location.getTime());
                List<FootPositionBean> beanList = new ArrayList<>();
                beanList.add(bean);
                // The single fix is sent as a one-element JSON array under jsonArrayData.
                requestParams.add(new RequestParam("jsonArrayData", new Gson().toJson(beanList)));
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/TeeFootPrintController/addFootPrintBatch.action", requestParams, ATTENDANCE);
            }
            mLocationClient.stop();
            // Cleared after every fix, so only the fix following a button tap is uploaded.
            isHand = false;

        }

    }


    /**
     * 获取指定日期（为空时为今天）凌晨0点0分0秒
     */
    public static Date getTimesmorning(Date now) {
        Calendar cal = Calendar.getInstance();
        if (now != null) cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * 获取指定日期（为空时为今天）的最后23:59:59
     */
    public static Date getTimesnight(Date now) {
        Calendar cal = Calendar.getInstance();
        if (now != null) cal.setTime(now);
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }


    /**
     * getCount is Integer.MAX_VALUE, so the pager acts as endless; views are inflated per page and
     * removed in destroyItem.
     */
    static class FootDateAdapter extends PagerAdapter {
        interface CallBack {
            void callBack(int point, int date);
        }

        private Context ctx;
        private int week;
        private CallBack callBack;

        public FootDateAdapter(Context ctx, int week, CallBack callBack) {
            this.ctx = ctx;
            this.callBack = callBack;
            this.week = week;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view serves as its own key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view = LayoutInflater.from(ctx).inflate(R.layout.item_foot_date, null);
            String[] list = getBean(position);
            final List<TextView> listText = new ArrayList<>();
            listText.add((TextView) view.findViewById(R.id.tvDate1));
            listText.add((TextView) view.findViewById(R.id.tvDate2));
            listText.add((TextView) view.findViewById(R.id.tvDate3));
            listText.add((TextView) view.findViewById(R.id.tvDate4));
            listText.add((TextView) view.findViewById(R.id.tvDate5));
            listText.add((TextView) view.findViewById(R.id.tvDate6));
            listText.add((TextView) view.findViewById(R.id.tvDate7));
            for (int i = 0; i < listText.size(); i++) {
                listText.get(i).setText(list[i]);
            }
            for (int i = 0; i < listText.size(); i++) {
                final TextView textView = listText.get(i);
                // Every cell is reset to black here, so only today's cell, set below, is white.
                textView.setTextColor(ctx.getResources().getColor(R.color.text_black));
                final int finalI = i;
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (TextView tv : listText) {
                            tv.setBackgroundColor(ctx.getResources().getColor(R.color.transparent));
                        }
                        v.setBackgroundResource(R.drawable.draw_rad_round);
                        if (position == 1073741823) {
                            listText.get(week - 1).setBackgroundResource(R.drawable.draw_rad_round_solid);
                            listText.get(week - 1).setTextColor(ctx.getResources().getColor(R.color.white));
                        }
                        if (callBack != null) callBack.callBack(position, finalI);
                    }
                });

            }

            // Same center page as 1073741823 above; marks today's column when the page is first
            // built.
            if (position == Integer.MAX_VALUE / 2) {
                listText.get(week - 1).setBackgroundResource(R.drawable.draw_rad_round_solid);
                listText.get(week - 1).setTextColor(ctx.getResources().getColor(R.color.white));
            }


            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }


        /**
         * Returns 0 for Sunday through 6 for Saturday.
         */
        public int getWeekOfDate(Date d) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c.get(Calendar.DAY_OF_WEEK) - 1;
        }


        /**
         * t is the number of weeks from the center page, and weekOfDate is the weekday of today
         * shifted by t weeks. s[i] is the day of month i - weekOfDate + 7t days from now, so
         * column 0 is that week's Sunday. Example: if today is Wednesday the 10th (weekOfDate 3),
         * t = 0 gives 7 through 13 and t = 1 gives 14 through 20.
         */
        public String[] getBean(int point) {
            String s[] = new String[7];
            int t = point - 1073741823;
            long time = System.currentTimeMillis();
            Date date = new Date(time + t * 7 * 86400000L);
            int weekOfDate = getWeekOfDate(date);
            for (int i = 0; i < s.length; i++) {
                Date pointDate = new Date(time + (i - weekOfDate + t * 7) * 86400000L);
                s[i] = "" + getHao(pointDate);
            }
            return s;
        }


        /**
         * Only the day of month is shown, so the month and year of each cell are not displayed.
         */
        public int getHao(Date d) {
            Calendar c = Calendar.getInstance();
            c.setTime(d);
            return c.get(Calendar.DAY_OF_MONTH);
        }


    }
}
