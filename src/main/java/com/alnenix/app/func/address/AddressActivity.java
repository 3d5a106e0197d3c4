/*
 * Shows the address book as one AddressItem section per group title, loaded from the server and
 * then filtered locally as the user types. GetDataTask fetches the full grouped list once, keeps
 * it in dList and builds the sections. doSearch rebuilds the sections from dList on every edit. A
 * pre-draw listener records each visible section's top offset into
 * ListContantsUtil.indexPositionMap, so a touch on the side bar can scroll to that section.
 * Tapping an entry opens AddressDetailActivity with the entry's sid.
 */
package com.alnenix.app.func.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通讯录
 */
public class AddressActivity extends Activity implements AddressItem.OnItemClickEvent {

    AddressSildeBar addressSildeBar;
    LinearLayout list;
    ScrollView scrollView;
    EditText searchTextEdit;
    private ProgressDialog progressDialog;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, because the platform rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.address_activity);
        ExitApplication.getInstance().addActivity(this);
        progressDialog = new ProgressDialog(this);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        list = (LinearLayout) findViewById(R.id.list);
        searchTextEdit = (EditText) findViewById(R.id.searchTextEdit);
        searchTextEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, so clearing the field restores every group, since any name
                // contains the empty string.
                doSearch();
            }
        });
        addressSildeBar = (AddressSildeBar) findViewById(R.id.addressSildeBar);
        // A tap on the bar itself, rather than a letter drag, acts as the back button.
        addressSildeBar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        addressSildeBar.setOnTouchingLetterChangedListener(new AddressSildeBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // The offset is the section's top recorded by the pre-draw listener, keyed by the
                // group title the bar reports.
                scrollView.scrollTo(0, ListContantsUtil.indexPositionMap.get(s));
            }
        });
        findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // The dialog stays up until GetDataTask.onPostExecute hides it, whether or not parsing
        // succeeded.
        progressDialog.setMessage(getString(R.string.loading));
        progressDialog.show();
        new GetDataTask().execute();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    /**
     * Sections currently attached to list, which the pre-draw listener measures; doSearch replaces
     * its contents.
     */
    List<AddressItem> addressItemList = new ArrayList<AddressItem>();
    /**
     * False until the current sections' tops are recorded; messureIndex resets it so the next draw
     * measures again.
     */
    boolean hasMeasure = false;
    /**
     * Full parsed data as one map per group, holding "title" and "datas" (a list of maps with
     * "name" and "sid"), kept so searches never need a new request.
     */
    List<Map> dList = new ArrayList<Map>();

    /*
     * 动态获取数据
     */
    private class GetDataTask extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            Map<String, String> headMap = new HashMap<String, String>();
            headMap.put("OAOP_JSESSIONID", Main.JSESSIONID);
            Map<String, String> map = new HashMap<String, String>();
            // Sends an empty parameter map; the URL joins the configured server address, the root
            // path resource and the endpoint.
            return HttpClientUtil.request(getApplicationContext(), map, MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path) + "/teeAddressController/getAddressFullNamListByMobile.action" );
        }

        @Override
        protected void onPostExecute(String result) {
            // Offsets from any earlier layout are dropped before new sections are built.
            ListContantsUtil.indexPositionList.clear();
            ListContantsUtil.indexPositionMap.clear();
            try {
                JSONObject array = new JSONObject(result);
                array.getBoolean("rtState");
                JSONArray rtData = array.getJSONArray("rtData");
                // rtData is an array of groups, each carrying a title and a datas array of entries
                // with name and sid.
                for(int i = 0;i<rtData.length();i++){
                    JSONObject object = rtData.getJSONObject(i);
                    JSONArray datas = object.getJSONArray("datas");
                    String title = object.getString("title");
                    List<Map> data = new ArrayList<Map>();
                    for(int j = 0;j<datas.length();j++){
                        Map map = new HashMap();
                        map.put("name",datas.getJSONObject(j).getString("name"));
                        map.put("sid",datas.getJSONObject(j).getString("sid"));
                        data.add(map);
                    }
                    Map<String,Object> gMap = new HashMap<String,Object>();
                    gMap.put("title",title);
                    gMap.put("datas",data);
                    // Stored before any filtering so doSearch always starts from the complete
                    // list.
                    dList.add(gMap);
                    AddressItem addressItem = new AddressItem(AddressActivity.this,title, data);
                    addressItem.setOnClickEvent(AddressActivity.this);
                    list.addView(addressItem);
                    addressItemList.add(addressItem);
                }
                // Section tops are only known after layout, so they are read in the first pre-draw
                // pass; returning true lets that draw go ahead, and the listener stays registered
                // so later rebuilds are measured too.
                list.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        if (hasMeasure == false) {
                            for (AddressItem item : addressItemList) {
                                ListContantsUtil.indexPositionMap.put(item.getTitle(), item.getTop());
                            }
                            hasMeasure = true;
                        }
                        return true;
                    }
                });
            } catch (Exception e) {
                // A parse failure stops building at that group, leaving the sections added so far
                // on screen.
                e.printStackTrace();
            }
            progressDialog.hide();
            super.onPostExecute(result);
        }

    }

    /**
     * 搜索
     */
    private void doSearch() {
        // The old sections are removed first, so the pre-draw pass only measures the new ones.
        addressItemList.clear();
        list.removeAllViews();
        String name = searchTextEdit.getText().toString();
        for (Map map : dList) {
            String title = (String) map.get("title");
            List<Map> settringList = (List<Map>) map.get("datas");
            List<Map> newContents = new ArrayList<Map>();
            for (Map m : settringList) {
                // Case-sensitive substring match: typing "ab" keeps "xaby" and drops "Abz".
                if (m.get("name").toString().contains(name)) {
                    newContents.add(m);
                }
            }
            // Groups with no matching entry get no section, so their titles also drop out of the
            // scroll index.
            if (newContents.size() != 0) {
                AddressItem addressItem = new AddressItem(AddressActivity.this,title, newContents);
                addressItem.setOnClickEvent(AddressActivity.this);
                list.addView(addressItem);
                addressItemList.add(addressItem);
            }
        }
        // Clears the stale offsets and reopens measuring; the pre-draw listener fills the index
        // again when the rebuilt list is drawn.
        messureIndex();

    }

    private void messureIndex() {
        ListContantsUtil.indexPositionList.clear();
        ListContantsUtil.indexPositionMap.clear();
        hasMeasure = false;
    }

    @Override
    public void onClick(Map data) {
        // The sid comes from the entry map built in onPostExecute and is the key
        // AddressDetailActivity sends as "id".
        String str = (String) data.get("sid");
        Intent intent = new Intent();
        intent.setClass(this, AddressDetailActivity.class);
        intent.putExtra("sid", str);
        startActivity(intent);
    }
}
