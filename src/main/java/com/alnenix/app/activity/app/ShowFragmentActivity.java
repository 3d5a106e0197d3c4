/*
 * Hosts a single fragment area whose content depends on the integer extra "way" from the launching
 * Intent. init reads that value, and initView uses it, so init must run before initView. With way
 * 1 the screen adds a MailListFragment, titles itself for choosing a one-to-one chat member and
 * shows the search header. The header's button then opens SearchActivity and closes this screen.
 * Any other value hides the header and leaves the area empty.
 */
package com.alnenix.app.activity.app;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnenix.app.R;
import com.alnenix.app.activity.maillist.MailListFragment;
import com.alnenix.app.activity.msg.SearchActivity;
import com.alnenix.app.base.BaseActivity;

public class ShowFragmentActivity extends BaseActivity implements View.OnClickListener {

    private FragmentManager manager;
    // Fragment 显示区域
    private RelativeLayout content;
    // 头部显示，搜索框
    private LinearLayout head_search;
    // 搜索框按钮
    private Button btnSearch;
    /**
     * Mode read from the Intent extras; it stays 0 until init runs, and any value other than 1
     * keeps the search header hidden and the search button inert.
     */
    private int way = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_show_fragment);
    }

    @Override
    public void init() {
        way = getIntent().getExtras().getInt("way");
    }

    @Override
    public void initView() {
        manager = getSupportFragmentManager();
        content = (RelativeLayout)findViewById(R.id.content);
        head_search = (LinearLayout)findViewById(R.id.head_search);
        btnSearch = (Button)findViewById(R.id.btnSearch);

        FragmentTransaction transaction = manager.beginTransaction();
        if (way == 1) {
            // The check stops a second MailListFragment from being added when the fragment manager
            // already holds one in the area, for example after the activity is recreated.
            if (manager.findFragmentById(R.id.content) == null) {
                transaction.add(R.id.content, new MailListFragment());
            }
            setNavigationTitle("选择单聊人员");
            head_search.setVisibility(View.VISIBLE);
        } else {
            head_search.setVisibility(View.GONE);
        }
        transaction.commit();
    }

    @Override
    public void initListener() {
        btnSearch.setOnClickListener(this);
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnSearch:
                if (way == 1) {
                    startActivity(new Intent(this, SearchActivity.class));
                    finish();
                }
                break;
        }
    }

}
