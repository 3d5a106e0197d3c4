/*
 * Hosts the app's main screen as a WebView that runs the bundled HTML pages under the assets func
 * folder and gives them a JavaScript bridge named "external". onCreate sets up the window and
 * registers the activity with ExitApplication. It then wires the navigation policy and the bridge
 * and syncs server cookies. Only after that does it load index.html, so the first page already
 * sees the bridge and the cookies. Bridge calls read the server settings in Main, open other
 * activities, or change the UI through the Handler, and the back key asks before exiting the whole
 * app.
 */
package com.alnenix.app.frame;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.Window;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.func.workflow.WorkflowListActivity;
import com.alnenix.app.util.ExitApplication;

public class MainframeActivity extends Activity {
	public WebView webview = null;
	public Handler HANDLER = null;
	public TextView TITLE_TEXTVIEW = null;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView; requesting a window feature after the content is set
		// makes the framework throw.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.mainframe_activity);

		ExitApplication.getInstance().addActivity(this);

		// Created on the UI thread inside onCreate, so runnables posted to it later run on the
		// main looper; setTitle depends on this.
		HANDLER = new Handler();
		TITLE_TEXTVIEW = (TextView) findViewById(R.id.titleTextView);

		webview = (WebView) this.findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("file:///android_asset/func/") || url.startsWith(Main.protocol + "://" + Main.address + "/")) {
					view.loadUrl(url);
				} else {
					try {
						// When no installed app can handle the URL, the exception is only logged
						// and the link does nothing.
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Always true, so the WebView never navigates on its own; the in-app branch loads
				// the URL explicitly instead.
				return true;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(true);

		// Page scripts reach these methods as window.external. The WebView calls them on its own
		// background thread, not the UI thread.
		webview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public String getProtocol() {
				return Main.protocol;
			}

			@JavascriptInterface
			public String getAddress() {
				return Main.address;
			}
			
			@JavascriptInterface
			public void loadWebviewActivity(String url) {
				Intent intent = new Intent();
				intent.setClass(MainframeActivity.this, WebviewActivity.class);
				intent.putExtra("url", "file:///android_asset/func/" + url);
				startActivity(intent);
			}

			@JavascriptInterface
			public void setTitle(final String title) {
				// Views may only be changed on the UI thread, so the text update is posted through
				// HANDLER instead of running on the bridge thread.
				Runnable runnableUi = new Runnable() {
					@Override
					public void run() {
						TITLE_TEXTVIEW.setText(title);
					}
				};

				new Thread() {
					@Override
					public void run() {
						HANDLER.post(runnableUi);
					}
				}.start();
			}

			@JavascriptInterface
			public void alert(String message) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainframeActivity.this);
				builder.setMessage(message);
				builder.setTitle(MainframeActivity.this.getString(R.string.prompt));
				builder.setPositiveButton(MainframeActivity.this.getString(R.string.ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.show();
			}

			/**
			 * 打开工作流
			 */
			@JavascriptInterface
			public void openWorkflow() {
				Intent intent = new Intent();
				intent.setClass(MainframeActivity.this, WorkflowListActivity.class);
				startActivity(intent);
			}
		}, "external");
		
		// Done before the first loadUrl so that requests from index.html to the server carry the
		// synced cookies.
		Main.synCookies(webview.getContext(), Main.protocol+"://"+Main.address);

		webview.loadUrl("file:///android_asset/func/index.html");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Adds no items; returning true still reports the menu as handled.
		return true;
	}

	@Override
	public void onBackPressed() {
		// Replaces the default finish with a confirmation. OK calls ExitApplication's exit() for
		// the whole app, and Cancel only closes the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.exitnote));
		builder.setTitle(getString(R.string.app_name));
		builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				ExitApplication.getInstance().exit();
			}
		});
		builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
