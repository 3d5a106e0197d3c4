/*
 * Lets the user pick departments from a tree that loads lazily, and returns them to the caller.
 * arrayDept is the flattened list of visible rows given to the adapter, and deptList is the
 * selection, seeded from the "list" extra. initValue loads the top level. Expanding a row posts
 * its id, and the request code carries the insert position and child level, which
 * onCallBackFromThread reads back to insert the children. Collapsing a row removes the deeper rows
 * after it. choice, the removable chips in llDept and the rows' isCheck flags stay in step, and
 * the confirm button returns deptList.
 */
package com.alnenix.app.activity.maillist.choice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.adapter.DeptChoiceAdapter;
import com.alnenix.app.activity.maillist.myinterface.CanChoice;
import com.alnenix.app.activity.maillist.myinterface.HasID;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.vo.ChoiceDeptVO;
import com.alnenix.app.vo.ChoiceDeptVO.RtDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 部门树形结构
 */

public class DeptChoiceActivity extends BaseActivity implements CanChoice{
    /**
     * Code for the top-level load. Expansion codes are all above 100000, so the two never clash.
     */
    private static final int GET_DEPARTMENT = 1000;

    /**
     * Holds one removable chip per selected department and is refilled by showDeptItem.
     */
    private LinearLayout llDept;
    private ListView lvContent;

    private DeptChoiceAdapter adapter;

    /**
     * Selected departments, compared by equals in contains and remove.
     */
    ArrayList<HasID> deptList = new ArrayList<>();
    /**
     * Rows in display order. An open row is followed by its descendants at larger levels, which is
     * how collapsing finds what to remove.
     */
    private List<RtDataBean> arrayDept = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dept_choice);
    }

    @Override
    public void init() {
        setNavigationRrightButtom(R.string.ok, R.color.white);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ArrayList<Parcelable> list = bundle.getParcelableArrayList("list");
            if (list != null) {
                for (Parcelable parcelable : list) {
                    // Each incoming parcelable has to implement HasID, or this cast throws.
                    deptList.add((HasID) parcelable);
                }
            }
        }
    }

    @Override
    public void initView() {
        llDept = (LinearLayout) findViewById(R.id.llDept);
        lvContent = (ListView) findViewById(R.id.lvContent);

        adapter = new DeptChoiceAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {
        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RtDataBean dept = arrayDept.get(position);

                if (dept.isOpen) {
                    dept.isOpen = false;
                    int level = dept.level;

                    List<RtDataBean> list = new ArrayList<>();
                    // Stops at the first row whose level is not deeper than the tapped row's
                    // level. Example: tapping position 0 at level 0, with rows 1 and 2 at level 1
                    // and row 3 at level 0, removes rows 1 and 2.
                    for (int i = position + 1; i < arrayDept.size(); i++) {
                        RtDataBean deptTemp = arrayDept.get(i);
                        LogUtil.logE("lev--\t" + deptTemp.level + "\t" + deptTemp.getName());
                        if (level >= deptTemp.level) {
                            break;
                        }
                        list.add(deptTemp);
                    }
                    arrayDept.removeAll(list);

                    adapter.notifyDataSetChanged();
                } else {
                    // A row without children does nothing when tapped.
                    if (!dept.isHasChilds()) {
                        return;
                    }
                    showLoadingDialog();

                    ArrayList<RequestParam> list = getDefaultParam();
                    list.add(new RequestParam("id", dept.getId()));

                    // request code carries the insert position and the child level
                    int what = 100000 + (position + 1)*100 + dept.level + 1;

                    // The request code is 100000 + insertPosition*100 + childLevel. Position 4 at
                    // level 0 gives 100000 + 500 + 1 = 100501. The row counts as open from this
                    // point, before the reply arrives.
                    dept.isOpen = true;
                    startHttpRequest("POST", "/mobileOrgController/getSelectDeptTree.action", list, what);
                }

            }
        });
    }

    @Override
    public void initValue() {
        // The matching dismissDialog runs in onCallBackFromThread.
        showLoadingDialog();
        startHttpRequest("POST", "/mobileOrgController/getSelectDeptTree.action",
                getDefaultParam(), GET_DEPARTMENT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.navigation_right_btn:

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<RtDataBean> list = new ArrayList<>();

                for (HasID hasID : deptList) {
                    // This cast requires every selected entry to be an RtDataBean.
                    list.add((RtDataBean)hasID);
                }

                bundle.putParcelableArrayList("list", list);

                intent.putExtras(bundle);
                // Sends the selection back under the "list" key with result code 1050, then
                // finishes.
                setResult(1050, intent);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int what) {
        super.onCallBackFromThread(result, what);

        int i = 0;

        Gson gson = new Gson();
        // Runs before any parsing, so the loading dialog closes for every response.
        dismissDialog();
        switch (what) {
            case GET_DEPARTMENT:

                ChoiceDeptVO deptVO = gson.fromJson(result, ChoiceDeptVO.class);
                // Without rtData the visible rows are left as they are.
                if (deptVO == null || deptVO.getRtData() == null) {
                    break;
                }
                arrayDept.addAll(deptVO.getRtData());

                // Rows that are already selected are flagged so they render checked.
                while (i < arrayDept.size()) {
                    RtDataBean dept = arrayDept.get(i++);

                    if (deptList.contains(dept)) {
                        dept.isCheck = true;
                    }
                }
                adapter.changeList(arrayDept);

                showDeptItem();
                break;

            default:
                //展开其他项
                if (what > 100000) {
                    // Reads the request code back. Example: 100501 gives level 100501 % 100 = 1
                    // and position (100501 - 100000) / 100 = 5.
                    int level = what % 100;
                    int position = (what - 100000) / 100;

                    ChoiceDeptVO choiceDeptVO = gson.fromJson(result, ChoiceDeptVO.class);
                    if (choiceDeptVO == null || choiceDeptVO.getRtData() == null) {
                        break;
                    }

                    while (i < choiceDeptVO.getRtData().size()) {
                        RtDataBean temp = choiceDeptVO.getRtData().get(i++);
                        // The level assigned here is what a later collapse compares against.
                        temp.level = level;

                        if (deptList.contains(temp)) {
                            temp.isCheck = true;
                        }
                    }

                    // The children are placed directly under the row that was expanded.
                    arrayDept.addAll(position, choiceDeptVO.getRtData());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void choice(HasID t, boolean isCheck) {
        // Whether deptList already holds t decides if t is added or removed. The rows and chips
        // are redrawn afterward.
        if (deptList.contains(t)) {
            deptList.remove(t);
        } else {
            deptList.add(t);
        }
        adapter.notifyDataSetChanged();

        showDeptItem();
    }

    /**
     * 展示部门
     */
    public void showDeptItem(){
        // Clearing first makes every call redraw the chips from scratch without duplicates.
        llDept.removeAllViews();

        for (HasID hasID : deptList) {
            RtDataBean deptBean;

            // Entries that are not RtDataBean get no chip.
            if (hasID instanceof RtDataBean) {
                deptBean = (RtDataBean) hasID;
            } else {
                deptBean = null;
            }
            if(deptBean!= null){
                View view = getLayoutInflater().inflate(R.layout.item_email_addressee, null);
                ((TextView)view.findViewById(R.id.tvAddressee)).setText(deptBean.getName());

                final RtDataBean finalDeptBean = deptBean;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showTipDialog(DeptChoiceActivity.this, "删除部门", "确认删除" + finalDeptBean.getName() + "吗?", true, new DialogUtil.OnCallBackListener() {
                            @Override
                            public void onCallBack(int flag, Object result) {
                                // Only flag 0 confirms the removal.
                                if (flag == 0) {
                                    finalDeptBean.isCheck = false;
                                    // Matching rows in arrayDept are unchecked too, because the
                                    // selected object may be a different instance from the row,
                                    // for example one unparceled from the intent.
                                    for (RtDataBean row : arrayDept) {
                                        if (row.equals(finalDeptBean)) {
                                            row.isCheck = false;
                                        }
                                    }
                                    deptList.remove(finalDeptBean);
                                    showDeptItem();
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        });
                    }
                });

                llDept.addView(view);
            }
        }
    }
}
