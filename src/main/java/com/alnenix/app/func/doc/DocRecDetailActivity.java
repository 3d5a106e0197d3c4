/*
 * Shows a received document's detail page in a WebView and lets the user sign for or reject it.
 * The page is loaded from the server address held in Main, with the uuid passed in the intent.
 * Page script calls back through an object registered as "external", whose methods toggle the
 * progress dialog and back button, set the title, open other pages, read the local person table
 * and start attachment downloads. Attachments are fetched on a background task into a files folder
 * on external storage, then shown in an image viewer or handed to another app. The sign/reject
 * choice posts a flag to the server on another task and closes the screen when the reply reports
 * success.
 */
package com.alnenix.app.func.doc;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.MyApp;
import com.alnenix.app.Main;
import com.alnenix.app.R;
import com.alnenix.app.frame.WebviewActivity;
import com.alnenix.app.func.util.MyImageView;
import com.alnenix.app.util.DatabaseHelper;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.TeeJsonUtil;
import com.alnenix.app.util.TeeOpenFile;
import com.alnenix.app.util.TeeStrZipUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DocRecDetailActivity extends Activity {
	/**
	 * 标题
	 */
	public TextView TITLE_TEXTVIEW = null;
	/** 提示进度框 */
	public ProgressDialog PROGRESS_DIALOG = null;
	/**
	 * Created on the main thread in onCreate, so any thread can post UI updates through it.
	 */
	public Handler HANDLER = null;
	public WebView webview = null;
	public String url = null;
	public ImageView GOBACK = null;
	private Button operBtn = null;
	/**
	 * Document uuid, used both in the page URL and in the sign/reject request.
	 */
	private String uuid = null;
	private String runId = null;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.docrec_detail_activity);
		ExitApplication.getInstance().addActivity(this);

		// 获取参数uuid
		Intent intent = getIntent();
		uuid = intent.getStringExtra("uuid");
		runId = intent.getStringExtra("runId");
		url = Main.protocol
				+ "://"
				+ Main.address
				+ "/system/mobile/phone/document/doc_rec_detail.jsp?uuid="
				+ uuid;

		HANDLER = new Handler();

		// 顶部栏
		TITLE_TEXTVIEW = (TextView) this.findViewById(R.id.titleTextView);

		// One dialog is shared by the flag task, the page's loading calls and attachment
		// downloads; elsewhere it is only hidden between uses.
		PROGRESS_DIALOG = new ProgressDialog(this);

		// 返回按钮
		GOBACK = (ImageView) this.findViewById(R.id.goBack);
		this.GOBACK.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		operBtn = (Button) this.findViewById(R.id.oper_btn);

		operBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						DocRecDetailActivity.this);
				builder.setTitle(getString(R.string.edit));
				builder.setItems(new String[] {
						getString(R.string.doc_qian_shou),
						getString(R.string.doc_ju_shou) },
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								PROGRESS_DIALOG
										.setMessage(getString(R.string.chulizhong_qingshaohou));
								PROGRESS_DIALOG.show();
								// which is the position in the item list: 0 (sign) sends flag "1"
								// and 1 (reject) sends flag "2". The dialog shown above is hidden
								// in SetFlagTask.onPostExecute.
								switch (which) {
								case 0: {
									new SetFlagTask().execute("1");

									break;
								}
								case 1: {
									new SetFlagTask().execute("2");
									break;
								}
								}
							}
						});

				builder.show();
			}
		});

		webview = (WebView) this.findViewById(R.id.webview);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_DIAL, Uri
							.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("mailto:")) {
					Intent intent = new Intent(Intent.ACTION_SENDTO);
					Uri data = Uri.parse(url);
					intent.setData(data);
					startActivity(intent);
					return true;
				} else if (!url.startsWith(Main.protocol + "://" + Main.address + "/")) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(url);
				return true;
			}
		});
		webview.getSettings().setJavaScriptEnabled(true);
		if (android.os.Build.VERSION.SDK_INT >= 17) {
			webview.getSettings().setAllowUniversalAccessFromFileURLs(false);
			webview.getSettings().setAllowFileAccessFromFileURLs(false);
		}
		webview.getSettings().setAllowContentAccess(true);
		webview.getSettings().setAllowFileAccess(true);
		// Downloads are not saved here; the URL goes to whichever app handles ACTION_VIEW.
		webview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

		// Cookies are synced before loadUrl so the first page request carries the session.
		Main.synCookies(webview.getContext(), Main.protocol + "://"
				+ Main.address);
		// Page script reaches these methods as window.external.
		final Object obj = new Object() {

			@SuppressWarnings("unused")
			public String getProtocol() {
				return Main.protocol;
			}

			@SuppressWarnings("unused")
			public String getAddress() {
				return Main.address;
			}

			@SuppressWarnings("unused")
			public void alert(String str) {
				Toast.makeText(DocRecDetailActivity.this, str, Toast.LENGTH_LONG)
						.show();
			}

			@SuppressWarnings("unused")
			public void showLoading(String str) {
				PROGRESS_DIALOG.setMessage(str);
				PROGRESS_DIALOG.show();
			}

			@SuppressWarnings("unused")
			public void hideLoading() {
				PROGRESS_DIALOG.hide();
			}

			@SuppressWarnings("unused")
			public void hideGoBack() {
				GOBACK.setVisibility(View.GONE);
			}

			@SuppressWarnings("unused")
			public void showGoBack() {
				GOBACK.setVisibility(View.VISIBLE);
			}

			@SuppressWarnings("unused")
			public String totalDecompress(String str, int code) {
				return TeeStrZipUtil.totalDecompress(str, code);
			}

			@SuppressWarnings({ "unused", "null" })
			public String findPersonDatas(String uuids) {
				List<Map> list = new ArrayList<Map>();
				Map map = null;
				DatabaseHelper helper = new DatabaseHelper(DocRecDetailActivity.this);
				SQLiteDatabase sdk = ((MyApp) getApplication())
						.getSqlDataBase();
				Cursor csr = null;
				if ("0".equals(uuids)) {
					csr = sdk.rawQuery("select * from person", new String[] {});
				} else {
					// bind each uuid as a query argument
					String decompressed = totalDecompress(uuids, 2);
					String[] ids = decompressed == null || decompressed.trim().length() == 0
							? new String[0] : decompressed.split(",");
					StringBuilder placeholders = new StringBuilder();
					for (int k = 0; k < ids.length; k++) {
						ids[k] = ids[k].trim().replace("'", "").replace("\"", "");
						placeholders.append(k == 0 ? "?" : ",?");
					}
					csr = sdk.rawQuery(
							"select * from person where uuid in ("
									+ placeholders + ")",
							ids);
				}
				// Each row becomes a map: uuid is read as an int and six columns as strings. If no
				// rows match, the JSON is built from an empty list.
				if (csr.moveToFirst()) {
					for (int i = 0; i < csr.getCount(); i++) {
						map = new HashMap();
						csr.moveToPosition(i);
						map.put("uuid", csr.getInt(csr.getColumnIndex("uuid")));
						map.put("userName", csr.getString(csr
								.getColumnIndex("userName")));
						map.put("userId", csr.getString(csr
								.getColumnIndex("userId")));
						map.put("deptId", csr.getString(csr
								.getColumnIndex("deptId")));
						map.put("deptName", csr.getString(csr
								.getColumnIndex("deptName")));
						map.put("roleId", csr.getString(csr
								.getColumnIndex("roleId")));
						map.put("roleName", csr.getString(csr
								.getColumnIndex("roleName")));
						list.add(map);
					}
				}
				return TeeJsonUtil.mapList2Json(list);
			}

			@SuppressWarnings("unused")
			public void setTitle(final String title) {

				// The title text is set inside a Runnable posted to HANDLER, so it runs on the
				// main thread. The extra thread only does the posting.
				Runnable runnableUi = new Runnable() {
					public void run() {
						TITLE_TEXTVIEW.setText(title);
					}
				};
				new Thread() {
					public void run() {
						HANDLER.post(runnableUi);
					}
				}.start();
			}

			@SuppressWarnings("unused")
			public void close() {
				finish();
				return;
			}

			@SuppressWarnings("unused")
			public void open(String url) {
				Intent intent = new Intent();
				intent.setClass(DocRecDetailActivity.this, WebviewActivity.class);
				intent.putExtra("url", Main.protocol + "://" + Main.address
						+ url);
				startActivity(intent);
			}

			@SuppressWarnings("unused")
			public void openNative(String url) {
				Intent intent = new Intent();
				intent.setClass(DocRecDetailActivity.this, WebviewActivity.class);
				intent.putExtra("url", "file:///android_asset" + url);
				startActivity(intent);
			}

			@SuppressWarnings("unused")
			public void GetFile(int id, String fileName, String attachmentName) {

				Runnable runnableUi = new Runnable() {
					public void run() {
						PROGRESS_DIALOG.setMessage(getString(R.string.loading));
						PROGRESS_DIALOG.show();
					}
				};
				new Thread() {
					public void run() {
						HANDLER.post(runnableUi);
					}
				}.start();

				ShowPicOrFile(id, fileName, attachmentName);
			}

		};
		webview.addJavascriptInterface(obj, "external");

		webview.loadUrl(url);
	}

	/**
	 * 下载附件,图片用图片界面显示,其他文件直接打开。
	 * 
	 * @param id
	 * @param fileName
	 * @param attachmentName
	 */
	public void ShowPicOrFile(int id, String fileName, String attachmentName) {
		// The argument order fileName, id, attachmentName must match the params indices read in
		// doInBackground.
		new GetFileDataTask().execute(fileName, String.valueOf(id),
				attachmentName);
	}

	/**
	 * this activity destroyed
	 */
	protected void onDestroy() {
		// Dismissed here because the other paths only hide the shared dialog.
		PROGRESS_DIALOG.dismiss();
		super.onDestroy();
	}

	/**
	 * 返回键直接关闭界面
	 */
	public void onBackPressed() {
		finish();
	}

	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * 下载附件的线程
	 * 
	 */
	private class GetFileDataTask extends AsyncTask<String, String, String> {
		String fileId;
		String fileName;
		String attachmentName;

		@Override
		protected String doInBackground(String... params) {
			// fileName is the display name used to decide picture vs. file. attachmentName is the
			// stored name used for the local path.
			fileName = params[0];
			fileId = params[1];
			attachmentName = params[2];
			String sdDir = FileUtility.getSDPath().getAbsolutePath();
			Map<String, String> header = new HashMap<String, String>();
			header.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> text = new HashMap<String, String>();
			text.put("id", fileId);
			// attachmentName becomes a path under the files folder. Names that resolve outside it,
			// such as "../x", make the task return null so nothing is opened.
			File pic = new File(sdDir + "/ztoa/files/" + attachmentName);
			if (!isInsideFolder(new File(sdDir + "/ztoa/files/"), pic)) {
				return null;
			}
			// A file already on disk is reused, and the download runs only when it is missing. The
			// path is returned whether or not the download wrote anything.
			if (!pic.exists()) {
				HttpClientUtil.download(
						getApplicationContext(),
						text,
						Main.protocol + "://" + Main.address
								+ getString(R.string.url_root_path)
								+ "/attachmentController/downFile.action",
						sdDir + "/ztoa/files/" + attachmentName);
			}
			return sdDir + "/ztoa/files/" + attachmentName;
		}

		/**
		 * Both paths are resolved to canonical form, so ".." and links are resolved before the
		 * prefix test.
		 */
		private boolean isInsideFolder(File base, File file) {
			try {
				// The trailing separator keeps a sibling folder such as "files2" from passing the
				// prefix test.
				String basePath = base.getCanonicalPath() + File.separator;
				return file.getCanonicalPath().startsWith(basePath);
			} catch (IOException e) {
				return false;
			}
		}

		@Override
		protected void onPostExecute(String result) {
			// The hide is posted through HANDLER and runs on the main thread.
			Runnable runnableUi = new Runnable() {
				public void run() {
					PROGRESS_DIALOG.hide();
				}
			};
			new Thread() {
				public void run() {
					HANDLER.post(runnableUi);
				}
			}.start();

			if (result == null) {
				return;
			}
			// Pictures open in MyImageView with the local path and display name. Other files open
			// through the Intent built by TeeOpenFile.
			if (TeeOpenFile.checkFileIsPicture(fileName)) {
				Intent intent = new Intent(DocRecDetailActivity.this,
						MyImageView.class);
				intent.putExtra("picurl", result);
				intent.putExtra("filename", fileName);
				startActivity(intent);
			} else {
				Intent intent = TeeOpenFile.openFile(result, null);
				startActivity(intent);
			}
		}
	}

	/**
	 * 提交签收/拒收标记的线程
	 * 
	 */
	private class SetFlagTask extends AsyncTask<Object, Void, String> {
		@Override
		protected String doInBackground(Object... params) {
			Map<String, String> header = new HashMap<String, String>();
			header.put("OAOP_JSESSIONID", Main.JSESSIONID);
			Map<String, String> text = new HashMap<String, String>();
			text.put("uuid", uuid);

			// Values other than "1" or "2" send the uuid with no flag.
			if (params[0].toString().equals("1")) {
				text.put("flag", "1");
			} else if (params[0].toString().equals("2")) {
				text.put("flag", "2");
			}

			// Posted to the base URL from MyApp plus the update action. The response text goes to
			// onPostExecute.
			return HttpClientUtil.request(
					getApplicationContext(),
					text,
					MyApp.getInstance().getHttpConnectUrl()
							+ "/doc/updateRecFlag.action");
		}

		@Override
		protected void onPostExecute(String result) {
			PROGRESS_DIALOG.hide();
			boolean done = false;
			try {
				// Success requires a JSON reply with rtState true. A null, unparseable or false
				// reply shows a toast and leaves the screen open.
				done = new JSONObject(result).getBoolean("rtState");
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (!done) {
				Toast.makeText(DocRecDetailActivity.this, getString(R.string.doc_flag_failed),
						Toast.LENGTH_SHORT).show();
				super.onPostExecute(result);
				return;
			}
			// The detail screen is closed only after a confirmed update.
			DocRecDetailActivity.this.finish();
			super.onPostExecute(result);
		}
	}
}
