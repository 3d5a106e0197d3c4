/*
 * Lets the user pick the location for an attendance check-in and submits it. The map opens at the
 * lat/lng passed in the intent, and a reverse geocode of that point fills the list with nearby
 * places. Touching the map geocodes the map centre again, and tapping a row pans the map to that
 * place. Both update the shared address, name, latitude and longitude fields, which the right
 * navigation button posts to the server with the intent's "on" and "registerTime" values. The
 * geocoder listener set in init uses the adapter, which initView creates before it starts the
 * first reverse geocode.
 */
package com.alnenix.app.activity.app.attendance;

import android.content.Context;
import android.graphics.Point;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.MyApp;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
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
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceChoiceActivity extends BaseActivity {

    /**
     * Coordinates of the current selection: copied from lat/lng in initView, then overwritten by
     * the first geocoded place or a tapped row, and read only when the request is built.
     */
    private double latitude=0;
    private double longitude=0;
    private MyApp myApp;
    /**
     * Passed through unchanged from the intent to the "on" request parameter.
     */
    private String on;
    private String registerTime;
    private String address="";
    private String name="";
    private RecyclerView recyclerView;
    private MapRecyclerAdapter adapter;
    /**
     * Index of the highlighted row; it starts at 0, the row filled from the first place of a
     * geocode result.
     */
    private int choice_position=0;
    private MapView mapView;
    private LocationClient mLocClient;

    /**
     * One geocoder serves both the initial request and the map-touch requests, so every result
     * goes to the single listener set in init.
     */
    GeoCoder coder=GeoCoder.newInstance();
    /**
     * Starting coordinates from the intent; a missing key reads as 0.0, the Bundle default for
     * getDouble.
     */
    private double lat;
    private double lng;
    /**
     * Request ID that routes the submit response in onCallBackFromThread.
     */
    private static final int ATTENDANCE=1001;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_send_map);
    }

    @Override
    public void init() {
        myApp= (MyApp) getApplication();
        LocationClientOption option=new LocationClientOption();
        // The launching intent must carry extras, since getExtras() is dereferenced directly for
        // each key.
        on=getIntent().getExtras().getString("on");
        registerTime=getIntent().getExtras().getString("registerTime");
        address=getIntent().getExtras().getString("address");
        name=getIntent().getExtras().getString("name");
        lat=getIntent().getExtras().getDouble("lat");
        lng=getIntent().getExtras().getDouble("lng");
        coder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {}
            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if(reverseGeoCodeResult!=null&&reverseGeoCodeResult.getPoiList()!=null){
                    for(PoiInfo info:reverseGeoCodeResult.getPoiList()){
                        LogUtil.logE(info.address);
                    }
                    // The list is cleared before the size check, so an empty result leaves an
                    // empty list while the selection fields keep their last values.
                    adapter.clean();
                    if(reverseGeoCodeResult.getPoiList().size()==0){return;}
                    PoiInfo info=reverseGeoCodeResult.getPoiList().get(0);
                    adapter.addLast(reverseGeoCodeResult.getPoiList());

                    // The first place becomes the submitted selection without a tap.
                    address = info.address;
                    name=info.name;
                    latitude=info.location.latitude;
                    longitude=info.location.longitude;
                }
            }
        });
    }

    @Override
    public void initView() {
        setNavigationTitle("选择位置");
        setNavigationRrightButtom(R.string.ok,R.color.white);
        mapView = (MapView) findViewById(R.id.mapView);
        // The map is not focusable in touch mode and scrolling is off, so its target moves only
        // when code moves it: the start point or a tapped place.
        mapView.setFocusableInTouchMode(false);

        mapView.getMap().getUiSettings().setScrollGesturesEnabled(false);
        recyclerView= (RecyclerView) findViewById(R.id.recyclerView);
        adapter=new MapRecyclerAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false));
        recyclerView.setAdapter(adapter);

        BaiduMap map=mapView.getMap();
        latitude = lat;
        longitude = lng;
        // Marks the start point on the map with an accuracy radius of 200.
        MyLocationData data=new MyLocationData.Builder().accuracy(200)
               .latitude(latitude)
               .longitude(longitude).build();
        //设置显示自己设置的坐标数据
        map.setMyLocationData(data);

        // Centres the map on the start point at zoom level 18.
        map.setMapStatus(
                MapStatusUpdateFactory.newMapStatus(
                        new com.baidu.mapapi.map.MapStatus.Builder().zoom(18).target(
                                new LatLng(latitude,longitude)
                        ).build()));
        // The first reverse geocode of the start point fills the list through the listener set in
        // init.
        ReverseGeoCodeOption option=new ReverseGeoCodeOption();
        option.location(new LatLng(latitude,longitude));
        coder.reverseGeoCode(option);
    }


    @Override
    public void initValue() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view gets each lifecycle call: after super on resume, before super on pause and
        // destroy.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void initListener() {
        final BaiduMap map=mapView.getMap();
        map.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
                // On finger-up, targetScreen (the map target's screen point) is projected back to
                // a LatLng and geocoded, so the list refreshes for whatever the map is centred on.
                if(motionEvent.getAction()==MotionEvent.ACTION_UP){
                    com.baidu.mapapi.map.MapStatus status=map.getMapStatus();
                    Point pt=status.targetScreen;
                    LatLng ptt=map.getProjection().fromScreenLocation(pt);
                    ReverseGeoCodeOption option=new ReverseGeoCodeOption();
                    option.location(ptt);
                    coder.reverseGeoCode(option);
                }
            }
        });

        adapter.setCallBack(new BaseRecyclerAdapter.CallBack() {
            @Override
            public void callBack(int position, int layoutType, Object object) {
                List<PoiInfo> listData=adapter.getListData();
                // Both the old and the new row are redrawn so onBindViewHolder paints the old one
                // black and the new one blue; moving from row 0 to row 2 rebinds rows 0 and 2.
                int pre_position=choice_position;
                choice_position=position;
                adapter.notifyItemChanged(pre_position);

                PoiInfo info= (PoiInfo) object;
                // Pans the map to the tapped place.
                MapStatusUpdate mi=MapStatusUpdateFactory.newLatLng(info.location);
                map.animateMapStatus(mi);
                info.address=info.address+"";
                adapter.notifyItemChanged(position);
                // The tapped place becomes the data that submit sends.
                address=info.address;
                name=info.name;
                latitude=info.location.latitude;
                longitude=info.location.longitude;
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.navigation_right_btn:
                // Model name and OS release are joined with no separator, so model "X" with
                // release "9" sends "X9".
                String version=android.os.Build.MODEL+android.os.Build.VERSION.RELEASE;
                ArrayList<RequestParam>par=getDefaultParam();
                par.add(new RequestParam("on",on));
                // The remark is the place name followed directly by its address.
                String str=name+address;
                Log.e("-------add:",longitude+"--"+latitude);
                par.add(new RequestParam("remark",str));
                // Coordinates are sent as the decimal text of the doubles.
                par.add(new RequestParam("lng",longitude+""));
                par.add(new RequestParam("lat",latitude+""));
                par.add(new RequestParam("registerTime",registerTime));
                par.add(new RequestParam("phoneModel",version));
                // The loading dialog is shown before the request, whose response comes back under
                // ATTENDANCE.
                showNewLoadingDialog();
                startHttpRequest("POST","/TeeAttendDutyController/addDuty.action",par,ATTENDANCE);
                break;
        }
    }

    @Override
    public void onCallBackFromThread( String rtData, int requestID) {
        super.onCallBackFromThread(rtData, requestID);
        if(requestID==ATTENDANCE){
            try {
                // Shows the server's rtMsg; if the JSON cannot be parsed, only the stack trace is
                // printed, and the screen closes either way.
                JSONObject object = new JSONObject(rtData);
                showToast(object.getString("rtMsg"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            finish();
        }
    }

    /**
     * Row views: tvName shows a place's address and tvArchitecture its name.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tvName;
        public TextView tvArchitecture;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName= (TextView) itemView.findViewById(R.id.tvName);
            tvArchitecture = (TextView) itemView.findViewById(R.id.tv_architecture);
        }
    }


    /**
     * Adapter over the geocoded places; it reads the activity's choice_position to highlight the
     * selected row.
     */
    private class MapRecyclerAdapter extends BaseRecyclerAdapter<PoiInfo,ViewHolder>{

        MapRecyclerAdapter(Context context) {
            super(context);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with no parent, so layout params come only from the item layout itself.
            ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.item_only_text,null);
            ViewHolder holder=new ViewHolder(vg);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            PoiInfo address= (PoiInfo) listData.get(position);
            holder.tvName.setText(address.address);
            holder.tvArchitecture.setText(address.name);
            // The selected row is drawn in opaque blue (ARGB 0xFF0000FF), every other row in the
            // txt_black colour.
            if(position==choice_position){
                holder.tvName.setTextColor(0xFF0000FF);
                holder.tvArchitecture.setTextColor(0xFF0000FF);
            }else {
                holder.tvName.setTextColor(getResources().getColor(R.color.txt_black));
                holder.tvArchitecture.setTextColor(getResources().getColor(R.color.txt_black));
            }
        }
    }
}
