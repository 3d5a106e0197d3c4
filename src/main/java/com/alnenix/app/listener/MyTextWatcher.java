package com.alnenix.app.listener;

import android.text.TextWatcher;

/**
 * 只关心输入完成后的文字时使用，beforeTextChanged 和 onTextChanged 留空，
 * 子类只需实现 afterTextChanged。
 */
public abstract class MyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
}
