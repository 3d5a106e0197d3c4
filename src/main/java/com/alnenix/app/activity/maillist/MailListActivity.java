/*
 * Top-level contacts screen that switches a single container between the internal organization
 * view and the external contact list, using a radio group. init adds an
 * OrganizationFrameworkFragment only on first creation. Each radio change replaces the container's
 * content with a fragment created on first use and cached in a field, so switching back reuses the
 * same instance. The back key sends the task to the background instead of finishing.
 */
package com.alnenix.app.activity.maillist;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioGroup;

import com.alnenix.app.R;
import com.alnenix.app.base.BaseActivity;

/**
 * 通讯录总界面
 */
public class MailListActivity extends BaseActivity {
    private RadioGroup radioGroup;
    private FragmentManager fragmentManager;
    private MailListFragment mailListFragment;
    private MailOutListFragment mailOutListFragment;
    private OrganizationFrameworkFragment frameworkFragment;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_mail_list);
    }

    @Override
    public void init() {
        fragmentManager = getSupportFragmentManager();
        // A recreated screen keeps the fragment that the fragment manager restored.
        if (fragmentManager.findFragmentById(R.id.myFragment) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        frameworkFragment = new OrganizationFrameworkFragment();
        fragmentTransaction.add(R.id.myFragment, frameworkFragment).commit();
    }

    @Override
    public void initView() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        // The initial tab is checked before the listener is attached, so this does not trigger a
        // replace. The fragment added in init is already showing. After recreation
        // frameworkFragment is null, so the first switch back creates a new instance.
        radioGroup.check(R.id.rbInMailList);

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                switch (checkedId) {
                    case R.id.rbInMailList:
                        if (frameworkFragment == null) {
                            frameworkFragment = new OrganizationFrameworkFragment();
                        }
                        // replace removes whatever fragment occupies the container before adding
                        // the chosen one.
                        transaction.replace(R.id.myFragment, frameworkFragment);
                        break;
                    case R.id.rbOutMailList:
                        if (mailOutListFragment == null) {
                            mailOutListFragment = new MailOutListFragment();
                        }
                        transaction.replace(R.id.myFragment, mailOutListFragment);
                        break;
                    default:
                        break;

                }
                transaction.commit();
            }
        });
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initValue() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btnUpLoad:
                // Dismissing first restarts the dialog if it is already visible.
                if (loadingDialog.isShowing())
                    loadingDialog.dismiss();
                loadingDialog.show();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is checked against the event's key code. It keeps this screen alive by moving the
        // whole task behind other apps.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
