/*
 * Shows one contact's details, using the sid passed in the launching Intent. onCreate stores the
 * sid and starts GetDataTask, which asks the server for that record as "id". Each field that is
 * present and non-empty is then put into its row, and that row is made visible. The work and
 * mobile numbers also become tappable and try to call.
 */
package com.alnenix.app.func.address;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AddressDetailActivity extends Activity {

	private String sid;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.address_detail_activity);
		ExitApplication.getInstance().addActivity(this);
		// Read before GetDataTask starts, because doInBackground sends this value as the "id"
		// parameter.
		sid = getIntent().getStringExtra("sid");
		findViewById(R.id.goBack).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});
		// All rows keep their layout state until the response arrives and onPostExecute fills
		// them.
		new GetDataTask().execute();
	}

	/*
	 * 动态获取数据
	 */
	private class GetDataTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... voids) {
			Map<String, String> headMap = new HashMap<String, String>();
			headMap.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> map = new HashMap<String, String>();
			// The record is looked up by "id", carrying the sid chosen in the list.
			map.put("id", sid);
			return HttpClientUtil.request(getApplicationContext(), map, MyApp.getInstance().getHttpConnectUrl() + getString(R.string.url_root_path) + "/teeAddressController/getAddressById.action" );
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject object = new JSONObject(result);
				// rtData is parsed as a single JSON object holding the contact's fields.
				object.getBoolean("rtState");
				final JSONObject rtData = object.getJSONObject("rtData");
				// Each field follows the same rule: a row is shown only when the key exists, is
				// not JSON null and is not an empty string. A birthday of "" therefore leaves its
				// row in its layout state.
				if(!rtData.isNull("psnName")&&rtData.has("psnName")){
					if(!"".equals(rtData.getString("psnName"))){
						findViewById(R.id.xingming).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.xingming_)).setText(rtData.getString("psnName"));
					}
				}
				if(!rtData.isNull("birthday")&&rtData.has("birthday")){
					if(!"".equals(rtData.getString("birthday"))){
						findViewById(R.id.shengri).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.shengri_)).setText(rtData.getString("birthday"));
					}
				}
				if(!rtData.isNull("ministration")&&rtData.has("ministration")){
					if(!"".equals(rtData.getString("ministration"))){
						findViewById(R.id.zhiwu).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.zhiwu_)).setText(rtData.getString("ministration"));
					}
				}
				if(!rtData.isNull("deptName")&&rtData.has("deptName")){
					if(!"".equals(rtData.getString("deptName"))){
						findViewById(R.id.danwei).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.danwei_)).setText(rtData.getString("deptName"));
					}
				}
				if(!rtData.isNull("telNoDept")&&rtData.has("telNoDept")){
					if(!"".equals(rtData.getString("telNoDept"))){
						findViewById(R.id.gongzuodianhua).setVisibility(View.VISIBLE);
						TextView telNoDept = (TextView)findViewById(R.id.gongzuodianhua_);
						telNoDept.setText(rtData.getString("telNoDept"));
						// The listener reads the number again from rtData at tap time; rtData is
						// final so the anonymous class can capture it.
						telNoDept.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									// ACTION_CALL places the call directly, which needs the call
									// permission.
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+rtData.getString("telNoDept")));
									try {
										startActivity(intent);
									} catch (SecurityException se) {
										// Without that permission the same tel: URI is passed to
										// ACTION_DIAL, which only opens the dialer with the number
										// filled in.
										startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
				if(!rtData.isNull("faxNoDept")&&rtData.has("faxNoDept")){
					if(!"".equals(rtData.getString("faxNoDept"))){
						findViewById(R.id.chuanzhen).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.chuanzhen_)).setText(rtData.getString("faxNoDept"));
					}
				}
				if(!rtData.isNull("mobilNo")&&rtData.has("mobilNo")){
					if(!"".equals(rtData.getString("mobilNo"))){
						findViewById(R.id.shoujihao).setVisibility(View.VISIBLE);
						TextView shoujiTextView = (TextView) findViewById(R.id.shoujihao_);
						shoujiTextView.setText(rtData.getString("mobilNo"));
						shoujiTextView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+rtData.getString("mobilNo")));
									try {
										startActivity(intent);
									} catch (SecurityException se) {
										startActivity(new Intent(Intent.ACTION_DIAL, intent.getData()));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}
				}
				if(!rtData.isNull("email")&&rtData.has("email")){
					if(!"".equals(rtData.getString("email"))){
						findViewById(R.id.youxiang).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.youxiang_)).setText(rtData.getString("email"));
					}
				}
				if(!rtData.isNull("oicqNo")&&rtData.has("oicqNo")){
					if(!"".equals(rtData.getString("oicqNo"))){
						findViewById(R.id.qq).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.qq_)).setText(rtData.getString("oicqNo"));
					}
				}
				if(!rtData.isNull("icqNo")&&rtData.has("icqNo")){
					if(!"".equals(rtData.getString("icqNo"))){
						findViewById(R.id.msn).setVisibility(View.VISIBLE);
						((TextView)findViewById(R.id.msn_)).setText(rtData.getString("icqNo"));
					}
				}
			} catch (Exception e) {
				// A single try covers all fields, so a failure on one field leaves every later row
				// unfilled.
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}
}
