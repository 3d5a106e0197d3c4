/*
 * Lets the user pick a location on a Baidu map and returns it to the caller. init starts a
 * location fix, and its listener centres the map and asks the GeoCoder for nearby points of
 * interest; lifting a finger off the map asks again for the point now at the map centre. Each
 * reverse-geocode result refills the list, marks its first entry with the '[当前] ' prefix and makes
 * that entry the selection. Tapping a list entry moves the marker and the selection to that entry.
 * The fields latitude, longitude, address and name hold the selection, which the right navigation
 * button strips of the prefix and returns with result code 9881.
 */
package com.alnenix.app.activity.msg.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyApp;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.BaseRecyclerAdapter;
import com.alnenix.app.util.LogUtil;

import java.util.List;

/**
 * 地图选择
 */
public class SendMapActivity extends BaseActivity {
    private MapView mapView;
    private MyApp myApp;
    private LocationClient locationClient;
    /**
     * Current selection: written by the location listener, by each non-empty reverse-geocode
     * result and by list taps, and read only in onClick.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Holds whatever getAddrStr returned until a lookup or tap replaces it; onClick turns a null
     * address into an empty string.
     */
    private String address = "";
    /**
     * The location listener never writes this, so it stays empty until a reverse-geocode result or
     * a list tap supplies one.
     */
    private String name = "";
    private RecyclerView recyclerView;
    private MapRecyclerAdapter adapter;
    //创建Geo搜索实例
    GeoCoder coder = GeoCoder.newInstance();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_send_map);
    }

    @Override
    public void init() {
        myApp = (MyApp) getApplication();
        // Asks for high-accuracy fixes with GPS on, in bd09ll coordinates, with the address and
        // nearby POI list included; the listener registered below handles each fix.
        LocationClientOption option = new LocationClientOption();
        option.setIsNeedLocationPoiList(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setOpenGps(true);
        locationClient = new LocationClient(this, option);
        locationClient.registerLocationListener(new MyDBLocationListener());
        locationClient.start();

        // The location listener and the map touch listener share this coder, and each result
        // replaces the whole list. The callback writes to adapter, which is created in initView,
        // so no result may arrive before initView has run.
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            //反向地理编码结果回调
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                List<PoiInfo> list = reverseGeoCodeResult.getPoiList();
                // With no POI list, the list is emptied and the earlier selection is kept.
                if (list == null) {
                    adapter.clean();
                    return;
                }
                for (PoiInfo i : list) {
                    LogUtil.logE(i.address);
                }
                adapter.clean();
                // An empty POI list likewise leaves the list empty and keeps the earlier
                // selection.
                if (reverseGeoCodeResult.getPoiList().size() == 0) {
                    return;
                }
                // The first POI becomes the selection and is shown with the prefix, for example
                // address "X" becomes "[当前] X". The address field keeps that prefix until onClick
                // strips it.
                PoiInfo poiInfo = reverseGeoCodeResult.getPoiList().get(0);
                poiInfo.address = "[当前] " + poiInfo.address;
                adapter.addLast(reverseGeoCodeResult.getPoiList());
                address = poiInfo.address;
                name = poiInfo.name;
                latitude = poiInfo.location.latitude;
                longitude = poiInfo.location.longitude;
            }

            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }
        });
    }

    @Override
    public void initView() {
        setNavigationTitle("选择位置");
        setNavigationRrightButtom(R.string.ok, R.color.white);

        mapView = (MapView) findViewById(R.id.mapView);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        adapter = new MapRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, OrientationHelper.VERTICAL, false));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initValue() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each lifecycle change is forwarded so the MapView follows the activity.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    public void initListener() {
        final BaiduMap map = mapView.getMap();
        map.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // Only on lift-off, so a drag triggers one lookup when it ends rather than one per
                // move event.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // targetScreen is the screen point of the map centre, so the lookup is for the
                    // point now under the centre, not where the finger was.
                    Point point = map.getMapStatus().targetScreen;
                    LatLng next = map.getProjection().fromScreenLocation(point);
                    ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
                    reverseGeoCodeOption.location(next);
                    coder.reverseGeoCode(reverseGeoCodeOption);
                }
            }
        });

        adapter.setCallBack(new BaseRecyclerAdapter.CallBack() {
            @Override
            public void callBack(int position, int flag, Object t) {
                // Clears the prefix from every entry first, so after the tap only the tapped entry
                // carries it. substring(5) drops exactly the five characters of '[当前] '. Tapping
                // the entry that is already marked strips the prefix and then adds it back, so
                // that entry stays marked.
                List<PoiInfo> list = adapter.getListData();
                for (int i = 0; i < list.size(); i++) {
                    PoiInfo poiInfo = list.get(i);
                    if (poiInfo.address.startsWith("[当前] ")) {
                        poiInfo.address = poiInfo.address.substring(5);
                        adapter.notifyItemChanged(i);
                    }
                }

                // t is taken to be the tapped PoiInfo. This callback starts no new lookup, so the
                // list keeps its entries while the map animates to the chosen point.
                PoiInfo item = (PoiInfo) t;
                map.animateMapStatus(MapStatusUpdateFactory.newLatLng(item.location));
                item.address = "[当前] " + item.address;
                adapter.notifyItemChanged(position);
                address = item.address;
                name = item.name;
                latitude = item.location.latitude;
                longitude = item.location.longitude;
            }
        });
    }

    /**
     * Handles location fixes: it records the fix as the selection, shows it as the device
     * position, centres the map on it and starts a reverse-geocode lookup for it.
     */
    private class MyDBLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            BaiduMap map = mapView.getMap();
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            map.setMyLocationData(locData);
            // Zoom 18, centred on the fix; the change is applied at once rather than animated.
            MapStatus status = new MapStatus.Builder().zoom(18).target(new LatLng(location.getLatitude(), location.getLongitude())).build();
            map.setMapStatus(MapStatusUpdateFactory.newMapStatus(status));
            //反向地理编码检索配置
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
            // Looks up POIs around the same point, so the list matches the freshly centred map.
            reverseGeoCodeOption.location(new LatLng(location.getLatitude(), location.getLongitude()));
            coder.reverseGeoCode(reverseGeoCodeOption);
            // The client is stopped once this fix is handled, so the map is centred on the device
            // only at start, and later lookups come from map touches.
            locationClient.stop();
        }
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.navigation_right_btn) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putDouble("latitude", latitude);
            bundle.putDouble("longitude", longitude);
            // only the address carries the "[当前] " marker
            bundle.putString("address", address == null ? "" : address.startsWith("[当前] ") ? address.substring(5) : address);
            bundle.putString("name", name);
            intent.putExtras(bundle);
            // Latitude and longitude are still 0.0 and name is empty if no fix, lookup or tap has
            // set them.
            setResult(9881, intent);
            finish();
        }
    }

    /**
     * Uses listData kept by BaseRecyclerAdapter; each row shows the POI address, prefix included,
     * in tvName and the POI name in tvArchitecture.
     */
    private class MapRecyclerAdapter extends BaseRecyclerAdapter<PoiInfo, ViewHolder> {
        MapRecyclerAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the layout params of the root of item_only_text are
            // not resolved against the RecyclerView.
            ViewGroup g = (ViewGroup) getLayoutInflater().inflate(R.layout.item_only_text, null);
            ViewHolder holder = new ViewHolder(g);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            holder.tvName.setText(listData.get(position).address);
            holder.tvArchitecture.setText(listData.get(position).name);
        }
    }

    /**
     * Looks up the two text views once per row, so binding does not search the view tree again.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvName;
        public TextView tvArchitecture;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvArchitecture = (TextView) itemView.findViewById(R.id.tv_architecture);
        }
    }
}
