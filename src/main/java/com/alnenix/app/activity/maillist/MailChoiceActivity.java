/*
 * Hosts a MailListFragment in the myFragment container and returns the contact the user picks to
 * the calling screen. initView reuses a fragment already attached to the container, such as one
 * restored after recreation, and adds a new one only when none is there. The fragment calls setArg
 * when a person row is tapped.
 */
package com.alnenix.app.activity.maillist;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

public class MailChoiceActivity extends BaseActivity {
    private MailListFragment fragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mail_choice);
    }

    @Override
    public void init() {
        setNavigationTitle(getString(R.string.str_choice_addressee));
    }

    @Override
    public void initView() {
        fragment = (MailListFragment) getSupportFragmentManager().findFragmentById(R.id.myFragment);
        if (fragment != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new MailListFragment();
        fragmentTransaction.add(R.id.myFragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }

    /**
     * Packs the name and id extras under result code 1017 and closes this screen. The caller
     * receives them in its onActivityResult.
     */
    public void setArg(String name, String sid) {
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("id", sid);
        intent.putExtras(b);
        setResult(1017, intent);
        finish();
    }
}
