/*
 * Creates a new run of one chosen workflow. The flow id, name, category and run-name privilege
 * arrive in the intent, and the privilege decides which name inputs become visible. The save
 * button starts CreateNewWorkTask, which posts the flow id and all three name fields. On a
 * successful reply the task opens the new run's form in WebviewActivity and closes this page;
 * otherwise it shows the server's message. Back returns to the flow list of the same category.
 */
package com.alnenix.app.func.workflow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.HttpClientUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WorkflowCrPageActivity extends Activity {
	public ProgressDialog PROGRESS_DIALOG = null;
	
	private ImageView goBackBtn = null;
	private Button operBtn = null;
	private TextView titleTextView = null;
	private String flowName = null;
	private int flowId = 0;
	private int sortId = 0;
	/**
	 * Values 1 to 4 pick the visible inputs: 1 shows the full run name, 2 the prefix, 3 the
	 * suffix, and 4 both prefix and suffix. Any other value, including 0, makes nothing visible
	 * here.
	 */
	private int runNamePriv = 0;
	private EditText runNameEditText = null;
	private EditText preNameEditText = null;
	private EditText sufNameEditText = null;
	@SuppressLint("NewApi") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.workflow_cr_page_activity);
		ExitApplication.getInstance().addActivity(this);
		PROGRESS_DIALOG = new ProgressDialog(this);
		flowName = getIntent().getStringExtra("flowName");
		flowId = getIntent().getIntExtra("flowId", 0);
		// This defaults to 0 when absent, not the list's -1. It is only used on back, where the
		// list reads 0 as a category id.
		sortId = getIntent().getIntExtra("sortId", 0);
		runNamePriv = getIntent().getIntExtra("runNamePriv", 0);
		
		runNameEditText = (EditText) findViewById(R.id.runNameEditText);
		preNameEditText = (EditText) findViewById(R.id.preNameEditText);
		sufNameEditText = (EditText) findViewById(R.id.sufNameEditText);
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(flowName);
		operBtn = (Button) findViewById(R.id.oper_btn);
		operBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap starts a new task, and the dialog stays up until onPostExecute hides
				// it.
				PROGRESS_DIALOG.setMessage(getString(R.string.saving_please_wait));
				PROGRESS_DIALOG.show();
				new CreateNewWorkTask().execute();
			}
		});
		goBackBtn = (ImageView) findViewById(R.id.goBack);
		goBackBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		operBtn = (Button) findViewById(R.id.oper_btn);
		// Show only the name inputs allowed by the run name privilege
		if (runNamePriv != 0) {
			if (runNamePriv == 1) {
				findViewById(R.id.textView1).setVisibility(View.VISIBLE);
				findViewById(R.id.runNameEditText).setVisibility(View.VISIBLE);
			}
			else if (runNamePriv == 2) {
				findViewById(R.id.textView2).setVisibility(View.VISIBLE);
				findViewById(R.id.preNameEditText).setVisibility(View.VISIBLE);
			}
			else if (runNamePriv == 3) {
				findViewById(R.id.textView3).setVisibility(View.VISIBLE);
				findViewById(R.id.sufNameEditText).setVisibility(View.VISIBLE);
			}
			else if (runNamePriv == 4) {
				findViewById(R.id.textView2).setVisibility(View.VISIBLE);
				findViewById(R.id.preNameEditText).setVisibility(View.VISIBLE);
				findViewById(R.id.textView3).setVisibility(View.VISIBLE);
				findViewById(R.id.sufNameEditText).setVisibility(View.VISIBLE);
			}
		}
		
	}
	@Override
	public void onBackPressed() {
		// The list finished itself when it opened this page, so back must start it again, at the
		// same category, rather than pop the stack.
		Intent intent = new Intent();
		intent.setClass(WorkflowCrPageActivity.this,WorkflowCrListActivity.class);
		intent.putExtra("sortId", sortId);
		startActivity(intent);
		finish();
	}
	

	
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    
    private class CreateNewWorkTask extends AsyncTask<Void, Void, String> {
		@Override
		protected String doInBackground(Void... arg0) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> params = new HashMap<String, String>();
			// fType carries the flow id. All three name fields are sent whatever their visibility,
			// so hidden ones send their current text.
			params.put("fType", String.valueOf(flowId));
			params.put("runName", runNameEditText.getText().toString());
			params.put("preName", preNameEditText.getText().toString());
			params.put("sufName", sufNameEditText.getText().toString());
			return HttpClientUtil.request(getApplicationContext(), params, MyApp.getInstance().getHttpConnectUrl()+"/flowRun/createNewWork.action");
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				// A reply that is not JSON, or lacks rtState or rtMsg, throws before either
				// branch. Only the dialog hide below then has any effect.
				JSONObject obj = new JSONObject(result);
				boolean rtState = obj.getBoolean("rtState");
				String rtMsg = obj.getString("rtMsg");
				if (rtState) {
					JSONObject rtData = obj.getJSONObject("rtData");
					int runId = rtData.getInt("runId");
					int frpSid = rtData.getInt("frpSid");
					Intent intent = new Intent();
					intent.setClass(WorkflowCrPageActivity.this,WebviewActivity.class);
					// The URL combines the server's runId and frpSid with this page's flowId. For
					// example, runId 12, frpSid 3 and flowId 7 give
					// form.jsp?runId=12&frpSid=3&flowId=7.
					intent.putExtra("url", Main.protocol+"://"+Main.address+"/system/mobile/phone/workflow/prcs/form.jsp?runId="+runId+"&frpSid="+frpSid+"&flowId="+flowId);
					startActivity(intent);
					// Finishing here keeps back from the form from returning to this filled-in
					// page.
					finish();
				} else {
					Builder builder = new AlertDialog.Builder(
							WorkflowCrPageActivity.this);
					// On failure the server's message is shown and the page stays open, so the
					// user can edit and tap again.
					builder.setMessage(rtMsg);
					builder.create().show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			PROGRESS_DIALOG.hide();
			super.onPostExecute(result);
		}
	}
}
