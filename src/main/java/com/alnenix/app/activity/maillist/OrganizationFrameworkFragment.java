/*
 * Shows the organization tree as one flat, indented list that the user opens one department at a
 * time. initValue fetches the top rows at level 0. Tapping a department either collapses it, by
 * removing the deeper rows below it, or posts its id and waits for its children, which
 * onCallBackFromThread inserts right after it at level + 1. The flag of a child fetch packs the
 * level and the row position, and pendingDepts keeps the tapped row so its current position can be
 * found when the reply arrives. Tapping a person hands that person to whichever activity hosts the
 * fragment.
 */
package com.alnenix.app.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.app.ShowFragmentActivity;
import com.alnenix.app.activity.maillist.adapter.OrganizationFrameworkContactAdapter;
import com.alnenix.app.activity.msg.SendMsgActivity;
import com.alnenix.app.base.BaseFragment;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.MailVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrganizationFrameworkFragment extends BaseFragment {

    /**
     * Flag of the top-level request; it is below 3000000, so the default branch of
     * onCallBackFromThread never treats it as a department fetch.
     */
    private static final int GET_USER_TREE = 1000;

    private LinearLayout contactSearchLayout;

    private RecyclerView contactListView;
    private OrganizationFrameworkContactAdapter adapter;
    /**
     * Flat list shared with the adapter: each child row sits directly after its parent with a
     * higher level, and both the collapse loop and the insert step rely on that order.
     */
    private ArrayList<MailVO.RtDataBean> listData = new ArrayList<>();
    // Department row waiting for its children, keyed by request flag.
    private final Map<Integer, MailVO.RtDataBean> pendingDepts = new HashMap<>();

    private MyApp myApp;

    @Override
    public void init() {
        myApp = MyApp.getInstance();
    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_organization_framework, container, false);
    }

    @Override
    public void initView() {
        contactSearchLayout = (LinearLayout) findViewById(R.id.orgSearchLayout);
        contactListView = (RecyclerView) findViewById(R.id.orgList);
        adapter = new OrganizationFrameworkContactAdapter(getContext(), listData, new OrganizationFrameworkContactAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(int position) {
                // Rows whose type is not "dept" are people; they go to the host activity and are
                // never expanded.
                if (!listData.get(position).getType().equals("dept")) {
                    // A choice screen receives the picked name and id; this check is separate from
                    // the if/else below, so both can run for one tap.
                    if (getActivity() instanceof MailChoiceActivity) {
                        MailChoiceActivity mailChoiceActivity = (MailChoiceActivity) getActivity();
                        MailVO.RtDataBean mSelectedUser = listData.get(position);
                        mailChoiceActivity.setArg(mSelectedUser.getName(), mSelectedUser.getId());
                    }
                    if (getActivity() instanceof MailListActivity) {
                        Intent intent = new Intent(getActivity(), MailDetailActivity.class);
                        MailVO.RtDataBean mSelectedUser = listData.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("sid", mSelectedUser.getUserId());
                        bundle.putInt("way", 1);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    } else if (getActivity() instanceof ShowFragmentActivity) {
                        MailVO.RtDataBean mSelectedUser = listData.get(position);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("session_id", mSelectedUser.getUserId());
                        mBundle.putString("to_name", mSelectedUser.getName());
                        Intent intent = new Intent(getActivity(), SendMsgActivity.class);
                        intent.putExtras(mBundle);
                        startActivity(intent);
                        getActivity().finish();
                    }
                    return;
                }
                ArrayList<RequestParam> param = getDefaultParam();
                param.add(new RequestParam("id", listData.get(position).getId()));
                // Encodes the row's level, and the position is added when sending: a level 1 row
                // at position 5 is sent with flag 3000000 + 10000 + 5 = 3010005.
                int requestFlag = 3000000 + (listData.get(position).getLevel() * 10000);
                if (listData.get(position).isOpen()) {
                    int level = listData.get(position).getLevel();
                    List<MailVO.RtDataBean> selectData = new ArrayList<>();
                    // Collects the unbroken run of deeper rows after the department, which are its
                    // open descendants; the first row at the same or a shallower level ends the
                    // run.
                    for (int i = position + 1; i < listData.size(); i++) {
                        if (listData.get(i).getLevel() > level) {
                            selectData.add(listData.get(i));
                        } else {
                            break;
                        }
                    }
                    // Marked closed so the next tap fetches the children again instead of
                    // collapsing.
                    listData.get(position).setOpen(false);
                    listData.removeAll(selectData);
                    selectData.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // Shown only if not already showing; every reply dismisses it in
                    // onCallBackFromThread.
                    if (!loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                    // Keeps the tapped row under the exact flag sent, so the reply can find where
                    // that row is now even if rows above it were added or removed in the meantime.
                    pendingDepts.put(requestFlag + position, listData.get(position));
                    startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/getSelectUserTree.action", param, requestFlag + position);
                }
            }
        });
        contactListView.setLayoutManager(new LinearLayoutManager(getContext()));
        contactListView.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        contactSearchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转到人员搜索界面
                Intent intent = new Intent(getContext(), OrganizationFrameworkSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initValue() {
        showNewLoadingDialog();
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/getSelectUserTree.action", getDefaultParam(), GET_USER_TREE);
    }

    @Override
    public void onCallBackFromThread(String result, int requestFlag) {
        super.onCallBackFromThread(result, requestFlag);
        Gson gson = new Gson();
        // Both loading dialogs close on every reply, including replies that are then dropped as
        // empty.
        dismissNewLoadingDialog();
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        switch (requestFlag) {
            case GET_USER_TREE:
                MailVO rspData = gson.fromJson(result, MailVO.class);
                if (rspData == null || rspData.getRtData() == null) {
                    return;
                }
                for (int i = 0; i < rspData.getRtData().size(); i++) {
                    // Top rows get level 0 so their children come out at level 1 and the collapse
                    // loop can compare depths.
                    rspData.getRtData().get(i).setLevel(0);
                }
                listData.addAll(rspData.getRtData());
                adapter.changeList(listData);
                break;
            default:
                // 子部门请求：requestFlag = 3000000 + 层级 * 10000 + 位置
                if (requestFlag >= 3000000) {
                    // Removing the base leaves level * 10000 + position: for 3010005 this is
                    // 10005, giving level 1 and fallback position 5.
                    int remainder = requestFlag - 3000000;
                    MailVO.RtDataBean parent = pendingDepts.remove(requestFlag);
                    // The parent's current row, which moves when another department opens or closes.
                    int position = parent == null ? remainder % 10000 : listData.indexOf(parent);
                    // indexOf gives -1 when the parent row is no longer in listData, for example
                    // after an ancestor was collapsed, and then no children are added.
                    if (position < 0) {
                        return;
                    }
                    int level = remainder / 10000;
                    MailVO childData = gson.fromJson(result, MailVO.class);
                    if (childData == null || childData.getRtData() == null) {
                        return;
                    }
                    for (int i = 0; i < childData.getRtData().size(); i++) {
                        childData.getRtData().get(i).setLevel(level + 1);
                    }
                    // Marked open only once a reply with rtData arrives, so a null reply leaves
                    // the department closed and it can be tapped again.
                    listData.get(position).setOpen(true);
                    // Inserting at position + 1 keeps the children directly under their parent,
                    // which the collapse loop depends on.
                    listData.addAll(position + 1, childData.getRtData());
                    adapter.notifyDataSetChanged();
                    LogUtil.logE("装填炮弹" + position);
                }
                break;
        }
    }
}
