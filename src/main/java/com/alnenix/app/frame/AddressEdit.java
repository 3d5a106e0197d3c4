/*
 * Lets the user view and edit the app's server settings: an SSL switch, a node string, an IM host
 * and port, an AV host and four named IP entries kept as one JSON list under ip_save. onCreate
 * first applies the saved theme, then fills each field from shared preferences. The SSL switch is
 * written back as soon as it is toggled, while the other fields are written only when button1 is
 * tapped. Saving updates the parsed list in place, serialises it again with Gson, and finishes
 * with result code 1.
 */
package com.alnenix.app.frame;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.config.Settings;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.vo.IPPickerBossVO;

import java.util.List;

public class AddressEdit extends BaseActivity {
    private SharedPreferences Shared;
    private SwitchCompat switchCompat;
    private EditText avHost, nodeTxt;
    private RadioGroup imserverconfig;
    private RadioButton radio0, radio1;
    private EditText p_name_im, p_address_im, p_name1, p_address1, p_name2, p_address2, p_name3, p_address3, p_name4, p_address4;

    @Override
    @SuppressLint({"WorldReadableFiles", "WorldWriteableFiles"})
    public void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so the inflated views
        // pick up its styles.
        beforeSetContentView();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addressedit);
        imserverconfig = (RadioGroup) findViewById(R.id.radioGroup1);
        radio0 = (RadioButton) findViewById(R.id.radio0);
        radio1 = (RadioButton) findViewById(R.id.radio1);
        p_name_im = (EditText) findViewById(R.id.p_name_im);
        p_address_im = (EditText) findViewById(R.id.p_address_im);
        p_name1 = (EditText) findViewById(R.id.p_name1);
        p_address1 = (EditText) findViewById(R.id.p_address1);
        p_name2 = (EditText) findViewById(R.id.p_name2);
        p_address2 = (EditText) findViewById(R.id.p_address2);
        p_name3 = (EditText) findViewById(R.id.p_name3);
        p_address3 = (EditText) findViewById(R.id.p_address3);
        p_name4 = (EditText) findViewById(R.id.p_name4);
        p_address4 = (EditText) findViewById(R.id.p_address4);
        switchCompat = (SwitchCompat) findViewById(R.id.switchCompat);
        avHost = (EditText) findViewById(R.id.avHost);
        nodeTxt = (EditText) findViewById(R.id.nodeTxt);

        boolean ssl = SharedUtil.getBoolean(AddressEdit.this, "ssl_boolean", false);
        switchCompat.setChecked(ssl);
        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedUtil.putBoolean(AddressEdit.this, "ssl_boolean", isChecked);
            }
        });

        String nodeStr = SharedUtil.getString(this, "node", "");
        nodeTxt.setText(nodeStr);
        // The IM server choice lives in the separate login preferences file; 1, also the default,
        // checks radio0 and any other value checks radio1.
        Shared = getSharedPreferences("login", 0);
        String ip_save = SharedUtil.getString(this, "ip_save", "");
        Gson gsonVo = new Gson();
        final IPPickerBossVO ippickerBossVO
                = gsonVo.fromJson(ip_save, IPPickerBossVO.class);
        int tag = Shared.getInt("imserverconfig", 1);
        if (tag == 1) {
            radio0.setChecked(true);
            radio1.setChecked(false);
        } else {
            radio0.setChecked(false);
            radio1.setChecked(true);
        }
        // If no list was saved or it has no data, onCreate stops here: the address, AV host and IM
        // fields stay empty and button1 gets no listener, so nothing can be saved from this
        // screen.
        if (ippickerBossVO == null) {
            //数据错误
            return;
        }
        if (ippickerBossVO.getData() == null) {
            return;
        }
        // The list needs at least four entries, filling the four name/address pairs in order; with
        // fewer, get throws IndexOutOfBoundsException.
        List<IPPickerBossVO.DataBean> dataBeans = ippickerBossVO.getData();
        IPPickerBossVO.DataBean dataBean = dataBeans.get(0);
        p_name1.setText(dataBean.getIpName());
        p_address1.setText(dataBean.getIpValue());
        IPPickerBossVO.DataBean dataBean1 = dataBeans.get(1);
        p_name2.setText(dataBean1.getIpName());
        p_address2.setText(dataBean1.getIpValue());
        IPPickerBossVO.DataBean dataBean2 = dataBeans.get(2);
        p_name3.setText(dataBean2.getIpName());
        p_address3.setText(dataBean2.getIpValue());
        IPPickerBossVO.DataBean dataBean3 = dataBeans.get(3);
        p_name4.setText(dataBean3.getIpName());
        p_address4.setText(dataBean3.getIpValue());

        String av_host = AppSPManager.share(AddressEdit.this).getString("avHost", Settings.getInstance().getDefaultAvHost());
        avHost.setText(av_host);

        p_name_im.setText(SharedUtil.getString(this, "im_url", ""));
        p_address_im.setText(SharedUtil.getString(this, "im_port", ""));

        final TextView button = (TextView) findViewById(R.id.button1);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The entries are edited inside the same object parsed at startup, so any entries
                // past the fourth are written back unchanged.
                IPPickerBossVO.DataBean dataBean1 = ippickerBossVO.getData().get(0);
                dataBean1.setIpName(p_name1.getText().toString());
                dataBean1.setIpValue(process(p_address1.getText().toString()));
                IPPickerBossVO.DataBean dataBean2 = ippickerBossVO.getData().get(1);
                dataBean2.setIpName(p_name2.getText().toString());
                dataBean2.setIpValue(process(p_address2.getText().toString()));
                IPPickerBossVO.DataBean dataBean3 = ippickerBossVO.getData().get(2);
                dataBean3.setIpName(p_name3.getText().toString());
                dataBean3.setIpValue(process(p_address3.getText().toString()));
                IPPickerBossVO.DataBean dataBean4 = ippickerBossVO.getData().get(3);
                dataBean4.setIpName(p_name4.getText().toString());
                dataBean4.setIpValue(process(p_address4.getText().toString()));
                SharedUtil.putString(AddressEdit.this, "im_url", p_name_im.getText().toString());
                LogUtil.logE(p_name_im.getText().toString());
                SharedUtil.putString(AddressEdit.this, "im_port", p_address_im.getText().toString());
                LogUtil.logE(p_address_im.getText().toString());

                // Serialising the whole updated object replaces the stored ip_save JSON in one
                // write.
                String ippickerBossVOJson = new Gson().toJson(ippickerBossVO, IPPickerBossVO.class);
                SharedUtil.putString(AddressEdit.this, "ip_save", ippickerBossVOJson);

                // Only the AV host and node are trimmed; names, addresses and IM values are stored
                // as typed.
                String temp = avHost.getText().toString().trim();
                AppSPManager.share(AddressEdit.this).edit().putString("avHost", temp).apply();

                String node = nodeTxt.getText().toString().trim();
                SharedUtil.putString(AddressEdit.this, "node", node);


                Intent intent = new Intent(AddressEdit.this, Main.class);
                // Result code 1 with an intent aimed at Main tells the calling activity that the
                // settings were saved.
                AddressEdit.this.setResult(1, intent);
                finish();
            }

        });

    }

    /**
     * Chooses redTheme when appTheme is red and blueTheme for any other value, including when none
     * is stored, then colours the status bar to match.
     */
    protected void beforeSetContentView() {
        Window window = getWindow();
        String theme = AppSPManager.share(this).getString("appTheme", "blue");
        if ("red".equals(theme)) {
            setTheme(R.style.redTheme);
            if (Build.VERSION.SDK_INT >= 21) {//安卓版本5.0及以上设置状态栏颜色
                // Clearing the translucent flag and enabling system bar backgrounds lets
                // setStatusBarColor take effect.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.appRedThemeStatusColor));
            }
        } else {
            setTheme(R.style.blueTheme);
            if (Build.VERSION.SDK_INT >= 21) {//安卓版本5.0及以上设置状态栏颜色
                // Same window flags as the red branch, so the blue status bar colour shows as
                // well.
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.title_blue));
            }
        }
    }

    public String process(String str) {
        //将中文冒号改为英文冒号,中文句号改为英文句号
        String replace = str.replace("：", ":");
        return replace.replace("。", ".");
    }

    /**
     * Uses the first name field's window token, which belongs to the activity window, so the
     * keyboard is hidden whichever field has focus.
     */
    public void OnBackClick(View view) {        //隐藏软键盘
        EditText input_nationality = (EditText) findViewById(R.id.p_name1);
        InputMethodManager e = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        e.hideSoftInputFromWindow(input_nationality.getWindowToken(), 0);
    }

    public void OnBack(View view) {     //退出activity
        this.finish();
    }
}
