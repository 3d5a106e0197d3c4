/*
 * Shows an attendance screen with a Baidu map centred on the device's live position and a list of
 * duty periods fetched from the server each time the screen resumes. The location listener keeps
 * the newest latitude, longitude, address and building name in fields. A list click reads those
 * fields and forwards them, with the chosen period, to a choice screen. Server replies come back
 * through onCallBackFromThread keyed by a request tag: GET_LIST refills the list, and ATTENDANCE
 * shows the reply message and then requests the list again. Two AsyncTask inner classes post a
 * duty registration or fetch the duty configuration, and show the result in dialogs.
 */
package com.alnenix.app.func.attendance;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.attendance.AttendanceChoiceActivity;
import com.alnenix.app.activity.app.attendance.AttendanceHistoryActivity;
import com.alnenix.app.activity.app.attendance.adapter.AttendaceListAdatper;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.vo.AttendanceListVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceActivity extends BaseActivity {

    /**
     * Request tags passed to startHttpRequest; onCallBackFromThread switches on the same value to
     * tell list replies from registration replies.
     */
    private static final int GET_LIST = 1000;
    private static final int ATTENDANCE = 1001;

    /**
     * Holds one RtDataBean per duty period; list positions are one higher than adapter positions
     * because of the header added in initView.
     */
    private AttendaceListAdatper adapter;
    private TextView titleTextView;
    private ListView lvContent;
    /**
     * Created in init, started both at the end of init and when the map finishes loading, and
     * stopped in onBackPressed and onDestroy.
     */
    public LocationClient mLocationClient = null;
    /**
     * The same instance is registered in init and unregistered in onDestroy, so it must not be
     * replaced in between.
     */
    public BDLocationListener myListener = new MyLocationListener();
    public TextView TITLE_TEXTVIEW = null; // 标题
    public ProgressDialog PROGRESS_DIALOG = null;
    public Handler HANDLER = null;
    public String url = null;
    public ImageView GOBACK = null;
    private Button operBtn = null;
    /**
     * Replaced on every location fix; until the first fix it stays empty, and that is what a click
     * or registration sends as the address.
     */
    private String locationDesc = "";
    private String buildingName = "";
    // 记录定位
    double lat = 0;
    double lng = 0;
    // 用于获取上班时间安排
    Map[] buttons = new HashMap[6];
    // 地图使用
    MapView mMapView = null;
    BaiduMap mBaiduMap = null;

    @SuppressWarnings("deprecation")
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.attendance_activity);
    }

    @Override
    public void init() {
    	ExitApplication.getInstance().addActivity(this);
        // 地图初始化
        mMapView = (MapView) findViewById(R.id.bmapView);
        // The map object is taken from the view only after the view lookup above succeeds, which
        // needs the layout set by initLayout.
        mBaiduMap = mMapView.getMap();
        // 普通类型地图
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Location updates are started again once map tiles are loaded, so the first fix can be
        // drawn on a ready map.
        mBaiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // 打开定位
                mLocationClient.start();
            }
        });

        titleTextView = (TextView) findViewById(R.id.titleTextView);
        // Reads the title from the launching intent, with a default when the key is absent; a
        // present but empty value is caught by the check below and replaced with the same default.
        String appName = getIntent().getExtras().getString("appName", "考勤");
        if (!TextUtils.isEmpty(appName)) {
            titleTextView.setText(appName);
        } else {
            titleTextView.setText("考勤");
        }

        // 声明LocationClient类
        mLocationClient = new LocationClient(getApplicationContext());
        // 注册监听函数
        mLocationClient.registerLocationListener(myListener);
        // 实例设置
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置坐标类型
        option.setCoorType("bd09ll");
        // 设置发起定位请求的间隔时间为2000ms
        option.setScanSpan(2000);
        // 不需要地址信息
        option.setIsNeedAddress(false);
        // 不需要设备方向
        option.setNeedDeviceDirect(false);
        // 设置是否使用gps
        option.setOpenGps(true);
        // 使用设置
        mLocationClient.setLocOption(option);
        getIntent();
        // 考勤URL接口
        url = MyApp.getInstance().getHttpConnectUrl() + "/system/mobile/phone/attendance/index.jsp";
        // 初始化
        HANDLER = new Handler();
        // Shared by the registration flow: the dialog item click shows it, and
        // AttendRequestTask.onPostExecute hides it.
        PROGRESS_DIALOG = new ProgressDialog(this);
        GOBACK = (ImageView) findViewById(R.id.goBack);
        // 返回
        GOBACK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // 历史考勤
        operBtn = (Button) findViewById(R.id.oper_btn);
        // Opens the history screen; it takes no extras, so it does not depend on the current
        // location.
        operBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AttendanceActivity.this, AttendanceHistoryActivity.class));
            }
        });
        // Starts updates immediately. With the 2000 ms scan span set above, the listener keeps
        // firing and overwrites the location fields on each fix.
        mLocationClient.start();
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new AttendaceListAdatper(this,lvContent);
        // The header takes list position 0, which is why the item click handler ignores position 0
        // and subtracts one.
        lvContent.addHeaderView(LayoutInflater.from(AttendanceActivity.this).inflate(R.layout.head_attendance_list, null));
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 第0项是列表头
                if (position == 0) {
                    return;
                }
                // Maps a list position to an adapter index: tapping the third row (position 3)
                // reads adapter item 2.
                AttendanceListVO.RtDataBean bean = (AttendanceListVO.RtDataBean) adapter.getItem(position - 1);
                // Only a period with status 0 can be registered; any other status stops here with
                // a toast and opens no screen.
                if (bean.getStatus() != 0) {
                    showToast("当前时段不允许登记");
                    return;
                }
                Intent intent = new Intent(AttendanceActivity.this, AttendanceChoiceActivity.class);
                Bundle bundle = new Bundle();
                // The period number is sent as text because the choice screen receives every value
                // here except the coordinates as strings.
                bundle.putString("on", bean.getOn() + "");
                bundle.putString("registerTime", bean.getSysTime());
                // Passes the newest fix from the location listener, so the choice screen gets the
                // position as of the tap, not a later one.
                bundle.putDouble("lat", lat);
                bundle.putDouble("lng", lng);
                bundle.putString("address", locationDesc);
                bundle.putString("name", buildingName);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initValue() {
        // 显示loading
        showNewLoadingDialog();
    }

    /**
     * The back arrow in the title bar also routes here, so both exits stop location updates before
     * the activity finishes.
     */
    @Override
    public void onBackPressed() {
        // 关闭定位
        mLocationClient.stop();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the client is stopped, so no further fix reaches an
        // activity that is being torn down.
        mLocationClient.unRegisterLocationListener(myListener);
        mLocationClient.stop();
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
        // Requested on every resume, so returning from the choice or history screen reloads the
        // period list with current statuses.
        startHttpRequest("POST", "/TeeAttendConfigController/getDutyConfigByUser4Mobile.action",
                getDefaultParam(), GET_LIST);

    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    public void refresh() {

    }

    @Override
    public void onCallBackFromThread(String result, int tag) {
        super.onCallBackFromThread(result, tag);
        Gson gson = new Gson();
        // Dismissed for both tags before parsing, so a parse failure still removes the loading
        // dialog.
        dismissNewLoadingDialog();
        switch (tag) {
            case GET_LIST:
                // Clearing first means that a malformed reply or a missing rtData leaves an empty
                // list, not the previous rows.
                adapter.clear();
                AttendanceListVO vo;
                try {
                    // Gson throws JsonParseException on malformed JSON; the early return leaves
                    // the list empty.
                    vo = gson.fromJson(result, AttendanceListVO.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    return;
                }
                if (vo == null || vo.getRtData() == null) {
                    return;
                }
                adapter.addLast(vo.getRtData());
                break;
            case ATTENDANCE:
                // Loading is shown again because the list request below follows, and its reply
                // dismisses the dialog at the top of this method.
                showNewLoadingDialog();
                try {
                    JSONObject object = new JSONObject(result);
                    // A reply without rtMsg throws JSONException, which is only printed; the list
                    // is still requested again afterwards.
                    showToast(object.getString("rtMsg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startHttpRequest("POST", "/TeeAttendConfigController/getDutyConfigByUser4Mobile.action",
                        getDefaultParam(), GET_LIST);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items, so no options menu entries appear.
        return true;
    }

    // 考勤登记异步请求
    private class AttendRequestTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            Map<String, String> cookies = new HashMap<String, String>();
            cookies.put("OAOP_JSESSIONID", Main.JSESSIONID);
            // The registration fields travel in this map: params[0] is the register time and
            // params[1] the period number, in the order the dialog's click handler passes them.
            Map<String, String> header = new HashMap<String, String>();
            String registerTime = params[0];
            String on = params[1];
            header.put("registerTime", registerTime);
            header.put("on", on);
            header.put("remark", locationDesc);
            header.put("lat", lat + "");
            header.put("lng", lng + "");
            // Runs on a background thread, so it only reads fields; the returned string is handled
            // on the UI thread in onPostExecute.
            return HttpClientUtil.request(getApplicationContext(), header, MyApp.getInstance().getHttpConnectUrl() + "/TeeAttendDutyController/addDuty.action");
        }

        @Override
        protected void onPostExecute(String result) {
            // Hidden before parsing, so the progress dialog goes away even when the reply cannot
            // be read.
            PROGRESS_DIALOG.hide();
            try {
                // rtState false shows the server's rtMsg; true shows the success text followed by
                // the current address. A null or malformed reply throws into the catch below, and
                // then no dialog is shown.
                JSONObject jb = new JSONObject(result);
                boolean rtState = jb.getBoolean("rtState");
                String rtMsg = jb.getString("rtMsg");
                if (!rtState) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
                    builder.setTitle(getString(R.string.prompt));
                    builder.setMessage(rtMsg);
                    builder.setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
                    builder.setTitle(getString(R.string.prompt));
                    builder.setMessage(getString(R.string.dengji_chenggong) + locationDesc);
                    builder.setPositiveButton(getString(R.string.ok), null);
                    builder.create().show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    // 获取上班点配置异步请求
    private class GetAttendanceTask extends AsyncTask<Object, Void, String> {
        @Override
        protected String doInBackground(Object... params) {
            Map<String, String> cookies = new HashMap<String, String>();
            cookies.put("OAOP_JSESSIONID", Main.JSESSIONID);
            // Sent with an empty field map; the reply's rtData object supplies up to six period
            // descriptions.
            Map<String, String> header = new HashMap<String, String>();
            return HttpClientUtil.request(getApplicationContext(), header, MyApp.getInstance().getHttpConnectUrl() + "/TeeAttendConfigController/getDutyConfigByUser.action");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                JSONObject jb = new JSONObject(result);
                JSONObject jbr = jb.getJSONObject("rtData");
                List<String> rtData = new ArrayList<String>();
                if (jbr == null) {
                    return;
                }
                // 上班打卡次数
                if (jbr.getString("dutyTimeDesc1") != null
                        && !("").equals(jbr.getString("dutyTimeDesc1"))
                        && !("null").equals(jbr.getString("dutyTimeDesc1"))) {
                    // Each of the six blocks follows the same rule: a description counts only if
                    // it is non-empty and not the text "null". For example, if only dutyTimeDesc1
                    // and dutyTimeDesc3 are set, slots 0 and 2 are filled and items gets two rows.
                    // A missing key makes getString throw, which skips the dialog through the
                    // outer catch.
                    buttons[0] = new HashMap<String, Object>();
                    buttons[0].put("on", 1);
                    buttons[0].put("dutyTimeDesc", jbr.getString("dutyTimeDesc1"));
                    rtData.add(getString(R.string.shangbandengji1)
                            + jbr.getString("dutyTimeDesc1"));
                }
                if (jbr.getString("dutyTimeDesc2") != null
                        && !("").equals(jbr.getString("dutyTimeDesc2"))
                        && !("null").equals(jbr.getString("dutyTimeDesc2"))) {
                    buttons[1] = new HashMap<String, Object>();
                    buttons[1].put("on", 2);
                    buttons[1].put("dutyTimeDesc", jbr.getString("dutyTimeDesc2"));
                    rtData.add(getString(R.string.shangbandengji2)
                            + jbr.getString("dutyTimeDesc2"));
                }
                if (jbr.getString("dutyTimeDesc3") != null
                        && !("").equals(jbr.getString("dutyTimeDesc3"))
                        && !("null").equals(jbr.getString("dutyTimeDesc3"))) {
                    buttons[2] = new HashMap<String, Object>();
                    buttons[2].put("on", 3);
                    buttons[2].put("dutyTimeDesc", jbr.getString("dutyTimeDesc3"));
                    rtData.add(getString(R.string.shangbandengji3)
                            + jbr.getString("dutyTimeDesc3"));
                }
                if (jbr.getString("dutyTimeDesc4") != null
                        && !("").equals(jbr.getString("dutyTimeDesc4"))
                        && !("null").equals(jbr.getString("dutyTimeDesc4"))) {
                    buttons[3] = new HashMap<String, Object>();
                    buttons[3].put("on", 4);
                    buttons[3].put("dutyTimeDesc", jbr.getString("dutyTimeDesc4"));
                    rtData.add(getString(R.string.shangbandengji4)
                            + jbr.getString("dutyTimeDesc4"));
                }
                if (jbr.getString("dutyTimeDesc5") != null
                        && !("").equals(jbr.getString("dutyTimeDesc5"))
                        && !("null").equals(jbr.getString("dutyTimeDesc5"))) {
                    buttons[4] = new HashMap<String, Object>();
                    buttons[4].put("on", 5);
                    buttons[4].put("dutyTimeDesc", jbr.getString("dutyTimeDesc5"));
                    rtData.add(getString(R.string.shangbandengji5)
                            + jbr.getString("dutyTimeDesc5"));
                }
                if (jbr.getString("dutyTimeDesc6") != null
                        && !("").equals(jbr.getString("dutyTimeDesc6"))
                        && !("null").equals(jbr.getString("dutyTimeDesc6"))) {
                    buttons[5] = new HashMap<String, Object>();
                    buttons[5].put("on", 6);
                    buttons[5].put("dutyTimeDesc", jbr.getString("dutyTimeDesc6"));
                    rtData.add(getString(R.string.shangbandengji6)
                            + jbr.getString("dutyTimeDesc6"));
                }

                // Copies the accepted labels into an array, in period order, because setItems
                // needs an array.
                String[] items = new String[rtData.size()];
                for (int i = 0; i < rtData.size(); i++) {
                    items[i] = rtData.get(i);
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(AttendanceActivity.this);
                builder.setTitle(getString(R.string.operation));
                builder.setItems(items,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                    int which) {
                                // 显示进度条
                                PROGRESS_DIALOG
                                        .setMessage(getString(R.string.chulizhong_qingshaohou));
                                // Shown before the task starts and hidden in
                                // AttendRequestTask.onPostExecute, whether the registration
                                // succeeds or fails.
                                PROGRESS_DIALOG.show();
                                // which is the index of the tapped row, used directly as the
                                // buttons slot; each case passes that slot's description and
                                // period number as the task's two parameters.
                                switch (which) {
                                    case 0:
                                        // 上班
                                        new AttendRequestTask()
                                                .execute(
                                                        "" + buttons[0].get("dutyTimeDesc"),
                                                        "" + buttons[0].get("on"));
                                        break;
                                    case 1:
                                        new AttendRequestTask()
                                                .execute(
                                                        "" + buttons[1].get("dutyTimeDesc"),
                                                        "" + buttons[1].get("on"));
                                        break;
                                    case 2:
                                        new AttendRequestTask()
                                                .execute(
                                                        "" + buttons[2].get("dutyTimeDesc"),
                                                        "" + buttons[2].get("on"));
                                        break;
                                    case 3:
                                        new AttendRequestTask()
                                                .execute(
                                                        "" + buttons[3].get("dutyTimeDesc"),
                                                        "" + buttons[3].get("on"));
                                        break;
                                    case 4:
                                        new AttendRequestTask()
                                                .execute(
                                                        "" + buttons[4].get("dutyTimeDesc"),
                                                        "" + buttons[4].get("on"));
                                        break;
                                    case 5:
                                        new AttendRequestTask()
                                                .execute(
                                                        "" + buttons[5].get("dutyTimeDesc"),
                                                        "" + buttons[5].get("on"));
                                        break;
                                }
                            }
                        });
                // Shows the choice dialog only after a successful parse; any exception above means
                // no dialog appears.
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

    // 定位SDK监听函数
    public class MyLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Removes earlier overlays before the new position is drawn, so only the latest fix is
            // marked.
            mBaiduMap.clear();
            // The address and building fields are replaced on every fix, even when the new values
            // are empty, so clicks always use the latest ones.
            locationDesc = location.getAddrStr();
            buildingName = location.getBuildingName();
            lat = location.getLatitude();
            lng = location.getLongitude();

            // 定位数据
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // The accuracy radius from the fix sets the size of the accuracy circle around the
            // location marker.
            mBaiduMap.setMyLocationData(locData);
            MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
                    // 设置提供的缩放比例
                    .zoom(18.0F)
                    // 设置中点位置
                    .target(new LatLng(location.getLatitude(), location.getLongitude()))
                    .build());
            // Animates to zoom 18 centred on the fix on every update, so the map keeps following
            // the device.
            mBaiduMap.animateMapStatus(mapStatusUpdate);

            // Message 0 means the fix has no usable address (null, empty or the text "null");
            // message 1 means it has one.
            if ((locationDesc == null) || ("").equals(locationDesc)
                    || ("null").equals(locationDesc)) {
                handler.sendEmptyMessage(0);
            } else {
                handler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * Created as a field while the activity is built on the main thread, so messages sent from the
     * location callback are handled there.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
}
