/*
 * Searches people by a keyword, lists their names and opens a message screen for the one tapped.
 * Tapping the search button, or firing any editor action in the text field, builds a POST from the
 * default parameters plus the keyword, page and row count, tagged with SEARCH_PERSON. When the
 * reply arrives in onCallBackFromThread, the adapter is emptied and refilled with the parsed rows.
 * The adapter's callback hands back the tapped row. Its user id and name become the extras of
 * SendMsgActivity, and then this screen closes.
 */
package com.alnenix.app.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.MyApp;
import com.google.gson.Gson;
import com.alnenix.app.R;
import com.alnenix.app.activity.msg.vo.SearchPersonVO;
import com.alnenix.app.base.BaseActivity;
import com.alnenix.app.base.BaseRecyclerAdapter;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.util.LogUtil;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that ties the search POST to its reply in onCallBackFromThread; replies with
     * any other code are not handled there.
     */
    private static final int SEARCH_PERSON = 1000;
    private MyApp myApp;
    private RecyclerView recyclerView;
    private RecyclerAdapter adapter;
    private Button btnSearch;
    private EditText edtContent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initLayout() {
        setContentView(R.layout.activity_search);
    }

    @Override
    public void init() {
        myApp=(MyApp)getApplication();
    }

    @Override
    public void initView() {
        recyclerView=(RecyclerView)findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter=new RecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        btnSearch=(Button)findViewById(R.id.btnSearch);
        edtContent=(EditText)findViewById(R.id.edtContent);
    }

    @Override
    public void initValue() {
    }

    @Override
    public void initListener() {
        btnSearch.setOnClickListener(this);
        // Every editor action, such as the keyboard's search or done key, runs the same path as
        // the button. Returning false lets the text field's default handling run as well.
        edtContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                onClick(btnSearch);
                return false;
            }
        });


        adapter.setCallBack(new BaseRecyclerAdapter.CallBack() {
            @Override
            public void callBack(int position, int type, Object o) {
                // The callback's object is cast to a row bean, so the adapter must pass its list
                // item here; position and type are not used.
                SearchPersonVO.RowsBean data = (SearchPersonVO.RowsBean) o;
                LogUtil.logE(data.getUserName());
                Bundle bundle =new Bundle();
                // The peer's user id is passed as the session_id extra and the name as to_name.
                bundle.putString("session_id",data.getUserId());
                bundle.putString("to_name",data.getUserName());
                Intent intent = new Intent(SearchActivity.this,SendMsgActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                // finish removes the search screen, so going back from the message screen skips
                // it.
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        switch (v.getId()){
            case R.id.btnSearch:
                String content=edtContent.getText().toString();
                // An empty field shows a toast and sends nothing; text made only of spaces is not
                // empty and is sent.
                if (TextUtils.isEmpty(content)) {
                    showToast("搜索内容为空");
                    return;
                }
                RequestParam param;
                ArrayList<RequestParam> paramArrayList=this.getDefaultParam();
                param=new RequestParam("keyWords",content);
                paramArrayList.add(param);
                // Asks for page 1 with up to 9999 rows, so one request covers every match up to
                // that count.
                param=new RequestParam("page",1);
                paramArrayList.add(param);
                param=new RequestParam("rows",9999);
                paramArrayList.add(param);
                // The action path is appended to the application's HTTP base URL, and
                // SEARCH_PERSON routes the reply back into onCallBackFromThread.
                startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileOrgController/queryPersons.action", paramArrayList, SEARCH_PERSON);
                break;
        }
    }

    @Override
    public void onCallBackFromThread(String result, int request_code) {
        super.onCallBackFromThread(result, request_code);
        Gson gson=new Gson();
        switch (request_code){
            case SEARCH_PERSON:
                // Clearing happens before parsing, so a reply that parses to null leaves an empty
                // list rather than the previous results.
                adapter.clean();
                SearchPersonVO vo=gson.fromJson(result,SearchPersonVO.class);
                if (vo == null) {
                    break;
                }
                adapter.addLast(vo.getRows());
                break;
        }
    }



    /**
     * Adapter over search row beans; listData and mInflater come from BaseRecyclerAdapter, which
     * also carries the click callback set in initListener.
     */
    class RecyclerAdapter extends BaseRecyclerAdapter<SearchPersonVO.RowsBean,ViewHolder>{

        public RecyclerAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup vg= (ViewGroup) mInflater.inflate(R.layout.item_single_choice,null);
            ViewHolder holder=new ViewHolder(vg);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // Each row shows only the user's name, taken from the bean at the same position.
            SearchPersonVO.RowsBean vo=listData.get(position);
            holder.tvName.setText(vo.getUserName());
        }


    }
    /**
     * Holds the name view of one inflated item_single_choice row, looked up once when the holder
     * is created so that binding only sets text.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvName;
        public ViewHolder(View itemView) {
            super(itemView);
            tvName=(TextView)itemView.findViewById(R.id.tvUserName);
        }
    }


}
