/*
 * Shows one status filter of the user's vehicle list and opens a vehicle's detail screen on tap.
 * The filter value arrives as the "position" argument, and each onResume posts a request for the
 * first 20 rows with that status. The GET_LIST reply replaces the adapter's contents, so coming
 * back to the fragment reloads the page rather than appending to it.
 */
package com.alnenix.app.activity.app.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.car.MyCarDetailActivity;
import com.alnenix.app.activity.app.car.adapter.MyCarListAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.vo.MyCarListVO;

import java.util.ArrayList;

public class MyCarListFragment extends BaseFragment {
    private static final int GET_LIST = 1000;
    /**
     * Status value read from the arguments and sent as the status request parameter; it is 0 when
     * the key is absent.
     */
    int position;
    private ListView lvContent;
    private MyCarListAdapter adapter;
    private int rows = 20;

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_car_list, null);
    }

    @Override
    public void init() {
        // The fragment must be created with an arguments bundle, since getArguments() is
        // dereferenced directly.
        position = getArguments().getInt("position", 0);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new MyCarListAdapter(getContext(), lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's sid is passed to MyCarDetailActivity as the string extra
                // "sid".
                MyCarListVO.RowsBean bean = (MyCarListVO.RowsBean) adapter.getItem(position);

                Bundle bundle = new Bundle();
                bundle.putString("sid", "" + bean.getSid());
                Intent intent = new Intent(getActivity(), MyCarDetailActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only page 1 is ever requested, so at most rows (20) vehicles are shown for a status.
        ArrayList<RequestParam> params = getDefaultParam();
        params.add(new RequestParam("page", 1));
        params.add(new RequestParam("rows", rows));
        params.add(new RequestParam("status", position));
        startHttpRequest("POST", "/vehicleUsageManage/getPersonVehicleByStatus.action", params, GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int requestCodeId) {
        super.onCallBackFromThread(result, requestCodeId);
        Gson gson = new Gson();

        switch (requestCodeId) {
            case GET_LIST:
                MyCarListVO vo = gson.fromJson(result, MyCarListVO.class);
                // The reloaded page replaces the rows already shown.
                adapter.clear();
                adapter.addLast(vo.getRows());
                break;
        }
    }

}
