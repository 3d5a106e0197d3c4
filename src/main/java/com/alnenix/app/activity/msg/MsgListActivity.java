/*
 * Hosts the message list screen, with its content coming from the layout, and moves the whole task
 * to the background on Back instead of finishing.
 */
package com.alnenix.app.activity.msg;

import android.view.KeyEvent;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

/**
 * 消息列表
 */
public class MsgListActivity extends BaseActivity {
  @Override
  public void initLayout() {
    setContentView(R.layout.activity_msg_list);
  }

  @Override
  public void init() {
    setNavigationTitle("沟通");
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

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true consumes Back; moveTaskToBack(false) acts only when this activity is the root
    // of its task.
    if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
      moveTaskToBack(false);
      return true;
    }
    return super.onKeyDown(keyCode, event);

  }
}
