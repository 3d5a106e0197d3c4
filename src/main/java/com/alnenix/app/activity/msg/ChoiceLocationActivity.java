/*
 * Lets the user pick a nearby place name and returns it to the calling activity. init starts a
 * Baidu location client that reports every 5 seconds with POI lists. On each report the listener
 * refills listData with the POI names, recenters the map at zoom 18 on the fix, and sends message
 * 1 to the handler. The handler then replaces the adapter's contents with listData. Tapping a row
 * finishes with result code 9881 and the chosen name under "data", and onDestroy unregisters the
 * listener and stops the client.
 */
package com.alnenix.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;
import com.alnenix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class ChoiceLocationActivity extends BaseActivity {
    private LocationClient locationClient;
    private MapView mapView;
    private ListView lvContent;
    private MyAdapter adapter;
    private ArrayList<String> listData;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_choice_location);
    }

    @Override
    public void init() {
        setNavigationTitle("选择位置");
        listData = new ArrayList<>();
        locationClient = new LocationClient(getApplicationContext());
        // myListener is a field initializer declared further down; field initializers run during
        // construction, before init is ever called, so it is already set here.
        locationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式为高精度

        option.setCoorType("bd09ll"); // 设置返回的定位结果坐标系为bd09ll

        // Because requests repeat, the list and map refresh on every fix rather than only once.
        option.setScanSpan(5000); // 每5000ms发起一次定位请求

        option.setIsNeedAddress(true); // 需要地址信息

        option.setNeedDeviceDirect(true); // 需要设备方向结果

        // These POI names are the only source of the list's rows.
        option.setIsNeedLocationPoiList(true); // 需要POI结果，可以在BDLocation.getPoiList()中得到

        locationClient.setLocOption(option);
        locationClient.start();
    }

    @Override
    public void initView() {
        lvContent = findViewById(R.id.lvContent);
        mapView = findViewById(R.id.mapView);
        adapter = new MyAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The adapter's items are the POI name strings from listData, so toString yields
                // the name itself.
                bundle.putString("data", adapter.getItem(position).toString());
                intent.putExtras(bundle);
                setResult(9881, intent);
                finish();
            }
        });
    }

    @Override
    public void initValue() {

    }

    @Override
    protected void onDestroy() {
        // Unregistering and stopping first means no further fixes reach a listener whose map and
        // handler belong to an activity being torn down.
        locationClient.unRegisterLocationListener(myListener);
        locationClient.stop();
        super.onDestroy();
    }

    class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            List<Poi> poiList = bdLocation.getPoiList();
            // Cleared on every fix, so the list shows only the latest POIs; a fix with no POI list
            // leaves it empty.
            listData.clear();
            if (poiList != null) {
                for (Poi poi : poiList) {

                    listData.add(poi.getName());

                    LogUtil.logE(poi.getName());
                }
            }
            BaiduMap baiduMap = mapView.getMap();
            // Removes earlier overlays before the new location is drawn.
            baiduMap.clear();
            double latitude = bdLocation.getLatitude();
            double longitude = bdLocation.getLongitude();
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(bdLocation.getRadius()).latitude(bdLocation.getLatitude()).longitude(bdLocation.getLongitude()).build();
            baiduMap.setMyLocationData(locData);
            MapStatus.Builder builder = new MapStatus.Builder();
            // Zoom 18 together with the target below makes each fix recenter the map on the
            // current position.
            builder.zoom(18.0f);
            LatLng latlng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            builder.target(latlng);
            MapStatus mapstatus = builder.build();
            MapStatusUpdate statusUpdate = MapStatusUpdateFactory.newMapStatus(mapstatus);
            baiduMap.animateMapStatus(statusUpdate);
            // The adapter is not touched here; the handler does the copy from listData.
            handler.sendEmptyMessage(1);
        }
    }

    public BDLocationListener myListener = new MyLocationListener();

    class MyAdapter extends YXQBaseAdapter {
        public MyAdapter(Context context, AbsListView absListView) {
            super(context, absListView);
        }

        @Override
        public void loadData() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);
            // Each item is a POI name string taken from listData.
            String data = (String) getItem(position);
            TextView tvName;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_only_text, null);
                tvName = convertView.findViewById(R.id.tvName);
                // The TextView is kept as the row's tag so recycled rows skip findViewById; the
                // tag is read back below for both new and recycled views.
                convertView.setTag(tvName);
            }

            tvName = (TextView) convertView.getTag();
            tvName.setText(data);

            return convertView;
        }
    }

    // 收到定位结果后刷新列表
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Clearing and then adding the whole of listData replaces the rows rather than
                // appending, since listData already holds the full latest list shared with the
                // listener.
                adapter.clear();
                adapter.addLast(listData);
            }
        }
    };
}
