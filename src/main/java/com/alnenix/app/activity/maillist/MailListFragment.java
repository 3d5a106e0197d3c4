/*
 * Shows the internal directory as a flattened tree in one ListView. initValue loads the top-level
 * rows at level 0. Tapping an open department removes the rows that follow it with a deeper level.
 * Tapping a closed one requests its children, using a request id that encodes its level and row,
 * and remembers the row in pendingDepts. The callback inserts the children right after the parent
 * at level + 1 and marks the parent open. Tapping a person row depends on the host: it returns the
 * choice to MailChoiceActivity, opens MailDetailActivity in way 1 from MailListActivity, or opens
 * a message session from ShowFragmentActivity.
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
import com.alnenix.app.activity.app.ShowFragmentActivity;
import com.alnenix.app.activity.maillist.adapter.MailListAdapter;
import com.alnenix.app.activity.msg.SendMsgActivity;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.MailVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 内部通讯录查询
 */
public class MailListFragment extends BaseFragment {
    private static final int GET_USER_TREE = 1000;
    /**
     * The visible rows in display order, with each expanded department followed directly by its
     * descendants at higher levels.
     */
    private ArrayList<MailVO.RtDataBean> listData = new ArrayList<MailVO.RtDataBean>();
    // Department row waiting for its children, keyed by request id.
    private final Map<Integer, MailVO.RtDataBean> pendingDepts = new HashMap<>();
    private ListView lvContent;
    private MailListAdapter adapter;
    private MyApp myApp;

    @Override
    public void init() {
        myApp = MyApp.getInstance();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mail_list, container, false);
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        // This header is inflated and hidden but never added to the list, so ListView positions
        // index listData directly.
        View headview = getActivity().getLayoutInflater().inflate(R.layout.head_search,null);
        headview.setVisibility(View.GONE);
        adapter = new MailListAdapter(getActivity(), lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listData.get(position).getType().equals("dept")) {
                    //文件夹
                    ArrayList<RequestParam> params = getDefaultParam();
                    params.add(new RequestParam("id", listData.get(position).getId()));
                    // the request id encodes level and list position: 3000000 + level * 10000 + position
                    int level = listData.get(position).getLevel() * 10000;
                    level = 3000000 + level;
                    if (listData.get(position).isOpen()) {
                        //展开的需要收起
                        int targetLevel = listData.get(position).getLevel();
                        ArrayList<MailVO.RtDataBean> list = new ArrayList<MailVO.RtDataBean>();
                        // Collects the rows after this department that are deeper than it,
                        // stopping at the first row at the same or a shallower level. This covers
                        // every open descendant, at any depth.
                        for (int i = position + 1; i < listData.size(); i++) {
                            if (listData.get(i).getLevel() > targetLevel)
                                list.add(listData.get(i));
                            else
                                break;
                        }
                        listData.get(position).setOpen(false);
                        listData.removeAll(list);
                        list.clear();
                        adapter.notifyDataSetChanged();
                    } else {
                        // The dialog is dismissed when any response comes back.
                        if (!loadingDialog.isShowing())
                            loadingDialog.show();
                        LogUtil.logE(level + position + "");
                        // Stores the row object itself, so the callback can find its current index
                        // even if other departments opened or closed meanwhile.
                        pendingDepts.put(level + position, listData.get(position));
                        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/getSelectUserTree.action", params, level + position);
                    }
                } else {
                    if (getActivity() instanceof MailChoiceActivity) {
                        MailChoiceActivity activity = (MailChoiceActivity) getActivity();
                        MailVO.RtDataBean data = (MailVO.RtDataBean) adapter.getItem(position);
                        // setArg closes the chooser, so nothing after this runs for that host.
                        activity.setArg(data.getName(), data.getId());
                    }
                    if (getActivity() instanceof MailListActivity) {//浏览
                        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
                        MailVO.RtDataBean data = (MailVO.RtDataBean) adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        // The detail screen receives the userId and way 1, so it loads person
                        // info.
                        bundle.putString("sid", data.getUserId());
                        bundle.putInt("way", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (getActivity() instanceof ShowFragmentActivity) {//点击后进入会话
                        MailVO.RtDataBean data = (MailVO.RtDataBean) adapter.getItem(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("session_id", data.getUserId());
                        bundle.putString("to_name", data.getName());
                        Intent intent = new Intent(getActivity(), SendMsgActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        // Closes the host so that back returns past the picker.
                        getActivity().finish();
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {
        showNewLoadingDialog();
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/getSelectUserTree.action", getDefaultParam(), GET_USER_TREE);
    }

    @Override
    public void onCallBackFromThread(String result, int id) {
        super.onCallBackFromThread(result, id);
        Gson gson = new Gson();
        // Any response, failed parses included, dismisses both loading dialogs.
        dismissNewLoadingDialog();
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        switch (id) {
            case GET_USER_TREE:
                MailVO vo = gson.fromJson(result, MailVO.class);
                if (vo == null || vo.getRtData() == null)
                    return;
                //第一级
                for (int i = 0; i < vo.getRtData().size(); i++) {
                    vo.getRtData().get(i).setLevel(0);
                }
                listData.addAll(vo.getRtData());
                adapter.changeList(listData);
                break;
            default:
                // For example, 3010005 becomes 10005 after subtracting 3000000.
                if (id >= 3000000) {//通讯录新增的数据
                    MailVO.RtDataBean parent = pendingDepts.remove(id);
                    id = id - 3000000;
                    // The parent's current row, which moves when another department opens or closes.
                    int position = parent == null ? id % 10000 : listData.indexOf(parent);
                    if (position < 0) {
                        return;
                    }
                    // 10005 / 10000 = 1, so the children get level 2.
                    int level = id / 10000;
                    MailVO mailVO = gson.fromJson(result, MailVO.class);
                    if (mailVO == null || mailVO.getRtData() == null)
                        return;
                    for (int i = 0; i < mailVO.getRtData().size(); i++) {
                        mailVO.getRtData().get(i).setLevel(level + 1);
                    }
                    listData.get(position).setOpen(true);
                    // The children go directly under their parent, which keeps each subtree
                    // contiguous for the collapse loop.
                    listData.addAll(position + 1, mailVO.getRtData());
                    adapter.notifyDataSetChanged();
                    LogUtil.logE("装填炮弹" + position);
                }
                break;
        }
    }
}
