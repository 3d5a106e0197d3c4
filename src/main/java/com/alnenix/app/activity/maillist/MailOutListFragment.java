/*
 * Shows the external directory as letter-grouped sections with a side index bar. A single request
 * loads the groups. initData flattens each group into a header row (type 0) followed by its
 * entries (type 1), records each header's row in listPostion, and hands the group titles to the
 * SideBar. The ListView carries a hidden header view at position 0, so list positions are adapter
 * positions plus one.
 */
package com.alnenix.app.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.adapter.MailListOutAdapter;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.vo.MailListOutVO;
import com.alnenix.app.widget.view.sidebar.ISideBarSelectCallBack;
import com.alnenix.app.widget.view.sidebar.SideBar;

import java.util.ArrayList;

/**
 * 外部通讯录查询
 */
public class MailOutListFragment extends BaseFragment {
    private static final int GET_LIST = 1000;
    private MyApp myApp;
    private MailListOutAdapter adapter;
    private ListView lvContent;
    private SideBar sideBar;
    String[] strs;
    private ArrayList<MailPosition> listPostion = new ArrayList<MailPosition>();

    @Override
    public void init() {
        myApp = MyApp.getInstance();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mail_out_list, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        View headview = getActivity().getLayoutInflater().inflate(R.layout.head_search, null);
        headview.setVisibility(View.GONE);
        // This hidden header takes list position 0, which is the reason for the +1 and -1 offsets
        // below.
        lvContent.addHeaderView(headview);
        adapter = new MailListOutAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
        sideBar = (SideBar) findViewById(R.id.bar);
        sideBar.setScaleTime(1);
        sideBar.setOnStrSelectCallBack(new ISideBarSelectCallBack() {
            @Override
            public void onSelectStr(int index, String selectStr) {
                // index follows the order of strs, which matches listPostion. With groups A (2
                // entries) and B, B's header is item 3, so the list jumps to position 4.
                if (adapter.getCount() != 0)
                    lvContent.setSelection(listPostion.get(index).itemPosition + 1);
            }
        });

    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), MailDetailActivity.class);
                // Only entry rows open details. No way extra is passed, so the detail screen uses
                // way 0 and loads an address record.
                if (adapter.getItemViewType(position - 1) == 1) {
                    MailData mailData = (MailData) adapter.getItem(position - 1);
                    Bundle bundle = new Bundle();
                    bundle.putString("sid", mailData.sid);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void initValue() {
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/teeAddressController/getAddressFullNamListByMobile.action", getDefaultParam(), GET_LIST);
    }

    @Override
    public void onCallBackFromThread(String result, int id) {
        super.onCallBackFromThread(result, id);
        Gson gson = new Gson();
        switch (id) {
            case GET_LIST:
                MailListOutVO vo = gson.fromJson(result, MailListOutVO.class);
                if (vo == null || vo.getRtData() == null)
                    return;
                // An empty result leaves the existing list and side bar unchanged.
                if (vo.getRtData().size() == 0) {
                    return;
                }
                initData(vo);

                break;
        }

    }

    private void initData(MailListOutVO vo) {
        ArrayList<MailData> list = new ArrayList<MailData>();
        //数据源
        strs = new String[vo.getRtData().size()];
        int dataPosition = 0;
        int itemPosition = 0;
        for (MailListOutVO.RtDataBean bean : vo.getRtData()) {
            strs[dataPosition] = bean.getTitle();
            MailPosition postion = new MailPosition();
            postion.dataPosition = dataPosition;
            postion.itemPosition = itemPosition;
            listPostion.add(postion);
            dataPosition++;
            itemPosition++;
            MailData data = new MailData();
            data.title = bean.getTitle();
            data.type = 0;
            list.add(data);
            for (MailListOutVO.RtDataBean.DatasBean b : bean.getDatas()) {
                MailData d = new MailData();
                d.type = 1;
                d.title = b.getName();
                d.sid = b.getSid();
                list.add(d);
                // Counts each entry so the next header's item position is the previous one plus 1
                // plus its entry count.
                itemPosition++;
            }
        }
        sideBar.setDataResource(strs);
        // The adapter content is replaced as a whole rather than appended.
        adapter.clear();
        adapter.addLast(list);

    }

    /**
     * dataPosition is the group's index, and itemPosition is its header's row in the adapter,
     * without the list header offset.
     */
    public class MailPosition {
        public int dataPosition;
        public int itemPosition;
    }

    public class MailData {
        public int type = 0;//0：header 1:item
        public String title = "";
        public String sid = "";
    }
}
