/*
 * Screen that only inflates activity_vote_detail. Every other setup hook is empty, so it loads and
 * binds no data.
 */
package com.alnenix.app.activity.app.vote;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

public class VoteDetailActivity extends BaseActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_vote_detail);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void initValue() {

    }
}
