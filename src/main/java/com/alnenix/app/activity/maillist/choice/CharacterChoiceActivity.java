/*
 * Lets the user pick roles from a tree that loads one level at a time, and returns the picks to
 * the calling screen. arrayDept holds the flattened visible rows that back the adapter, and
 * deptList holds the current selection, seeded from the incoming "list" extra. initValue fetches
 * the top level. Tapping a closed row that has children posts its id with a request code that
 * encodes where its children go and at what level, and onCallBackFromThread decodes that code to
 * splice them in. Tapping an open row removes its deeper rows. choice and the chip strip in llDept
 * keep deptList and the rows' isCheck flags in step, and the confirm button sends deptList back.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 选择角色 tree结构
 */

public class CharacterChoiceActivity extends BaseActivity implements CanChoice{
    /**
     * Request code for the top-level load. Expansion requests use codes above 100000, so they
     * never collide with it.
     */
    private static final int GET_DEPARTMENT = 1000;

    /**
     * Strip of removable chips, one per selected role, rebuilt by showDeptItem.
     */
    private LinearLayout llDept;
    private ListView lvContent;

    private DeptChoiceAdapter adapter;

    /**
     * Current selection, matched by equals in contains and remove.
     */
    ArrayList<HasID> deptList = new ArrayList<>();
    /**
     * Visible rows in display order. An expanded row's children sit directly after it with a
     * larger level, and the collapse loop depends on that layout.
     */
    private List<ChoiceDeptVO.RtDataBean> arrayDept = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_dept_choice);
    }

    @Override
    public void init() {
        setNavigationRrightButtom(R.string.ok, R.color.white);
        setNavigationTitle("角色选人");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Every incoming parcelable must implement HasID, or the cast throws
            // ClassCastException.
            ArrayList<Parcelable> list = bundle.getParcelableArrayList("list");
            if (list != null) {
                for (Parcelable parcelable : list) {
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
                ChoiceDeptVO.RtDataBean dept = arrayDept.get(position);

                if (dept.isOpen) {
                    dept.isOpen = false;
                    int level = dept.level;

                    List<ChoiceDeptVO.RtDataBean> list = new ArrayList<>();
                    // Collects rows after the tapped one until it reaches the first row at the
                    // same or a shallower level. Example: tapping position 2 at level 1, with rows
                    // 3 and 4 at levels 2 and 3 and row 5 at level 1, removes rows 3 and 4.
                    for (int i = position + 1; i < arrayDept.size(); i++) {
                        ChoiceDeptVO.RtDataBean deptTemp = arrayDept.get(i);
                        LogUtil.logE("lev--\t" + deptTemp.level + "\t" + deptTemp.getName());
                        if (level >= deptTemp.level) {
                            break;
                        }
                        list.add(deptTemp);
                    }
                    arrayDept.removeAll(list);

                    adapter.notifyDataSetChanged();
                } else {
                    // A leaf row neither opens nor sends a request.
                    if (!dept.isHasChilds()) {
                        return;
                    }
                    showLoadingDialog();

                    ArrayList<RequestParam> list = getDefaultParam();
                    list.add(new RequestParam("id", dept.getId()));

                    // request code carries the insert position and the child level
                    int what = 100000 + (position + 1)*100 + dept.level + 1;

                    // The request code is 100000 + insertPosition*100 + childLevel. Tapping
                    // position 2 at level 1 gives 100000 + 300 + 2 = 100302, which decodes to
                    // position 3, level 2. The row is marked open before the response arrives.
                    dept.isOpen = true;
                    startHttpRequest("POST", "/mobileOrgController/getSelectRoleTree.action", list, what);
                }

            }
        });
    }

    @Override
    public void initValue() {
        // The loading dialog shown here is closed in onCallBackFromThread.
        showLoadingDialog();
        startHttpRequest("POST", "/mobileOrgController/getSelectRoleTree.action",
                getDefaultParam(), GET_DEPARTMENT);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.navigation_right_btn:

                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<ChoiceDeptVO.RtDataBean> list = new ArrayList<>();

                // Every selected entry must be an RtDataBean, or this cast throws.
                for (HasID hasID : deptList) {
                    list.add((ChoiceDeptVO.RtDataBean) hasID);
                }

                bundle.putParcelableArrayList("list", list);

                intent.putExtras(bundle);
                // Returns the selection under the "list" key with result code 1070, then closes
                // the screen.
                setResult(1070, intent);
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
        // The dialog is dismissed before parsing, so it closes for every response, whether or not
        // the response parses.
        dismissDialog();
        switch (what) {
            case GET_DEPARTMENT:

                ChoiceDeptVO deptVO = gson.fromJson(result, ChoiceDeptVO.class);
                // A response without rtData leaves the rows unchanged.
                if (deptVO == null || deptVO.getRtData() == null) {
                    break;
                }
                arrayDept.addAll(deptVO.getRtData());

                // Marks rows that are already selected so they show as checked.
                while (i < arrayDept.size()) {
                    ChoiceDeptVO.RtDataBean dept = arrayDept.get(i++);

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
                    // Reverses the encoding from the item click: the remainder mod 100 is the
                    // child level and the hundreds part is the insert position. Example: 100302
                    // gives level 2 and position 3.
                    int level = what % 100;
                    int position = (what - 100000) / 100;

                    ChoiceDeptVO choiceDeptVO = gson.fromJson(result, ChoiceDeptVO.class);
                    if (choiceDeptVO == null || choiceDeptVO.getRtData() == null) {
                        break;
                    }

                    while (i < choiceDeptVO.getRtData().size()) {
                        ChoiceDeptVO.RtDataBean temp = choiceDeptVO.getRtData().get(i++);
                        // Children take their level from the request code, and the collapse loop
                        // later compares against this level.
                        temp.level = level;

                        if (deptList.contains(temp)) {
                            temp.isCheck = true;
                        }
                    }

                    // Inserts the children directly below their parent row.
                    arrayDept.addAll(position, choiceDeptVO.getRtData());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void choice(HasID t, boolean isCheck) {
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
        // The chips are rebuilt from scratch on every call, so repeated calls never duplicate
        // them.
        llDept.removeAllViews();

        for (HasID hasID : deptList) {
            ChoiceDeptVO.RtDataBean deptBean;

            // Only RtDataBean entries get a chip.
            if (hasID instanceof ChoiceDeptVO.RtDataBean) {
                deptBean = (ChoiceDeptVO.RtDataBean) hasID;
            } else {
                deptBean = null;
            }
            if(deptBean!= null){
                View view = getLayoutInflater().inflate(R.layout.item_email_addressee, null);
                ((TextView)view.findViewById(R.id.tvAddressee)).setText(deptBean.getName());

                final ChoiceDeptVO.RtDataBean finalDeptBean = deptBean;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtil.showTipDialog(CharacterChoiceActivity.this, "删除部门", "确认删除" + finalDeptBean.getName() + "吗?", true, new DialogUtil.OnCallBackListener() {
                            @Override
                            public void onCallBack(int flag, Object result) {
                                // Only flag 0 removes the entry.
                                if (flag == 0) {
                                    finalDeptBean.isCheck = false;
                                    // Equal rows in arrayDept are also unchecked, because the
                                    // selected object can be a separate instance from the list
                                    // row, for example one unparceled from the intent.
                                    for (ChoiceDeptVO.RtDataBean row : arrayDept) {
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
