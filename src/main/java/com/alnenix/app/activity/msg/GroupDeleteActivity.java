package com.alnenix.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.GroupInfoVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.YXQBaseAdapter;

import java.util.ArrayList;

/**
 * 删除群成员：列出 "groupInfo"（getroominfo 的应答）中的群成员供勾选，确定后把勾选成员的id以逗号连接，
 * 作为 "delete" 交回 GroupMoreActivity。
 */
public class GroupDeleteActivity extends BaseActivity {
    private ListView lvContent;
    private MyAdapter adapter;
    private ArrayList<GroupInfoVO.InfoBean.MembersBean> listData = new ArrayList<>();

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_group_delete);
    }

    @Override
    public void init() {
        setNavigationTitle("删除成员");
        setNavigationRrightButtom(R.string.ok, R.color.white);
        Bundle bundle = getIntent().getExtras();
        String groupInfo = bundle == null ? null : bundle.getString("groupInfo");
        if (!TextUtils.isEmpty(groupInfo)) {
            GroupInfoVO groupInfoVO = new Gson().fromJson(groupInfo, GroupInfoVO.class);
            if (groupInfoVO != null && groupInfoVO.getInfo() != null && groupInfoVO.getInfo().getMembers() != null) {
                listData.addAll(groupInfoVO.getInfo().getMembers());
            }
        }
    }

    @Override
    public void initView() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        adapter = new MyAdapter(this, lvContent);
        lvContent.setAdapter(adapter);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {
        adapter.addLast(listData, false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.navigation_right_btn) {
            // 勾选的成员id以逗号连接，如 lisi,wangwu
            StringBuilder builder = new StringBuilder();
            SparseBooleanArray checked = lvContent.getCheckedItemPositions();
            for (int i = 0; i < adapter.getCount(); i++) {
                if (checked.get(i)) {
                    if (builder.length() > 0) {
                        builder.append(",");
                    }
                    builder.append(((GroupInfoVO.InfoBean.MembersBean) adapter.getItem(i)).getUid());
                }
            }
            Intent intent = new Intent();
            intent.putExtra("delete", builder.toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    class MyAdapter extends YXQBaseAdapter<GroupInfoVO.InfoBean.MembersBean> {
        public MyAdapter(Context context, AbsListView absListView) {
            super(context, absListView);
        }

        @Override
        public void loadData() {

        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            super.getView(position, convertView, parent);
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group_delete, null);
            }
            ((TextView) convertView.findViewById(R.id.tvName)).setText(dataList.get(position).getName());
            return convertView;
        }
    }
}
