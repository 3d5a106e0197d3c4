/*
 * Hosts an email list fragment and switches it between inbox (0) and outbox (1) through a radio
 * group. The check field remembers the current choice, initValue checks the matching button, and
 * the add button opens the compose screen.
 */
package com.alnenix.app.activity.app;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.fragment.EmailListFragment;
import com.alnenix.app.base.BaseActivity;

public class EmailActivity extends BaseActivity {
    private EmailListFragment fragment;
    private RadioGroup group;
    /**
     * Mirrors the selected tab: 0 inbox, 1 outbox; the listener updates it each time it calls
     * changeList.
     */
    private int check=0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_email);
    }

    @Override
    public void init() {
        fragment= (EmailListFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
    }

    @Override
    public void initView() {
        group= (RadioGroup) findViewById(R.id.radioGroup);
    }

    @Override
    public void initListener() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rbInbox:
                        fragment.changeList(0);
                        check=0;
                        break;
                    case R.id.rbOutbox:
                        fragment.changeList(1);
                        check=1;
                        break;
                }
            }
        });
    }

    @Override
    public void initValue() {
        // Checking a button that changes the group's selection fires the listener above, which in
        // turn tells the fragment which list to show.
        switch (check){
            case 0:
                ((RadioButton)findViewById(R.id.rbInbox)).setChecked(true);
                break;
            case 1:
                ((RadioButton)findViewById(R.id.rbOutbox)).setChecked(true);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.btnAddEmail:
                startActivity(new Intent(this,AddEmailActivity.class));
                break;
        }
    }
}
