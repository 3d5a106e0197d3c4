/*
 * Shows one marker on a map at the coordinates passed in the intent, centred at zoom 16, and
 * passes the activity's resume, pause and destroy on to the MapView as the map SDK expects.
 */
package com.alnenix.app.activity.msg;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

public class MapViewActivity extends BaseActivity {
    private float latitude;
    private float longitude;
    private MapView mapView;

    /**
     * Extra keys shared with senders; HistoryMsgActivity fills them from a POS message.
     */
    public static final  String LONGITUDE="longitude";
    public static final String LATITUDE="latitude";
    @Override
    public void initLayout() {
        setContentView(R.layout.activity_map_view);
    }

    @Override
    public void init() {
        Bundle bundle=getIntent().getExtras();
        // Each field reads the extra under the other key, and LatLng below takes them as
        // (longitude, latitude), so LatLng gets the LATITUDE extra first and the LONGITUDE extra
        // second.
        latitude=bundle.getFloat(LONGITUDE);
        longitude=bundle.getFloat(LATITUDE);
    }

    @Override
    public void initView() {
        mapView=(MapView)findViewById(R.id.mapView);
        setNavigationTitle("地图详情");
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        BaiduMap baiduMap=mapView.getMap();
        // The marker and the camera target use the same point, so the marker appears at the
        // centre.
        baiduMap.addOverlay(new MarkerOptions().icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),R.drawable.icon_location_baidu))).position(new LatLng(longitude,latitude)));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new LatLng(longitude,latitude)).zoom(16f).build()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is destroyed before the activity itself.
        mapView.onDestroy();
        super.onDestroy();
    }
}
