/*
 * Shows one calendar entry read-only. onCreate takes the "sid" extra and starts GetDataTask, which
 * fetches the entry from the calendar info URL and writes its times, type, level, content and
 * participant names into text views. The edit button opens CalendarAddUpdateActivity with the same
 * sid.
 */
package com.alnenix.app.func.calendar;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.BaseActivity;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeStringUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CalendarDetailActivity extends BaseActivity{
    private TextView contentText;
    private TextView typeText;
    private TextView level_descText;
    private TextView actorIdsText;
    private TextView starttTime;
    private TextView endtTime;
    private ProgressDialog progressDialog;
    private String sid;


	@SuppressLint({ "WorldReadableFiles", "WorldWriteableFiles" })
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_detail);
        typeText = (TextView)this.findViewById(R.id.typeText);
        level_descText = (TextView)this.findViewById(R.id.level_descText);
        starttTime = (TextView)this.findViewById(R.id.startTime);
        endtTime= (TextView)this.findViewById(R.id.endTime);
        contentText = (TextView)this.findViewById(R.id.contentText);
        actorIdsText = (TextView)this.findViewById(R.id.actorIds);
        Button editButton = (Button)this.findViewById(R.id.editButton);
        //编辑
        editButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// sid is assigned after this listener is installed. This works because it is read when
        	// the button is clicked.
        	Intent intent = new Intent();
        	intent.setClass(CalendarDetailActivity.this, CalendarAddUpdateActivity.class);
        	intent.putExtra("sid", sid);
        	startActivity(intent);
        }
    });
        sid = this.getIntent().getStringExtra("sid");
        new GetDataTask().execute();
    }
    
    /**
     * 返回按钮
     * @param view
     */
    public void OnBack(View view) {
        finish();
    }
    
    /**
     * 获取数据信息
     *
     */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... params) {
			Map headers = new HashMap();
			headers.put("OAOP_JSESSIONID", Main.JSESSIONID);

			Map datas = new HashMap();
			datas.put("sid", sid);
			
			return HttpClientUtil.request(getApplicationContext(),
					datas,
					MyApp.getInstance().getHttpConnectUrl()
							+ getString(R.string.url_root_path)
							+ getString(R.string.url_calendar_info));
		}


		@Override
		protected void onPostExecute(String result) {
			try  {
				// Fields come from rtData whatever rtState says. A bad reply or a missing key is
				// logged in the catch, and the views set before the failure keep their text.
				JSONObject jsonObject = new JSONObject(result);
				boolean flag = jsonObject.getBoolean("rtState");
				jsonObject = jsonObject.getJSONObject("rtData");
				
				starttTime.setText(TeeStringUtil.getString(jsonObject.getString("calTime")));
				endtTime.setText(TeeStringUtil.getString(jsonObject.getString("endTime")));
				
				// strCalType holds the entry's calLevel and strCalLevel holds its calType,
				// following the keys that are read.
				String strCalType = TeeStringUtil.getString(jsonObject.getString("calLevel"));
				
				String strCalLevel = TeeStringUtil.getString(jsonObject.getString("calType"));	
				String strCalTypeVal = getString(R.string.worktransaction);
				// Type "2" shows personal affairs. Any other value, including an empty one, shows
				// work transaction.
				if (strCalLevel.equals("2")) {
					strCalTypeVal = getString(R.string.personalaffairs);
				}
				
				// Levels "0"–"4" map to the same labels the level adapter uses. Any other value
				// leaves the level view with its layout text.
				if(strCalType.equals("0")){
					level_descText.setText(getString(R.string.not_specified));
				}else if(strCalType.equals("1")){
					level_descText.setText(getString(R.string.important_urgent));
				}else if(strCalType.equals("2")){
					level_descText.setText(getString(R.string.important_noturgent));
				}else if(strCalType.equals("3")){
					level_descText.setText(getString(R.string.notimportant_turgent));
				}else if(strCalType.equals("4")){
					level_descText.setText(getString(R.string.notimportant_notturgent));
				}
				
				typeText.setText(strCalTypeVal);
				
				endtTime.setText(TeeStringUtil.getString(jsonObject.getString("endTime")));				
				contentText.setText(TeeStringUtil.getString(jsonObject.getString("content")));
				actorIdsText.setText(TeeStringUtil.getString(jsonObject.getString("actorNames")));
		
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
		
	} 

}
