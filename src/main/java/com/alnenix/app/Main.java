package com.alnenix.app;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.MyApp;
import com.google.gson.Gson;
import com.google.zxing.client.android.CaptureActivity;
import com.alnenix.app.adapter.IPPickerAdapter;
import com.alnenix.app.base.BaseMainActivity;
import com.alnenix.app.config.AppSPManager;
import com.alnenix.app.dialog.ServiceStatementDialog;
import com.alnenix.app.frame.AddressEdit;
import com.alnenix.app.frame.MyCheckbox;
import com.alnenix.app.frame.WebFrameTab;
import com.alnenix.app.net.Constant;
import com.alnenix.app.net.RequestParam;
import com.alnenix.app.push.PushManager;
import com.alnenix.app.util.CookieUtil;
import com.alnenix.app.util.EventReceiver;
import com.alnenix.app.util.ExitApplication;
import com.alnenix.app.util.FileUtility;
import com.alnenix.app.util.HttpClientUtil;
import com.alnenix.app.util.LogUtil;
import com.alnenix.app.util.SharedUtil;
import com.alnenix.app.util.TeeJsonUtil;
import com.alnenix.app.util.TeeStringUtil;
import com.alnenix.app.util.TeeUtility;
import com.alnenix.app.vo.IPPickerBossVO;

import java.io.File;
import java.lang.reflect.Method;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;

import okhttp3.Cookie;

import org.json.JSONArray;
import org.json.JSONObject;

public class Main extends BaseMainActivity implements View.OnClickListener {
	private static final int DIALOG_UPDATE_ID = 0;
	private static final int LOGIN_LOGIN = 1217;
	private final String TAG = this.getClass().getSimpleName();
	private Button login;
	private static SharedPreferences Shared;
	private SharedPreferences shared_firstName;
	public static EditText pwdText;
	public static EditText userNameText;
	private ImageView settingImage;
	private ImageView scanImage;
	private MyCheckbox Savepwd;
	private MyCheckbox Autologin;
	private LinearLayout l1;
	public static boolean IsLogin = false;
	public static String StrAddress;
	private Spinner Address;
	public static String address = "192.168.1.104:88";
	public static String imAddress;
	public static String oaUserName;
	public static String imUserName;
	public static String imPwd;
	public static String imPort;
	public static String protocol = "http";
	private List<String> AddressList;
	private ArrayList<Map<String, String>> AddressList2;
	private boolean isNewVersion = false;
	private MyApp myApp;
	private int ipPosition = 0;
	Dialog dialogIpPicker ;
	private static RelativeLayout bglayout;
	private static ImageView logoImage;
	private final int MY_PERMISSIONS_REQUEST_READ_PHONE_STATE = 1001 ;
	private String mobile_API;
	private String device;

	public static List<JSONObject> loginFuncList = new ArrayList<>();

	public static String imUuid = "";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		super.onCreate(savedInstanceState);
		myApp = (MyApp)getApplication();
		if(!MyApp.openYYSC){
			networkRegister();
			initPush();// 初始化推送服务
			if (android.os.Build.VERSION.SDK_INT >= 23) {
				requestPermissions(new String[]{
								Manifest.permission.READ_PHONE_STATE,
								Manifest.permission.INTERNET,
								Manifest.permission.WRITE_EXTERNAL_STORAGE,
								Manifest.permission.READ_EXTERNAL_STORAGE,
								Manifest.permission.ACCESS_COARSE_LOCATION,
								Manifest.permission.CAMERA,
								Manifest.permission.WRITE_CONTACTS,
								Manifest.permission.RECORD_AUDIO,//用于录音
								Manifest.permission.ACCESS_FINE_LOCATION
						},
						MY_PERMISSIONS_REQUEST_READ_PHONE_STATE);
			}
		}

		setContentView(R.layout.activity_main);
		logoImage = (ImageView)findViewById(R.id.logo);
		bglayout = (RelativeLayout)findViewById(R.id.bglayout);
		String appTheme = AppSPManager.share(Main.this).getString("appTheme", "blue");
		if("red".equals(appTheme)) {
			// 切换成红主题
            bglayout.setBackgroundResource(R.mipmap.login_bg_red);
        }else {
            // 切换成蓝主题
            bglayout.setBackgroundResource(R.drawable.s4);
        }

		String backgroundId = (String)SharedUtil.getString(this, "background_id","defaultimageid");
		String logoId = (String)SharedUtil.getString(this, "logo_id","defaultimageid");
		if(!backgroundId.equals("defaultimageid") && !TextUtils.isEmpty(backgroundId)) {
			if((new File(Constant.FILE_PATH+backgroundId+".png")).exists()) {
				Bitmap bp = BitmapFactory.decodeFile(Constant.FILE_PATH+backgroundId+".png");
				bglayout.setBackgroundDrawable(new BitmapDrawable(bp));
			}
		}
		if(!logoId.equals("defaultimageid") && !TextUtils.isEmpty(logoId)) {
			if((new File(Constant.FILE_PATH+logoId+".png")).exists()) {
				Bitmap bp = BitmapFactory.decodeFile(Constant.FILE_PATH+logoId+".png");
				logoImage.setImageBitmap(bp);
			}
		}

		Log.e(TAG, "onCreate: 12.0");
		Log.e(TAG, "onCreate: 2024111201");



		StrAddress = SharedUtil.getString(this, "ip","");
		address = StrAddress.replace("http://", "").replace("https://", "");

		if (!StrAddress.startsWith("http")) {
			StrAddress = "http://" + StrAddress;
		}
		protocol = StrAddress.split("://")[0];



		dialogIpPicker = new Dialog(Main.this, R.style.dialogStyle);



		ExitApplication.getInstance().addActivity(this);
		myApp.getSqlDataBase();
		
		userNameText = (EditText) findViewById(R.id.userNameText);
		pwdText = (EditText) findViewById(R.id.pwdText);
		Address = (Spinner) findViewById(R.id.address);
		login = (Button) findViewById(R.id.loginBtn);
		l1 = (LinearLayout) findViewById(R.id.l1);
		settingImage = (ImageView)findViewById(R.id.settingImage);
		scanImage = (ImageView)findViewById(R.id.btnScan);
		//隐藏登陆页面二维码扫描功能
		if(MyApp.openYYSC){
		    scanImage.setVisibility(View.GONE);
		}

		Savepwd = new MyCheckbox(this, getString(R.string.rememberpassword));
		Autologin = new MyCheckbox(this, getString(R.string.autolagin));
		l1.addView(Savepwd);
		l1.addView(Autologin);

		// 取得偏好存贮对象
		Shared = getSharedPreferences("login", MODE_PRIVATE);

		// 读取登录配置
		readConfig();
		
		// Create progressdialog and set message
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.login_please_wait));

		Button btnLogin = (Button) findViewById(R.id.loginBtn);
		SharedUtil.getString(this, "ip_save","").equals("");

		btnLogin.setOnClickListener(new View.OnClickListener() {

			
			@Override
			public void onClick(View v) {

				if (TeeUtility.isNullorEmpty(userNameText.getText().toString())) {
					alertDialog("", getString(R.string.usernamenotnull), "");
				} else if (TeeUtility.isNullorEmpty(myApp.getHttpConnectUrl()) || myApp.getHttpConnectUrl().equals("https://")||myApp.getHttpConnectUrl().equals("http://")) {
					alertDialog("", getString(R.string.address_is_not_null), "");
				} else {
					progressDialog.show();
					saveWriteConfig();
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							loginOkHttp();
						}
					}).start();
				}
			}

		});
		btnLogin.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		boolean isUpdate = false;
		try {
			int localVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
			if(MyApp.newVersionCode > localVersion){
				isUpdate = true;
			}
		} catch (Exception e) {
			isUpdate = false;
		}
		if(isUpdate && !MyApp.openYYSC){
		    //提示升级
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
	        builder.setMessage("发现新版本" + MyApp.newVersionCode + "，是否进行更新？");
	        builder.setTitle("提示");

	        builder.setPositiveButton("更新应用", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                Uri uri = Uri.parse("http://update.example/app_android.jsp");
	                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
	                startActivity(intent);
	            }
	        });

	        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	            }
	        });

	        builder.show();
		}
		
		//自动登陆,如果有更新则不进行自动登陆
		if(SharedUtil.getBoolean(this, "is_auto_login", false) && !isUpdate){
			if (TeeUtility.isNullorEmpty(userNameText.getText().toString())) {
				alertDialog("", getString(R.string.usernamenotnull), "");
			} else if (TeeUtility.isNullorEmpty(myApp.getHttpConnectUrl()) || myApp.getHttpConnectUrl().equals("https://")||myApp.getHttpConnectUrl().equals("http://")) {
				alertDialog("", getString(R.string.address_is_not_null), "");
			} else {
				progressDialog.show();
				saveWriteConfig();
				new Thread(new Runnable() {
					@Override
					public void run() {
						loginOkHttp();
					}
				}).start();
			}
		}
	}

    private void userAgreeServiceStatement() {
        if(AppSPManager.share(Main.this).getInt("serviceStatementIsAgree",0) != 1){
            ServiceStatementDialog serviceStatementDialog=new ServiceStatementDialog(Main.this, R.style.CustomDialog);
            serviceStatementDialog.show();
        }
    }

    public void OnBackClick(View v) {
		EditText upadteedittext = (EditText) findViewById(R.id.userNameText);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(upadteedittext.getWindowToken(), 0);
	}

	// WebView共享Cookie to WebView
	public static void synCookies(Context context, String url) {
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		List<Cookie> cookies = CookieUtil.getCookieList(context);
		StringBuilder sb = new StringBuilder();
		for (Cookie c : cookies) {
			String sc = c.name() + "=" + c.value() + ";domain=" + c.domain()+";path=/";
			cookieManager.setCookie(c.domain(),sc);
		}
		CookieSyncManager.getInstance().sync();
	}

	// 读取登录配置
	@SuppressLint("ShowToast")
	private void readConfig() {
		// 取得偏好存贮对象
		Shared = getSharedPreferences("login", MODE_PRIVATE);
		shared_firstName = getSharedPreferences("loginfirst_name", MODE_PRIVATE);
		boolean first_login = Shared.getBoolean("first_login", true);
		if (first_login) {
			String firstname = Shared.getString("username", null);
			String[] names = { "综合部总监"};
			SharedPreferences.Editor editor = shared_firstName.edit();
			int ran = (int) (Math.random() * 1000 + 1);
			int mod = ran % names.length;
			firstname = names[mod];
			editor.putString("firstname", firstname);
			editor.commit();
			mobile_API = android.os.Build.VERSION.RELEASE;
			get_Mobile_Display();
			device = isTabletDevice();
		}

		userNameText.setText(SharedUtil.getString(this, "user_name",""));
		if (SharedUtil.getBoolean(this, "is_remember_psw",false)) {
			pwdText.setText(SharedUtil.getString(this, "user_psw",""));
			Savepwd.setChecked(true);
		}
		else
		{
			Savepwd.setChecked(false);
		}
		//自动登陆
		if(SharedUtil.getBoolean(this, "is_auto_login", false)){
			Autologin.setChecked(true);
		}else{
			Autologin.setChecked(false);
		}
		
		ReadConfigForAddress();
		setBackgroundAndLogo();
	}

	public static void setBackgroundAndLogo(){
		
	}
	// 保存登录配置
		@SuppressLint("WorldWriteableFiles")
		private void saveWriteConfig() {
			if (Shared == null) {
				Shared = getSharedPreferences("login", MODE_PRIVATE);
			}

			SharedPreferences.Editor editor = Shared.edit();
			editor.putString("username", userNameText.getText().toString());
			editor.putInt("spinnerposition", ipPosition);
			editor.apply();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.btnPickerIP:{

					List<IPPickerBossVO.DataBean> listDate =new ArrayList<>();
					String ipSaveJson = SharedUtil.getString(this, "ip_save","");

				LogUtil.logE(ipSaveJson);

				IPPickerBossVO ipPickerBossVO;
				if(!ipSaveJson.equals("")){
					Gson gson = new Gson();
					ipPickerBossVO = gson.fromJson(ipSaveJson, IPPickerBossVO.class);
					listDate.addAll(ipPickerBossVO.getData());
				}else{
					//ip集合中第四个位置默认联网试用
					ipPickerBossVO = new IPPickerBossVO();
					ArrayList<IPPickerBossVO.DataBean> listDate2 = new ArrayList<>();
					for(int i=0;i<4;i++){
						IPPickerBossVO.DataBean bossVO = new IPPickerBossVO.DataBean();
						listDate2.add(bossVO);
					}
					ipPickerBossVO.setData(listDate2);
					ipPickerBossVO.getData().get(3).setIpName(getString(R.string.online_try));
					ipPickerBossVO.getData().get(3).setIpValue(getString(R.string.online_try_address));
					ipPickerBossVO.getData().get(3).setPosition(4);
					ipPickerBossVO.setData(listDate2);
					String json = new Gson().toJson(ipPickerBossVO, IPPickerBossVO.class);
					SharedUtil.putString(this, "ip_save", json);

					listDate.addAll(ipPickerBossVO.getData());
				}
				Dialog dialogIpPicker = new Dialog(Main.this, R.style.dialogStyle);
				//初始化选择ip地址的里面的布局
				dialogIpPicker.setContentView(R.layout.dialog_ip_picker);
				//编辑ip地址选项
				dialogIpPicker.findViewById(R.id.btnEditIP)
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								toEditAddress(v);
								dialogIpPicker.dismiss();
							}
						});

				ListView ipPickerLv = (ListView) dialogIpPicker.findViewById(R.id.lvContent);
				IPPickerAdapter ipPickerAdapter = new IPPickerAdapter(this, ipPickerLv);
				ipPickerLv
						.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

								StrAddress = ipPickerAdapter.getDataList().get(position).getIpValue();
								ipPickerBossVO.setWhich(ipPickerAdapter.getDataList().get(position).getPosition());
								SharedUtil.putString(Main.this, "ip", ipPickerAdapter.getDataList().get(position).getIpValue());
								SharedUtil.putObj(Main.this, "ip_save", ipPickerBossVO, IPPickerBossVO.class);

								ipPosition = position;
								SharedUtil.putString(Main.this, "ip_choice_position", ipPosition + "");
								if (StrAddress.equals("")) {
									Toast.makeText(Main.this, "请先设置网址", Toast.LENGTH_SHORT).show();
								} else {
									if (!StrAddress.startsWith("http")) {
										StrAddress = "http://" + StrAddress;
									}
									Log.d("StrAddress", StrAddress);
									dialogIpPicker.dismiss();
								}
							}
						});

				ipPickerAdapter.addLast(listDate, false);
				ipPickerLv.setAdapter(ipPickerAdapter);
				dialogIpPicker.show();
				dialogIpPicker.setCanceledOnTouchOutside(true);

		}
		break;
			case R.id.btnScan:
				Intent intent = new Intent();
				intent.setClass(this, CaptureActivity.class);
				intent.putExtra("scanType", 1);
				startActivityForResult(intent, 1001);

				break;
		}
	}

	private Map logigDataMap;

	@SuppressLint("MissingPermission")
	private void loginOkHttp(){
		CookieUtil.cleanCookie(Main.this);
		if(EventReceiver.isNetworkUnavailable()){
			showToast("无网络");
			return;
		}
		ArrayList<RequestParam> arrayList = getDefaultParam();
		arrayList.add(new RequestParam("userName", userNameText.getText().toString()));
		// 服务器存在sec.txt且内容为1时，密码用RSA公钥加密后提交
		String pwdString = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCMsRPyiejM2w6XMRTZtPG0HKNjNAKvlE93CapjhFLmEgygRVgsHox0HmBERahC6tv62bnqjHQbS7xtyGuqfavkw0f5Rn4NLj9FueilVxXnkBD6hdoUO7Ls47wURn9pb8jPaTs/chFmRH1WrKn0sWNuEvPatSVSbpNoKpjiEra0GwIDAQAB";
		String requestIsExists = HttpClientUtil.request(Main.this, null, myApp.getHttpConnectUrl() + "/sec.txt", 2000);
		if("1".equals(requestIsExists)){
			byte[] keyBytes = Base64.decode(pwdString, Base64.DEFAULT);
			X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);
			KeyFactory keyFactory = null;
			try {
				keyFactory = KeyFactory.getInstance("RSA");
				PublicKey publicKey = keyFactory.generatePublic(keySpec);
				Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
				cipher.init(Cipher.ENCRYPT_MODE, publicKey);

				byte[] encryptedBytes = cipher.doFinal(pwdText.getText().toString().getBytes());
				// 将加密后的字节数组转换为Base64字符串
				String pwd = Base64.encodeToString(encryptedBytes, Base64.DEFAULT);
				arrayList.add(new RequestParam("pwd", pwd));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else{
			arrayList.add(new RequestParam("pwd", pwdText.getText().toString()));
		}
		SharedUtil.putString(Main.this, "user_name",userNameText.getText().toString());
		if(Savepwd.isChecked()){
			SharedUtil.putBoolean(Main.this, "is_remember_psw",true);
			SharedUtil.putString(Main.this, "user_psw",pwdText.getText().toString());
		}else{
			SharedUtil.putBoolean(Main.this, "is_remember_psw",false);
		}
		if(Autologin.isChecked()){
			SharedUtil.putBoolean(Main.this, "is_auto_login",true);
		}else{
			SharedUtil.putBoolean(Main.this, "is_auto_login",false);
		}
		PackageManager packageManager = getPackageManager();
		String applicationName = "unknown";
		try {
			applicationName = packageManager.getPackageInfo(
					getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		arrayList.add(new RequestParam("currVersion", applicationName));
		device_id = getDeviceId(this);
		arrayList.add(new RequestParam("deviceNo", device_id));
		arrayList.add(new RequestParam("CLIENT", 3));
		String node = SharedUtil.getString(this, "node","");
		arrayList.add(new RequestParam("node", node));
		Log.e(TAG, "登陆测试: 开始登陆");
		startHttpRequest("POST", myApp.getHttpConnectUrl() + "/mobileSystemAction/doLoginIn.action", arrayList, LOGIN_LOGIN);
	}

	public static String node="";
	public static String mc="";
	public static String JSESSIONID="";
	private String width;// 宽
	private String height;// 高

	public static ProgressDialog progressDialog;
	private String DOWNLOAD_UPDATE_URL;
	public static EventReceiver connectionReceiver;
	public IntentFilter intentFilter;

	public static String pushToken;
	public static String device_id;

	public static int webVersionNo = 0;//web版本号
	@Override
	public void onCallBackFromThread(String result, int flag) {
		super.onCallBackFromThread(result, flag);
		
		if (flag == LOGIN_LOGIN) {
			Log.e(TAG, "onCallBackFromThread: 登陆结果1");
			JSONObject jsonObj;
			try {
				jsonObj = new JSONObject(result);
				myApp.setLoginInfo(result);
				boolean success = jsonObj.getBoolean("rtState");
				String message = TeeStringUtil.getString(jsonObj.getString("rtMsg"), getString(R.string.login_failed));
				if (success) {

					JSONObject loginObj= jsonObj.getJSONObject("rtData");
					
					// 记住应用 用户自己修改
					SharedUtil.putString(this, "app_title",loginObj.getString("appTitle"));
					JSESSIONID = loginObj.getString("JSESSIONID");
					address = SharedUtil.getString(this, "ip","").replace("http://", "").replace("https://", "");
					Shared.edit().putString("address", address.split(":")[0]).apply();
					if(loginObj.has("mc")){
						SharedUtil.putString(this, "mc", loginObj.getString("mc"));
						mc=loginObj.getString("mc");
					}

					node = SharedUtil.getString(this, "node","");
					String appTheme;
					if(loginObj.has("appTheme")){
						appTheme = loginObj.getString("appTheme");
					}else {
						appTheme = "blue";
					}

					SharedPreferences.Editor edit = AppSPManager.share(Main.this).edit();
					edit.putString("appTheme", appTheme);
					edit.apply();

					String logoId = "";

					if(loginObj.has("mLogo") && !"null".equals(loginObj.getString("mLogo"))){
						logoId = loginObj.getString("mLogo");
						SharedUtil.putString(getApplicationContext(), "logo_id",logoId);

						ArrayList<RequestParam> arrayList = new ArrayList<>();
						arrayList.add(new RequestParam("id", logoId));
						arrayList.add(new RequestParam("yxq_file_name", logoId+".png"));
						arrayList.add(new RequestParam("vt", (System.currentTimeMillis() + (1000 * 60 * 60 ))+""));

						startHttpRequest("DOWNLOAD", myApp.getHttpConnectUrl() +"/imAttachment/downFile.action", arrayList, 1000);
					}
					String backgroundId = "";
					if(loginObj.has("mPic") && !"null".equals(loginObj.getString("mPic"))){
						backgroundId +=loginObj.getString("mPic");
						SharedUtil.putString(getApplicationContext(), "background_id",backgroundId);
						if(!TextUtils.isEmpty(backgroundId)) {
							ArrayList<RequestParam> arrayList = new ArrayList<>();
							arrayList.add(new RequestParam("id", backgroundId));
							arrayList.add(new RequestParam("yxq_file_name", backgroundId + ".png"));
							arrayList.add(new RequestParam("vt", (System.currentTimeMillis() + (1000 * 60 * 60)) + ""));

							startHttpRequest("DOWNLOAD", myApp.getHttpConnectUrl() + "/imAttachment/downFile.action", arrayList, 1001);
						}
					}
					if(loginObj.has("appIndex")) {
						String appIndex = "" + loginObj.getString("appIndex");
						SharedUtil.putString(getApplicationContext(), "app_index",appIndex);
					}else {
						SharedUtil.putString(getApplicationContext(), "app_index","");
					}

					if(loginObj.has("welcomePic")) {
						String welcome_pic = loginObj.getString("welcomePic");
						if(!welcome_pic.equals("")&&welcome_pic!=null) {
							ArrayList<RequestParam> arrayList = new ArrayList<>();
							arrayList.add(new RequestParam("id", welcome_pic));
							arrayList.add(new RequestParam("yxq_file_name", welcome_pic + ".png"));
							arrayList.add(new RequestParam("vt", (System.currentTimeMillis() + (1000 * 60 * 60)) + ""));
							SharedUtil.putString(this, "welcome_pic", welcome_pic);
							startHttpRequest("DOWNLOAD", myApp.getHttpConnectUrl() + "/imAttachment/downFile.action", arrayList, 9589);
						}
					}
					if(loginObj.has("webVersionNo")){
						String webVersionNoStr = loginObj.getString("webVersionNo");
						webVersionNo=Integer.parseInt(webVersionNoStr);
						SharedUtil.putString(this, "webVersionNo",webVersionNoStr);
					}else {
						SharedUtil.putString(this, "webVersionNo","0");
					}

					if(loginObj.has("aipCode")){
						String aipCode = loginObj.getString("aipCode");
						SharedUtil.putString(this, "aipCode",aipCode);
					}else {
						SharedUtil.putString(this, "aipCode","");
					}

					LogUtil.logE(myApp.getHttpConnectUrl() +"/imAttachment/downFile.action"+ "--id--" + logoId+ "--id--" + backgroundId);

					setBackgroundAndLogo();


					imAddress = address.split(":")[0];
					oaUserName = loginObj.getString("userName");
					imUserName = userNameText.getText().toString();
					imPwd = pwdText.getText().toString();

					JSONArray loginFuncArray = loginObj.getJSONArray("loginFunc");
					LogUtil.logE(loginFuncArray.toString());
					SharedUtil.putString(getApplicationContext(), "app_icon",loginFuncArray.toString());

					loginFuncList.clear();
					for(int i = 0; i < loginFuncArray.length(); i ++){
						JSONObject obj = loginFuncArray.getJSONObject(i);
						loginFuncList.add(obj);
					}
					SharedUtil.putString(this, "ICON_STRING",loginFuncArray.toString());


					Shared.edit().putString("imAddress", imAddress).apply();
					Shared.edit().putString("imPort", imPort).apply();
					Shared.edit().putString("oaUserName", oaUserName).apply();
					Shared.edit().putString("imUserName", imUserName).apply();
					Shared.edit().putString("imPwd", Savepwd.isChecked() ? imPwd : "").apply();

					DOWNLOAD_UPDATE_URL = TeeStringUtil.getString(loginObj
							.get("downloadUpdateUrl4Android"));
					String updateVersion = TeeStringUtil.getString(loginObj
							.get("currVersion4Android"));



					imUuid= TeeStringUtil.getString(loginObj
							.get("UUID"));

					logigDataMap = TeeJsonUtil.jsonObject2Map(loginObj);
					new GetLoginFuncTask().execute();

				} else {
					alertDialog("", message,"");
				}

			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.logE(e.getMessage());
				alertDialog("", getString(R.string.login_failed),"");
			}finally{
				progressDialog.hide();
			}
		}
	}

	/**
	 * 预加载图标
	 */
	private void downloadFuncIcons(){
		for(int i = 0; i < loginFuncList.size(); i ++){
			try{
				String path = loginFuncList.get(i).getString("pic");
				if("".equals(path) || path == null){
					continue;
				}
				String folderPath = FileUtility.getSDPath().getAbsolutePath() + "/ztoa/cache";
				File file = new File(folderPath + "/" + path);
				String folderCanonical = new File(folderPath).getCanonicalPath() + File.separator;
				if(!file.getCanonicalPath().startsWith(folderCanonical)){
					continue;
				}

				if(!file.exists()){
					HttpClientUtil.download(this, null, myApp.getHttpConnectUrl() + getString(R.string.url_root_path)
									+ "/system/mobile/icons/" + path, folderPath + "/" + path);
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	/**
	 * 登录成功后预加载图标并进入主界面
	 */
	private class GetLoginFuncTask extends AsyncTask<String, Integer, String>{
		
		@Override
		protected String doInBackground(String... params) {

			String cacheAppIndex = SharedUtil.getString(getApplicationContext(), "app_index","");
			if(cacheAppIndex == null || "".equals(cacheAppIndex)){
				downloadFuncIcons();
			}
			// 组织人员存入本地person表，供人员选择、搜索与页面查询
			Map<String, String> query = new HashMap<String, String>();
			query.put("keyWords", "");
			query.put("page", "1");
			query.put("rows", "9999");
			try {
				JSONArray rows = new JSONObject(HttpClientUtil.request(Main.this, query,
						myApp.getHttpConnectUrl() + "/mobileOrgController/queryPersons.action")).getJSONArray("rows");
				SQLiteDatabase db = myApp.getSqlDataBase();
				db.delete("person", null, null);
				for (int i = 0; i < rows.length(); i++) {
					JSONObject p = rows.getJSONObject(i);
					db.execSQL("insert into person(uuid,userId,userName,mobileNo,deptId,deptName,roleId,roleName,sex) values(?,?,?,?,?,?,?,?,?)",
							new Object[]{p.getInt("uuid"), p.optString("userId"), p.optString("userName"), p.optString("mobileNo"),
									p.optInt("deptId"), p.optString("deptName"), p.optInt("roleId"), p.optString("roleName"), p.optString("sex")});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Log.e(TAG, "onCallBackFromThread: 登陆结果2");
			if (progressDialog.isShowing() && isShowing) {
				progressDialog.dismiss();
			}

				saveUser();

				Intent intent = new Intent();
				intent.setClass(Main.this, WebFrameTab.class);

				startActivity(intent);
				finish();


		}
	}

	private boolean isShowing = false;
	/**
	 * 记录当前activity是否在前台
	 */
	@Override
	protected void onResume() {
		super.onResume();
		isShowing = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isShowing = false;
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == DIALOG_UPDATE_ID) {
			AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
	        builder.setMessage(getString(R.string.whether_to_upgrade));
	        builder.setTitle(getString(R.string.app_name));
	
	        builder.setPositiveButton(getString(R.string.update_immediately), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	                dialog.dismiss();
	                Uri uri = Uri.parse(protocol + "://" + address + getString(R.string.url_root_path) + "/appupdate/android/Android_Setup.apk");
	                Intent intent  = new Intent(Intent.ACTION_VIEW,uri);
	                startActivity(intent);
	            }
	        });
	
	        builder.setNegativeButton(getString(R.string.not_to_upgrade), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					saveUser();
					
					Intent intent = new Intent();
					intent.setClass(Main.this, WebFrameTab.class);
					startActivity(intent);
					finish();
				}
			});
	        dialog = builder.create();
		}

		return dialog;
	}

	public void saveUser() {
		Shared = getSharedPreferences("login", MODE_PRIVATE);

		Shared.edit().putString("imPort", TeeStringUtil.getString(logigDataMap.get("imPort"), "")).commit();

		String savedIp = SharedUtil.getString(this, "ip", "");
		if(!TextUtils.isEmpty(savedIp)){
			StrAddress = savedIp;
		}else if(AddressList2.size() > Shared.getInt("spinnerposition", 0)){
			StrAddress = AddressList2.get(Shared.getInt("spinnerposition", 0)).get("p_address");
		}else{
			StrAddress = AddressList2.get(0).get("p_address");
		}

		// 地址不以http://或https://开头时补全协议
		String loginUrl = StrAddress;
		String REGEX = "(?:(?!^(http://|https://)).)*";
		Pattern r = Pattern.compile(REGEX);
		Matcher m = r.matcher(loginUrl);
		if (m.matches()) {
			loginUrl = "http://" + loginUrl;
		}
		if (Savepwd.isChecked()) {
			Shared.edit().putString("pwd", TeeStringUtil.getString(logigDataMap.get("pwd"), "")).commit();
		} else {
			Shared.edit().putString("pwd", "").commit();
		}
		
		Shared.edit().putString("loginUrl", loginUrl).commit();
		Shared.edit().putString("UUID", TeeStringUtil.getString(logigDataMap.get("UUID"), "")).commit();
		Shared.edit().putString("userId", TeeStringUtil.getString(logigDataMap.get("userId"), "")).commit();
		SharedUtil.putString(this, "user_id", TeeStringUtil.getString(logigDataMap.get("userId")));
		SQLiteDatabase db = myApp.getSqlDataBase();
		db.execSQL("CREATE TABLE IF NOT EXISTS \"im_message_"
				+ TeeStringUtil.getString(logigDataMap.get("userId"))
				+ "\" "
				+ "(     id        INTEGER  ,"
				
				+ "    type      INT( 11 ),"
				+ "    from_id   VARCHAR( 32 ),"
				+ "    from_name VARCHAR( 100 ),"
				+ "    to_id     VARCHAR( 32 ),"
				+ "    to_name   VARCHAR( 100 ),"
				+ "    content   TEXT,"
				+ "    time      DATETIME,"
				+ "    flag      INT( 11 ),"
				+ "  session_id   VARCHAR( 255 ),"
				+ "    user_id   VARCHAR( 255 ), "
				+ "    timestamp   REAL,  "
				+ "    guid  VARCHAR( 36 ),  "
				+ "    send_flag   INTEGER );");

		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS im_message_"
				+ TeeStringUtil.getString(logigDataMap.get("userId"))
				+ "_index ON im_message_"
				+ TeeStringUtil.getString(logigDataMap.get("userId"))
				+ "(id COLLATE BINARY ASC);");

		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS im_message_"
					+ TeeStringUtil.getString(logigDataMap.get("userId"))
					+ "_index_guid ON im_message_"
					+ TeeStringUtil.getString(logigDataMap.get("userId"))
					+ "(guid COLLATE BINARY ASC);");

		//文件中心的表
		db.execSQL("create table IF NOT EXISTS \"file_center_"
				+ TeeStringUtil.getString(logigDataMap.get("userId"))
				+ "\" "
				+ "( id INTEGER PRIMARY KEY AUTOINCREMENT,file_date TEXT,file_path varchar(100),file_url varchar(100),file_old_name varchar(100),file_new_name varchar(100))");

		//消息模块，最近聊天记录表的创建
		db.execSQL("create table IF NOT EXISTS \"session_list_"
				+TeeStringUtil.getString(logigDataMap
				.get("userId"))
				+ "\""
				+ " ( session_id TEXT PRIMARY KEY,"
				+ "name TEXT,"
				+ "content Text,"
				+ "unread INTEGER,"
				+ "top INTEGER,"
				+ "updatetime TEXT,"
				+ "pic TEXT,"
				+ "type TEXT)");



		Shared.edit()
				.putString("userName", TeeStringUtil.getString(logigDataMap.get("userName"), ""))
				.apply();
		Shared.edit()
				.putString("appTitle", TeeStringUtil.getString(logigDataMap.get("appTitle"), ""))
				.apply();
		Shared.edit()
				.putString("webVersion", TeeStringUtil.getString(logigDataMap.get("webVersion"), ""))
				.apply();
		Shared.edit()
				.putString("JSESSIONID", TeeStringUtil.getString(logigDataMap.get("JSESSIONID"), ""))
				.apply();
		Shared.edit()
				.putString("oaUrl", TeeStringUtil.getString(logigDataMap.get("oaUrl"), ""))
				.apply();
		Shared.edit()
				.putString("photo", TeeStringUtil.getString(logigDataMap.get("photo"), ""))
				.apply();
		Shared.edit().putBoolean("isNewVersion", isNewVersion).apply();
	}

	

	@SuppressLint("NewApi")
	private void get_Mobile_Display() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = "" + dm.widthPixels;
		height = "" + dm.heightPixels;
	}

	@SuppressLint("NewApi")
	private String isTabletDevice() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			Configuration configuration = getResources().getConfiguration();
			try {
				Method method = configuration.getClass().getMethod(
						"isLayoutSizeAtLeast", int.class);
				boolean result = (Boolean) method.invoke(configuration, 0x00000004); // Configuration.SCREENLAYOUT_SIZE_XLARGE
				System.err.println("pad");
				return result ? "4" : "3";
			} catch (Exception ex) 
			{
				ex.printStackTrace();
				System.err.println("not pad");
				return "";
			}

		}
		return "";
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 1) { // 从网址编辑页面返回
			ReadConfigForAddress();
			refrashDialog();
		} else if(requestCode == 1001){
			if (-1 != resultCode) {
				return;
			}
			String result = data.getStringExtra("result");
			if(result!=null){
				if (result.startsWith("http://")) {
					SharedUtil.putString(this, "ip",result.split("//")[1]);
					SharedUtil.putBoolean(this, "ssl_boolean", false);
					Toast.makeText(this, "已切换至：" + result, Toast.LENGTH_SHORT).show();
				}else if(result.startsWith("https://")){
					SharedUtil.putString(this, "ip",result.split("//")[1]);
					SharedUtil.putBoolean(this, "ssl_boolean", true);
					Toast.makeText(this, "已切换至：" + result, Toast.LENGTH_SHORT).show();
				} else{
					Toast.makeText(this, "错误的服务器地址信息！", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	private void refrashDialog(){
		View view = new View(Main.this);
		view.setId(R.id.btnPickerIP);
		onClick(view);
	}

	/** 读取登录配置网址列表 */
	private void ReadConfigForAddress() {
		if (Shared == null) {
			Shared = getSharedPreferences("login", MODE_PRIVATE);
		}
		this.AddressList = new ArrayList<String>();
		this.AddressList2 = new ArrayList<Map<String, String>>();
		for (int i = 1; i < 4; ++i) {
			String p_name = Shared.getString("p_name" + String.valueOf(i), null);
			String p_address = Shared.getString("p_address" + String.valueOf(i), null);
			if (!TeeUtility.isNullorEmpty(p_address)) { // 保存的网址地址不为空，就加入view地址列表
				AddressList.add(p_name);
				Map<String, String> map = new HashMap<String, String>();
				map.put("p_name", p_name);
				map.put("p_address", p_address);
				AddressList2.add(map);
			}
		}
		//固定自动填加在线试用的地址
			AddressList.add(getString(R.string.online_try));
			Map<String, String> map = new HashMap<String, String>();
			map.put("p_name", getString(R.string.online_try));
			map.put("p_address", getString(R.string.online_try_address));
			AddressList2.add(map);

		ArrayAdapter<String> Adapter = new ArrayAdapter<String>(Main.this,
				android.R.layout.simple_spinner_item, AddressList);
		Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		String SELECT_THE_NETWORK_ENVIRONMENT = getString(R.string.select_the_network_environment);
		Address.setPrompt(SELECT_THE_NETWORK_ENVIRONMENT);
		Address.setAdapter(Adapter);
		Adapter.notifyDataSetChanged();
		Address.setSelection(Shared.getInt("spinnerposition", 0));
		Log.d("readposition",String.valueOf(Shared.getInt("spinnerposition", 0)));
			Address.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
											int position, long id) {

					StrAddress = AddressList2.get(position).get("p_address");
					if (!StrAddress.startsWith("http")) {
						StrAddress = "http://" + StrAddress;
					}
					Log.d("StrAddress", StrAddress);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
					StrAddress = "";
				}
			});
	}

	@Override
	public void onBackPressed() {
		AlertDialog.Builder builder = new AlertDialog.Builder(Main.this);
        builder.setMessage(getString(R.string.exitnote));
        builder.setTitle(getString(R.string.app_name));

        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ExitApplication.getInstance().exit();   // 推出系统所有Activity
            } 
        });

        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss(); 
            }
        });
        builder.show();
	}
	
    /** 显示提示信息的对话框 **/
	private void alertDialog(String title, String message, String icon) {
		alertDialog(title, message, icon, false);
	}

	private void alertDialog(String title, String message, String icon, boolean isAgreeService) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  builder.setMessage(message);
		  AlertDialog alertDialog = builder.create();
		  if(isAgreeService){
		      alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                  @Override
                  public void onDismiss(DialogInterface dialog) {
                      userAgreeServiceStatement();
                  }
              });
          }
		  alertDialog.show();
 	}

	// 注册网络广播
	public void networkRegister() {
		connectionReceiver = new EventReceiver(getApplicationContext());
		intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(connectionReceiver, intentFilter);
		Log.d("login", "networkRegister() == 注册network广播");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			if (connectionReceiver != null) {
				Log.d("logout", "unregisterReceiver == 注消network广播");
				unregisterReceiver(connectionReceiver); // 注销网络广播
				connectionReceiver = null;
			}
		} catch (java.lang.IllegalArgumentException e) {
			Log.d("logout", "unregisterReceiver == 未注册广播");
		}
	}

	/**
	 * 初始化推送服务
	 */
	private void initPush() {
		PushManager pushManager = PushManager.getInstance();
		pushManager.initPush(Main.this);
	}

	public static String getDeviceId(Context context) {
		return "";
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
