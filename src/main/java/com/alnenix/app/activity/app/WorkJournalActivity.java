/*
 * Shows work journals under three tabs in a RadioGroup: the user's own, subordinates' and public
 * journals, each in its own fragment placed in rlContent. initView selects the own-journal tab,
 * initListener swaps the fragment whenever the selection changes, and initValue places the
 * own-journal fragment for the first display. Each fragment is created once, kept in a field and
 * reused on later switches. The add button opens AddJournalActivity with the string extras "way"
 * and "sid" both set to "0".
 */
package com.alnenix.app.activity.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.adapter.JourUnderAdapter;
import com.alnenix.app.activity.app.adapter.JournalAdapter;
import com.alnenix.app.activity.app.journal.JournalMyFragment;
import com.alnenix.app.activity.app.journal.JournalPublicFragment;
import com.alnenix.app.activity.app.journal.JournalUnderFragment;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.util.LogUtil;

public class WorkJournalActivity extends BaseActivity {

    /**
     * 获取列表数据
     */
    private final int GET_LIST = 1000;
    /**
     * 刷新列表数据
     */
    private final int REFRESH_LIST = 1001;
    /**
     * 获取下属数据
     */
    private static final int GET_UNDERLINE = 1002;

    private RadioGroup radioGroup;
    private RelativeLayout rlContent;
    private ListView lvContent;

    private JournalAdapter adapter;
    private JourUnderAdapter underAdapter;
    /**
     * Created lazily the first time the subordinate tab is selected and reused after that; the two
     * fragment fields below follow the same rule for their tabs.
     */
    private JournalUnderFragment underFramgent;
    private JournalMyFragment personFragment;
    private JournalPublicFragment publicFragment;


    private int way = 0;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_work_journal);
    }

    @Override
    public void initView() {
        radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
        radioGroup.check(R.id.rbPerson);
        rlContent = (RelativeLayout)findViewById(R.id.rlContent);
    }

    @Override
    public void init() {


    }

    @Override
    public void initListener() {
        // Each selection change runs one transaction that replaces whatever fragment sits in
        // rlContent with the one for the checked button; an id outside the three cases commits an
        // empty transaction.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // The checked button is looked up only to log its label, so checkedId must belong
                // to a RadioButton in this layout or the getText call fails.
                RadioButton rb = (RadioButton)findViewById(checkedId);
                LogUtil.logE(rb.getText().toString());
                switch (checkedId) {
                    case R.id.rbPerson:
                        if (personFragment == null) {
                            personFragment = new JournalMyFragment();
                        }
                        transaction.replace(R.id.rlContent, personFragment);
                        break;
                    case R.id.rbSubordinate:
                        if (underFramgent == null) {
                            underFramgent = new JournalUnderFragment();
                        }
                        transaction.replace(R.id.rlContent, underFramgent);
                        break;
                    case R.id.rbPublic:
                        if (publicFragment == null) {
                            publicFragment = new JournalPublicFragment();
                        }
                        transaction.replace(R.id.rlContent, publicFragment);
                        break;
                }
                transaction.commit();
            }
        });
    }

    @Override
    public void initValue() {
        // rbPerson was already checked in initView, and RadioGroup does not report a change when
        // the checked button is checked again, so the first fragment is placed here directly
        // instead of through the listener.
        radioGroup.check(R.id.rbPerson);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (personFragment == null) {
            personFragment = new JournalMyFragment();
        }

        transaction.replace(R.id.rlContent, personFragment);
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnAddJournal:
                // Both extras are put in as strings, not ints, so "way" and "sid" arrive as the
                // text "0".
                Intent intent =  new Intent(WorkJournalActivity.this, AddJournalActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("way", "0");
                bundle.putString("sid", "0");
                intent.putExtras(bundle);
                startActivity(intent);
                break;

        }
    }
}
