/*
 * Hosts two tabs, pending work and finished work, swapping one content FrameLayout between a
 * ComingWorkFragment and an AlreadyWorkFragment. Each fragment is created lazily and then reused.
 * The title comes from the "appName" extra, with a fixed fallback text. initValue shows the
 * pending tab first. Tapping a tab label replaces the fragment and moves the blue text and
 * underline to that tab. The search and add button ids open WorkSearchActivity and
 * CreateTypeActivity when their clicks reach onClick.
 */
package com.alnenix.app.activity.app.work;

import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alnenix.app.R;
import com.alnenix.app.activity.app.work.fragment.AlreadyWorkFragment;
import com.alnenix.app.activity.app.work.fragment.ComingWorkFragment;
import com.alnenix.app.base.BaseActivity;

public class WorkListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Tab labels; the active one is drawn in title_blue and the other in txt_black.
     */
    private TextView tv_coming_work, tv_already_work;
    /**
     * Underline strips under the tab labels; the active tab's strip is title_blue and the other is
     * transparent.
     */
    private View view_coming_work, view_already_work;

    private FrameLayout content;

    private ComingWorkFragment comingWorkFragment;
    private AlreadyWorkFragment alreadyWorkFragment;

    private TextView navigation_title_tv;

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_work_list);
    }

    @Override
    public void init() {

    }

    @Override
    public void initView() {
        navigation_title_tv=(TextView)findViewById(R.id.navigation_title_tv);
        // getExtras() must be non-null here; an empty or absent appName falls back to the default
        // title.
        String name=getIntent().getExtras().getString("appName");
        if(!TextUtils.isEmpty(name)){
            navigation_title_tv.setText(name);
        }else{
            navigation_title_tv.setText("公告");
        }

        tv_coming_work = (TextView) findViewById(R.id.tv_coming_work);
        tv_already_work = (TextView) findViewById(R.id.tv_already_work);

        view_coming_work = findViewById(R.id.view_coming_work);
        view_already_work = findViewById(R.id.view_already_work);

        content = (FrameLayout) findViewById(R.id.content);
    }

    @Override
    public void initListener() {
        // Only the two tab labels get this activity as their click listener in this method.
        tv_coming_work.setOnClickListener(this);
        tv_already_work.setOnClickListener(this);
    }

    @Override
    public void initValue() {
        // Shows the pending tab on start; the tab colours are left as the layout sets them until a
        // tab is tapped.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, getComingWorkFragment());
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {

        super.onClick(view);
        switch (view.getId()) {
            case R.id.ibSearch:
                startActivity(new Intent(this, WorkSearchActivity.class));
                break;

            case R.id.ibAddWorkFlow:
                startActivity(new Intent(this, CreateTypeActivity.class));
                break;

            case R.id.tv_coming_work:
                // replace swaps the fragment in the content frame, and the getter returns the same
                // fragment object on every switch, so state held in its fields survives tab
                // changes.
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content, getComingWorkFragment());
                fragmentTransaction.commit();
                // Highlights the pending tab and resets the other one; the finished-tab case below
                // mirrors these four calls.
                tv_coming_work.setTextColor(getResources().getColor(R.color.title_blue));
                tv_already_work.setTextColor(getResources().getColor(R.color.txt_black));
                view_coming_work.setBackgroundColor(getResources().getColor(R.color.title_blue));
                view_already_work.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
            case R.id.tv_already_work:
                FragmentTransaction fragmentTransaction1 = getSupportFragmentManager().beginTransaction();
                fragmentTransaction1.replace(R.id.content, getAlreadyWorkFragment());
                fragmentTransaction1.commit();
                tv_already_work.setTextColor(getResources().getColor(R.color.title_blue));
                tv_coming_work.setTextColor(getResources().getColor(R.color.txt_black));
                view_already_work.setBackgroundColor(getResources().getColor(R.color.title_blue));
                view_coming_work.setBackgroundColor(getResources().getColor(R.color.transparent));
                break;
        }

    }

    /**
     * Creates the fragment on first use and returns that same instance afterwards, so the activity
     * holds at most one of each tab's fragment.
     */
    public AlreadyWorkFragment getAlreadyWorkFragment() {
        if (alreadyWorkFragment == null) {
            alreadyWorkFragment = new AlreadyWorkFragment();
        }
        return alreadyWorkFragment;
    }

    public ComingWorkFragment getComingWorkFragment() {
        if (comingWorkFragment == null) {
            comingWorkFragment = new ComingWorkFragment();
        }
        return comingWorkFragment;
    }
}
