/*
 * Lets the user pick people from an organisation tree that loads one level at a time from the
 * server, or from a keyword search, and hands the picks back to the caller. init reads the
 * preselected people, the mode, the result code and the title variant from the intent extras.
 * initValue fetches the top level, and onCallBackFromThread sorts each response by its request
 * code. dateList is the flattened tree the adapter shows, with each row's level giving its depth:
 * expanding inserts children after the parent, and collapsing removes the deeper rows that follow.
 * choiceList holds the selection, mirrored as removable chips in llPerson, and the right
 * navigation button returns it.
 */
package com.alnenix.app.activity.maillist.choice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.choice.adapter.PersonChoiceAdapter;
import com.alnenix.app.activity.maillist.choice.adapter.SearchAdapter;
import com.alnenix.app.activity.maillist.choice.vo.SearchPersonVO;
import com.alnenix.app.activity.maillist.myinterface.CanChoice;
import com.alnenix.app.activity.maillist.myinterface.HasID;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.DialogUtil;
import com.alnenix.app.vo.ChoicePersonVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 选人
 */
public class PersonChoiceActivity extends BaseActivity implements CanChoice {


    /**
     * Fixed request codes; tree-expansion requests use codes above 100000, so they never collide
     * with these.
     */
    private static final int GET_USER_TREE = 1000;
    private static final int SEARCH = 1001;
    private Button btnSearch;
    private EditText edtSearch;
    private ListView lvContent;
    private PersonChoiceAdapter adapter;
    private SearchAdapter searchAdapter;
    /**
     * 显示数据
     */
    List<ChoicePersonVO.RtDataBean> dateList = new ArrayList<>();

    /**
     * 选择的数据
     */
    ArrayList<ChoicePersonVO.RtDataBean> choiceList = new ArrayList<>();
    /**
     * 单选，多选
     */
    private int mode = 0;
    /**
     * 当返回的时候
     */
    private int requestCode = 1060;

    private LinearLayout llPerson;

    /**
     * Picks the title: 0 gives the person title and 1 the group-member title; any other value
     * leaves the title unset.
     */
    private int way = 0;

    public static final String USER = "user";

    public static final String DEPT = "dept";

    private MyApp myApp = MyApp.getInstance();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_person_choice);
    }

    @Override
    public void init() {
        setNavigationRrightButtom(R.string.ok, R.color.white);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Preselected entries go into choiceList, so the loaded rows that equal them are later
            // marked checked through contains.
            ArrayList<ChoicePersonVO.RtDataBean> list = bundle.getParcelableArrayList("list");
            for (Parcelable rtDataBean : list) {
                this.choiceList.add((ChoicePersonVO.RtDataBean) rtDataBean);
            }
            mode = bundle.getInt("mode", 0);
            // Not a request code: onClick hands this value to setResult as the result code.
            requestCode = bundle.getInt("requestCode", 1060);
            way = bundle.getInt("way", 0);
            switch (way) {
                case 0:
                    setNavigationTitle("选择人员");
                    break;
                case 1:
                    setNavigationTitle("选择群组成员");
                    break;
            }
        }
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        // The adapter is given the same dateList instance that later inserts and removals change,
        // so notifyDataSetChanged is enough to show them.
        adapter = new PersonChoiceAdapter(this, lvContent);
        adapter.changeList(dateList);
        lvContent.setAdapter(adapter);

        llPerson = (LinearLayout) findViewById(R.id.llPerson);

        btnSearch = (Button) findViewById(R.id.btnSearch);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
    }

    @Override
    public void initListener() {
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String keyWords = edtSearch.getText().toString();
                // An empty keyword while search results are showing switches back to the tree; an
                // empty keyword on the tree only shows a prompt.
                if (TextUtils.isEmpty(keyWords)) {
                    if (lvContent.getAdapter() == searchAdapter) {
                        lvContent.setAdapter(adapter);
                    } else {
                        showToast("请输入搜索内容");
                    }
                } else {
                    ArrayList<RequestParam> param = getDefaultParam();
                    param.add(new RequestParam("keyWords", keyWords));
                    param.add(new RequestParam("page", 1));
                    // Page 1 with 9999 rows fetches, in effect, all matches in a single request.
                    param.add(new RequestParam("rows", 9999));
                    startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/queryPersons.action", param, SEARCH);
                }

            }
        });


        lvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if (lvContent.getAdapter() == searchAdapter) {
                    // A search row is turned into a tree bean that uses the uuid as both id and
                    // userId, so it can equal a tree row through equals.
                    SearchPersonVO.RowsBean row = (SearchPersonVO.RowsBean) searchAdapter.getDataList().get(position);
                    ChoicePersonVO.RtDataBean rtDataBean = new ChoicePersonVO.RtDataBean();
                    rtDataBean.setId(row.getUuid() + "");
                    rtDataBean.setName(row.getUserName());
                    rtDataBean.setUserId(row.getUuid() + "");
                    // A new bean starts unchecked, so this sets it true, but choice ignores the
                    // flag and toggles by choiceList membership: a person already chosen is
                    // removed. The list then goes back to the tree.
                    rtDataBean.isCheck = !rtDataBean.isCheck;
                    choice(rtDataBean, rtDataBean.isCheck);
                    lvContent.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                } else {
                    final ChoicePersonVO.RtDataBean rtDataBean = dateList.get(position);
                    // 是否有子成员
                    if (rtDataBean.isHasChilds()) {
                        // Already expanded, so this click collapses the node and drops its loaded
                        // descendants from dateList.
                        if (rtDataBean.isOpen) {
                            // 现在是开
                            rtDataBean.isOpen = false;
                            // 闭合
                            List<ChoicePersonVO.RtDataBean> removerList = new ArrayList<>();
                            // 参考层级
                            int level = rtDataBean.level;
                            // Collects the consecutive rows deeper than the node and stops at the
                            // first row at the same or a shallower level. Example: a level-0 node
                            // at position 2, rows 3 and 4 at levels 1 and 2, and row 5 at level 0
                            // removes rows 3 and 4.
                            for (int i = position + 1; i < dateList.size(); i++) {
                                ChoicePersonVO.RtDataBean r = dateList.get(i);
                                if (r.level > level) {
                                    removerList.add(r);
                                } else {
                                    // 层级小跳出
                                    break;
                                }
                            }
                            dateList.removeAll(removerList);
                            adapter.notifyDataSetChanged();
                        } else {
                            // Marked open before the response arrives, so the next click collapses
                            // it even if the children haven't loaded yet.
                            rtDataBean.isOpen = true;
                            showLoadingDialog();
                            ArrayList<RequestParam> params = getDefaultParam();
                            params.add(new RequestParam("id", rtDataBean.getId()));
                            // 请求码中带有插入位置和子节点层级
                            int requestCode = 100000 + (position + 1) * 100 + rtDataBean.level + 1;
                            startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/getSelectUserTree.action", params, requestCode);
                        }
                    } else {
                        // A leaf row toggles its selection.
                        rtDataBean.isCheck = !rtDataBean.isCheck;
                        choice(rtDataBean, rtDataBean.isCheck);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {
        showLoadingDialog();
        // With no id parameter, this fetches the root level of the tree.
        startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/getSelectUserTree.action", getDefaultParam(), GET_USER_TREE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Returns the current choiceList under "list", with the requestCode from the extras as the
        // result code.
        if (id == R.id.navigation_right_btn) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("list", choiceList);
            intent.putExtras(bundle);
            setResult(requestCode, intent);
            finish();
        }
    }

    @Override
    public void onCallBackFromThread(String s, int requestCode) {
        super.onCallBackFromThread(s, requestCode);
        // The loading dialog is dismissed for every response, including search results.
        dismissDialog();
        Gson gson = new Gson();
        switch (requestCode) {
            case GET_USER_TREE:
                ChoicePersonVO choicePersonVO = gson.fromJson(s, ChoicePersonVO.class);
                if (choicePersonVO == null || dateList == null || choicePersonVO.getRtData() == null) {
                    return;
                }
                // Root rows are appended, and those equal to a preselected entry are checked
                // before the chips and list are redrawn.
                dateList.addAll(choicePersonVO.getRtData());
                for (int i = 0; i < dateList.size(); i++) {
                    // 选择的
                    ChoicePersonVO.RtDataBean r = dateList.get(i);
                    if (choiceList.contains(r)) {
                        r.isCheck = true;
                    }
                }
                refrashLinear();
                adapter.notifyDataSetChanged();
                break;
            case SEARCH:
                SearchPersonVO searchPersonVO = gson.fromJson(s, SearchPersonVO.class);
                if (searchPersonVO == null) {
                    break;
                }
                // The search adapter is created on the first search and reused after that; it is
                // cleared each time, so only the latest results show.
                if (searchAdapter == null) {
                    searchAdapter = new SearchAdapter(this, lvContent);
                }
                searchAdapter.clear();
                lvContent.setAdapter(searchAdapter);
                searchAdapter.addLast(searchPersonVO.getRows());
                break;
            default:
                // Codes above 100000 are tree expansions, built in onItemClick.
                if (requestCode > 100000) {
                    int level = requestCode % 100;
                    int index = (requestCode - 100000) / 100;
                    ChoicePersonVO vo = gson.fromJson(s, ChoicePersonVO.class);
                    if (vo == null || vo.getRtData() == null) {
                        break;
                    }
                    for (int i = 0; i < vo.getRtData().size(); i++) {
                        ChoicePersonVO.RtDataBean rtDataBean = vo.getRtData().get(i);
                        // Setting the level here is what later lets a collapse find where this
                        // subtree ends.
                        rtDataBean.level = level;
                        if (choiceList.contains(rtDataBean)) {
                            rtDataBean.isCheck = true;
                        }
                    }
                    // Children go right after the parent row, at the index decoded from the
                    // request code.
                    dateList.addAll(index, vo.getRtData());
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Toggles by membership in choiceList and ignores isOK. In mode 1 (single choice), adding
     * someone first clears the earlier picks and unchecks every visible row.
     */
    @Override
    public void choice(HasID bean, boolean isOK) {
        ChoicePersonVO.RtDataBean rtDataBean = (ChoicePersonVO.RtDataBean) bean;
        if (choiceList.contains(bean)) {
            rtDataBean.isCheck = false;
            choiceList.remove(rtDataBean);
        } else {
            if (mode == 1) {
                choiceList.clear();
                for (int i = 0; i < dateList.size(); i++) {
                    dateList.get(i).isCheck = false;
                }
            }
            rtDataBean.isCheck = true;
            choiceList.add(rtDataBean);
        }
        adapter.notifyDataSetChanged();
        refrashLinear();
    }

    /**
     * 更新选择的人员
     */
    private void refrashLinear() {
        // The chips are rebuilt from choiceList on every call, so their order follows the
        // selection order.
        llPerson.removeAllViews();
        for (final ChoicePersonVO.RtDataBean rtDataBean : choiceList) {
            View view = getLayoutInflater().inflate(R.layout.item_email_addressee, null);
            ((TextView) view.findViewById(R.id.tvAddressee)).setText(rtDataBean.getName());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtil.showTipDialog(PersonChoiceActivity.this, "确认删除?", "确认删除" + rtDataBean.getName() + "吗?", true, new DialogUtil.OnCallBackListener() {
                        @Override
                        public void onCallBack(int type, Object info) {
                            // Callback type 0 is treated as confirmation to deselect this person.
                            if (type == 0) {
                                rtDataBean.isCheck = false;
                                // Visible rows are unchecked through equals, because the chip's
                                // bean may be a different instance, such as one built from a
                                // search result.
                                for (ChoicePersonVO.RtDataBean row : dateList) {
                                    if (row.equals(rtDataBean)) {
                                        row.isCheck = false;
                                    }
                                }
                                choiceList.remove(rtDataBean);
                                refrashLinear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
            llPerson.addView(view);
        }
    }
}
