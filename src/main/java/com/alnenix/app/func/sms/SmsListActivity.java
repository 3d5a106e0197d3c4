/*
 * Shows a paged list of SMS messages fetched from the server and loads the next page when the list
 * is pulled up from its end. GetDataTask requests page number `page` with `pageSize` rows, appends
 * the parsed rows to dataList and then advances `page`. MyAdapter draws dataList directly, so
 * every change to dataList is followed by notifyDataSetChanged. Tapping a row opens its url1 in
 * WebviewActivity when one is present, marks it read through ReadSingle and removes it locally;
 * the read-all button empties the list once ReadAllTask returns. An "smspush" broadcast resets
 * paging to page 1 and reloads, and every task hides the one shared PROGRESS_DIALOG when it
 * finishes.
 */
package com.alnenix.app.func.sms;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.MyApp;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.TeeStringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsListActivity extends Activity {


    private PullToRefreshListView mPullRefreshListView;
    private MyAdapter mAdapter;
    /**
     * Created once in onCreate and shared by the first load, pull refreshes and every task; each
     * task's onPostExecute hides it again.
     */
    public ProgressDialog PROGRESS_DIALOG = null;
    /**
     * One map per message with the keys content, from, time, url, url1, sid and moduleNo; the
     * adapter reads this list directly, and it grows by one page per successful load.
     */
    private List<Map> dataList;
    public int pageSize = 10;
    /**
     * 1-based number of the next page to request; GetDataTask raises it after a page has been
     * parsed and DataReceiver sets it back to 1.
     */
    public int page = 1;
    private TextView readAllBtn;
    private MyApp myApp = MyApp.getInstance();
    private DataReceiver dataReceiver;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sms_list_activity);
        ((NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

        ExitApplication.getInstance().addActivity(this);
        dataList=new ArrayList<>();
        PROGRESS_DIALOG = new ProgressDialog(SmsListActivity.this);
        readAllBtn=(TextView)findViewById(R.id.readAllBtn);

        // The list is emptied only when ReadAllTask finishes, whatever the server answered.
        readAllBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new ReadAllTask().execute();
            }
        });

        //下拉列表
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pullList);

        // Set a listener to be invoked when the list should be refreshed.
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The dialog appears on any pull, but only a pull from the end, the one mode set
                // below, starts GetDataTask for the next page.
                PROGRESS_DIALOG.setMessage(SmsListActivity.this.getString(R.string.loading));
                PROGRESS_DIALOG.show();
                // Update the LastUpdatedLabel
                String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME|DateUtils.FORMAT_SHOW_DATE|DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                PullToRefreshBase.Mode mode = refreshView.getMode();
                if (mode == PullToRefreshBase.Mode.PULL_FROM_END) {
                    new GetDataTask().execute();
                }
            }
        });
        mAdapter=new MyAdapter(this);

        mPullRefreshListView.setAdapter(mAdapter);
        // Only a pull up from the bottom triggers a refresh, and GetDataTask treats it as loading
        // the next page rather than reloading the first.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> arg0, View view,final  int position, long arg3) {
                // List positions are taken as one ahead of dataList indexes: getItemAtPosition
                // gets the position as is, while removal below uses position-1, so a tap at
                // position 1 removes dataList[0].
                Map map=(Map)arg0.getItemAtPosition(position);
                String moduleNo=TeeStringUtil.getString(map.get("moduleNo"));
                String controlMobileUrl=TeeStringUtil.getString(map.get("url1"));
                // A row without url1 is only marked read; a row with one also opens the server
                // page built from the base connect URL plus url1.
                if(!TextUtils.isEmpty(controlMobileUrl)){
                    Intent intent = new Intent();
                    intent.setClass(SmsListActivity.this,
                            WebviewActivity.class);
                    intent.putExtra("url", myApp.getHttpConnectUrl() + controlMobileUrl);
                    startActivityForResult(intent, 0);
                }
                // sid is present on every row because GetDataTask reads it with getString, which
                // throws on a missing key, so no row without it is added.
                new ReadSingle(map.get("sid").toString()).execute();

                // The row is removed at once, without waiting for ReadSingle's answer, so the list
                // shows the read straight away.
                dataList.remove(position-1);
                mAdapter.notifyDataSetChanged();
            }
        });

        // Listens for the "smspush" action so that a pushed message triggers a full reload while
        // this screen is alive.
        dataReceiver = new DataReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("smspush");
        registerReceiver(dataReceiver, filter);
        // page is still 1 here, so the opening request asks for the first pageSize rows.
        PROGRESS_DIALOG.setMessage(getString(R.string.loading));
        PROGRESS_DIALOG.show();
        new GetDataTask().execute();
    }

    /**
     * Acts only on the back button id and ignores every other view.
     */
    public void onClick(View view){
        switch (view.getId()){
            case R.id.btnBack:
                finish();
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Reads dataList without copying it, so the row count and contents always match the list at
     * the moment of drawing.
     */
    private class MyAdapter extends  BaseAdapter{
        @Override
        public int getCount()
        {
            return dataList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are just positions, so they shift whenever a row is removed.
            return position;
        }
        public MyAdapter(Context context) {
            this.context = context;
        }
        private Context context;
        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.sms_list_item, null);
            // Each row shows the content on top, the sender beneath it and the time on the right,
            // with the same icon for every message.
            Map map = dataList.get(position);
            String smsContent= TeeStringUtil.getString(map.get("content"));
            String from= TeeStringUtil.getString(map.get("from"));
            String smsTime = TeeStringUtil.getString(map.get("time"));
            String smsUrl = TeeStringUtil.getString(map.get("url"));
            ImageView pic=(ImageView)convertView.findViewById(R.id.pic);
            pic.setImageResource(R.drawable.icon_transaction_list);
            TextView tvTop = (TextView) convertView.findViewById(R.id.top);
            tvTop.setText(smsContent);
            TextView tvBottom=(TextView) convertView.findViewById(R.id.bottom);
            tvBottom.setText(from);
            TextView tvRight=(TextView) convertView.findViewById(R.id.rightText);
            tvRight.setText(smsTime);

            return convertView;
        }
    }

    private class GetDataTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Map headers = new HashMap();
            headers.put("OAOP_JSESSIONID", Main.JSESSIONID);
            // Sends the current page and pageSize as page and rows; the first load sends rows=10,
            // page=1, and the next successful call sends page=2.
            String url =  MyApp.getInstance().getHttpConnectUrl()+"/mobileSms/getSmsBoxDatas.action";
            Map map = new HashMap();
            map.put("rows",String.valueOf(pageSize));
            map.put("page",String.valueOf(page));
            String sr = HttpClientUtil.request(getApplicationContext(), map, url);

            return sr;
        }

        @Override
        protected void onPostExecute(String result) {
            LogUtil.logE(result);
            try {
                // The answer must be a JSON object with a rows array. A null or malformed result,
                // or a row missing any of the seven keys, goes to the catch, which leaves page
                // unchanged but keeps any rows appended before the failure in dataList.
                JSONObject json = new JSONObject(result);
                long total = json.getLong("total");
                JSONArray ja = json.getJSONArray("rows");
                for (int i = 0; i < ja.length(); i++) {
                    JSONObject o = ja.getJSONObject(i);
                    Map item = new HashMap();
                    item.put("content", o.getString("content"));
                    item.put("from", o.getString("from"));
                    item.put("time", o.getString("time"));
                    item.put("url", o.getString("url"));
                    item.put("url1", o.getString("url1"));
                    item.put("sid", o.getString("sid"));
                    item.put("moduleNo", o.getString("moduleNo"));
                    dataList.add(item);

                }
                // Advanced only once the page has been parsed, so a failed page is asked for again.
                page++;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // These steps run after success and failure alike, so the pull indicator and the
            // dialog are always cleared.
            mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            PROGRESS_DIALOG.hide();
            super.onPostExecute(result);
        }
    }


    private class ReadAllTask extends AsyncTask<Void, Void, String> {

        @Override
        protected String doInBackground(Void... params) {
            Map headers = new HashMap();
            headers.put("OAOP_JSESSIONID", Main.JSESSIONID);
            // Posts to viewAll.action with no parameters; the answer is not inspected.
            String url =  MyApp.getInstance().getHttpConnectUrl()+"/sms/viewAll.action";
            Map map = new HashMap();
            String sr = HttpClientUtil.request(getApplicationContext(), map, url);

            return sr;
        }

        @Override
        protected void onPostExecute(String result) {
            // Drops every row locally whatever the request returned, and leaves page where it was.
            dataList.clear();
            mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            PROGRESS_DIALOG.hide();
            super.onPostExecute(result);
        }
    }

    private class ReadSingle extends AsyncTask<Void, Void, String> {
        /**
         * sid of the tapped row, sent to the server as the ids parameter.
         */
        private String smsSid ;


        public ReadSingle(String smsSid) {
            this.smsSid = smsSid;
        }

        @Override
        protected String doInBackground(Void... params) {
            Map headers = new HashMap();
            headers.put("OAOP_JSESSIONID", Main.JSESSIONID);
            String url =  MyApp.getInstance().getHttpConnectUrl()+"/sms/updateReadFlag.action";
            Map map = new HashMap();
            map.put("ids",smsSid);
            String sr = HttpClientUtil.request(getApplicationContext(), map, url);

            return sr;
        }

        @Override
        protected void onPostExecute(String result) {
            // The tapped row was already removed by the click handler, so this step only redraws
            // the list and clears the refresh and dialog state.
            LogUtil.logE(result);

            mAdapter.notifyDataSetChanged();
            // Call onRefreshComplete when the list has been refreshed.
            mPullRefreshListView.onRefreshComplete();
            PROGRESS_DIALOG.hide();
            super.onPostExecute(result);
        }
    }

    /**
     * Paging is reset before reloading so the list is rebuilt from page 1 instead of a later page
     * being appended to old rows.
     */
    private class DataReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            pageSize = 10;
            page = 1;
            dataList.clear();
            mAdapter.notifyDataSetChanged();
            new GetDataTask().execute();
        }

    }
}
