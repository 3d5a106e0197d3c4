/*
 * Shows one check-in position on a map. The "date" extra is a "longitude,latitude" string:
 * initView splits it, and initValue parses both parts to place the location marker and centre the
 * map. The map view gets each activity lifecycle call.
 */
package com.alnenix.app.activity.app.attendance;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

public class AttendanceLocationActivity extends BaseActivity {

    private MapView mapView;
    String[] split;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_attendance_location);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        setNavigationTitle("签到记录");
        mapView = (MapView) findViewById(R.id.mapView);
        // Index 0 holds the longitude and index 1 the latitude; a string without a comma makes the
        // parse in initValue fail.
        split = getIntent().getExtras().getString("date").split(",");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        mapView.getMap().setMapType(BaiduMap.MAP_TYPE_NORMAL);
        BaiduMap mapBaidu = mapView.getMap();
        // Location display must be enabled for the location data set next to be drawn.
        mapBaidu.setMyLocationEnabled(true);
        //设置应用需要的定位或旋转信息，这些信息会显示在地图上
        mapBaidu.setMyLocationData(new MyLocationData.Builder()
                .longitude(Float.parseFloat(split[0]))
                .latitude(Float.parseFloat(split[1])).build());
        // LatLng takes latitude first, so the indices are swapped relative to the string.
        mapBaidu.setMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(Float.parseFloat(split[1]), Float.parseFloat(split[0]))));

        // Zoom is kept between level 3 and the map's maximum level.
        mapBaidu.setMaxAndMinZoomLevel(mapBaidu.getMaxZoomLevel(), 3);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        // The map view is paused and destroyed before super, and resumed after it.
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
