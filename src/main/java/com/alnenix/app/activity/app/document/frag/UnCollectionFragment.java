/*
 * Holds a list layout and nothing else: it inflates fragment_with_list and leaves every setup hook
 * empty, so it loads no data and handles no input.
 */
package com.alnenix.app.activity.app.document.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseFragment;

public class UnCollectionFragment extends BaseFragment {

    @Override
    public void init() {

    }

    @Override
    public View initLayout(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_with_list, container, false);
    }

    @Override
    public void initView() {

    }

    @Override
    public void initValue() {

    }

    @Override
    public void initListener() {

    }
}
