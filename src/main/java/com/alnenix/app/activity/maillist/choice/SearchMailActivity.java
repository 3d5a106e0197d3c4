/*
 * Inflates the mail-address search layout and looks up its search field and RecyclerView; the
 * init, listener and value hooks do nothing.
 */
package com.alnenix.app.activity.maillist.choice;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

/**
 * Description : 搜索邮件地址
 */
public class SearchMailActivity extends BaseActivity {
    private EditText edtSearch;
    private RecyclerView recyclerView;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search_mail);
    }

    @Override
    public void initView() {
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

    }

    @Override
    public void init() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }
}
