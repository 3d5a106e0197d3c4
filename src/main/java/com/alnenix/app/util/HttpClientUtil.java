/*
 * Sends form POSTs through the Apache HttpClient, carrying the app's cookies, and returns the
 * reply as a string, a byte array or a file written to disk. Each public method builds a fresh
 * DefaultHttpClient and copies the cookies from CookieUtil into its cookie store. It then posts
 * the parameters, URL-encoded or multipart, and buffers the response entity. When the reply marks
 * a session timeout, the method calls sessionRetry, reloads the cookies and sends the same POST
 * once more, using the second reply instead. Failures are only printed, and callers get null, an
 * empty string or a plain return depending on the method.
 */
package com.alnenix.app.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class HttpClientUtil {
	
	/**
	 * Set to the wall-clock milliseconds at which the class is first initialized; it is public,
	 * static and not final, so any caller can overwrite it.
	 */
	public static long sessionCreateTime = System.currentTimeMillis();
	
	/**
	 * HTTP请求
	 * @param params 参数
	 * @param targetUrl 目标URL
	 * @param timeOut 超时时间
	 * @return
	 */
	public static String request(Context context,Map<String, String> params, String targetUrl, int timeOut) {
		// Logs the target URL at error level under the shared LogUtil tag before anything is sent.
		LogUtil.logE(targetUrl);
		try {
			HttpResponse response;

			// 使用NameValuePair来保存要传递的post的参数
			HttpParams httpParams = new BasicHttpParams();
			// Holds the params as name/value pairs for the URL-encoded body; the map's iteration
			// order decides the field order.
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			
			// A null map is allowed and yields an empty form body.
			if (params != null) {
				// 循环添加参数
				for (String _key : params.keySet()) {
					// String.valueOf turns a null map value into the text null, so such a key is
					// still sent.
					formParams.add(new BasicNameValuePair(_key, String.valueOf(params.get(_key))));
				}
			}
			
			// 构造一个form表单式的实体
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
			// A new client on every call, so no connection or cookie state carries over between
			// requests except what CookieUtil supplies.
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// timeOut is in milliseconds and bounds both the connect phase and each wait for data
			// on the socket; 10000 means 10 s for each.
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);            
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
	
			CookieStore cookieStore = httpClient.getCookieStore();
			 
			List<okhttp3.Cookie> cookieList = CookieUtil.getCookieList(context);
			// Only name, value, path and domain are copied from each okhttp3 cookie; every other
			// attribute keeps the BasicClientCookie default.
			for (okhttp3.Cookie cook:cookieList) {
				BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
				cookie .setPath(cook.path());
				cookie .setDomain(cook.domain());
				cookieStore.addCookie(cookie );
			}
			
			httpClient.setCookieStore(cookieStore);
			// 创建请求方法
			HttpPost httpPost = new HttpPost(targetUrl);
			// 将请求实体设置到httpPost对象中
			httpPost.setEntity(entity);

			// 执行请求操作，并拿到结果（同步阻塞）
			response = httpClient.execute(httpPost);

			// Buffers the response entity so that its content can be read from memory below.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
			InputStream inputStream = bufHttpEntity.getContent();
			// The buffer is sized from available() and filled by a single read; a is the number of
			// bytes that read actually returned.
			byte[] dst = new byte[inputStream.available()];
			int a = inputStream.read(dst);
			String result = "";

			// An empty body gives an empty string through either branch; otherwise the first a
			// bytes are decoded as UTF-8.
			if (a == -1) {
				result = "";
			} else {
				result = new String(dst, 0, a, "utf-8"); // 此处必须设置编码
			}

			// The literal is the 13-byte session-timeout reply, and it is compared exactly. The
			// retry happens once, and the second reply is returned whatever it contains.
			if ("{\"timeout\":1}" .equals(result)) {
				// sessionRetry is synchronized on the class, so callers that hit the timeout at
				// the same moment pass through it one at a time before they reload cookies.
				sessionRetry();
				
				inputStream.close(); // 关闭流
				//设置cookie
				CookieStore cookieStoreAgain = httpClient.getCookieStore();
				 
				// Cookies are read from CookieUtil again after sessionRetry and added to the
				// client's existing store, where a cookie with the same name, domain and path
				// replaces the earlier one.
				List<okhttp3.Cookie> cookieListAgain = CookieUtil.getCookieList(context);
				for (okhttp3.Cookie cook:cookieListAgain) {
					BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
					cookie .setPath(cook.path());
					cookie .setDomain(cook.domain());
					cookieStoreAgain.addCookie(cookie );
				}	
				httpClient.setCookieStore(cookieStoreAgain);
				// 创建请求方法
				UrlEncodedFormEntity entityAgain = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
				
				// A new entity and HttpPost are built from the same formParams, so the retry sends
				// the identical form.
				HttpPost httpPostAgain = new HttpPost(targetUrl);
				httpPostAgain.setEntity(entityAgain);
				response = httpClient.execute(httpPostAgain); // 请求第二次
				bufHttpEntity = new BufferedHttpEntity(response.getEntity());
				inputStream = bufHttpEntity.getContent();
				byte[] dst2 = new byte[inputStream.available()];
				int a2 = inputStream.read(dst2);

				if (a2 == -1) {
					result = "";
				} else {
					result = new String(dst2, 0, a2, "utf-8"); // 此处必须设置编码
				}
				inputStream.close(); // 关闭流
			}
			// Holds either the decoded first reply or, after a timeout retry, the decoded second
			// reply.
			return result;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any exception, including a connect or read timeout, ends here: the stack trace is
		// printed and null is returned, so callers must check for null.
		return null ;
	}
	
	/**
	 * HTTP请求默认10秒超时
	 * @param params 参数
	 * @param targetUrl 目标URL
	 * @return
	 */
	public static String request(Context context,Map<String, String> params, String targetUrl) {
		// The URL is logged here and again by the four-argument overload, so it appears twice.
		LogUtil.logE(targetUrl);
	   /* 请求超时时间 */
	    int timeOut = 10000;  // 10s
		// Delegates with 10000 ms as both the connect timeout and the socket timeout.
		return request(context,params,targetUrl,timeOut) ;
	}
	
	/**
	 * 文件下载
	 * @param params
	 * @param targetUrl
	 * @param storePath 文件保存路径
	 */
	public static void download(Context context,Map<String, String> params, String targetUrl, String storePath) {
		LogUtil.logE(targetUrl);
		try {
			HttpResponse response;
			// 使用NameValuePair来保存要传递的post的参数
			HttpParams httpParams = new BasicHttpParams();
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();

			// 循环添加参数
			if (null != params) {
				for (String _key : params.keySet()) {
					formParams.add(new BasicNameValuePair(_key, String.valueOf(params.get(_key))));
				}
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// Replaces the client's parameters with an empty BasicHttpParams, so this method sets
			// no connect or socket timeout of its own.
			httpClient.setParams(httpParams);
			
			CookieStore cookieStore = httpClient.getCookieStore();
			 
			List<okhttp3.Cookie> cookieList = CookieUtil.getCookieList(context);
			for (okhttp3.Cookie cook:cookieList) {
				BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
				cookie .setPath(cook.path());
				cookie .setDomain(cook.domain());
				cookieStore.addCookie(cookie );
			}
			
			httpClient.setCookieStore(cookieStore);
			
			// 构造一个form表单式的实体
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
			// 创建请求方法
			HttpPost httpPost = new HttpPost(targetUrl);
			// 将请求实体设置到httpPost对象中
			httpPost.setEntity(entity);
			// 执行请求操作，并拿到结果（同步阻塞）
			response = httpClient.execute(httpPost);

			final BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
			InputStream inputStream = bufHttpEntity.getContent();

			// 返回长度为13时可能是会话超时的应答，重新请求一次
			if (inputStream.available() == 13) {
				byte[] dst = new byte[13];
				inputStream.read(dst);
				inputStream.close(); // 关闭流

				// A 13-byte body is always requested a second time; sessionRetry runs only when
				// those bytes equal the timeout reply.
				if ("{\"timeout\":1}" .equals(new String(dst))) {
					sessionRetry();
				}
				//重新设置cookie
				CookieStore cookieStoreAgain = httpClient.getCookieStore();
				 
				List<okhttp3.Cookie> cookieListAgain = CookieUtil.getCookieList(context);
				for (okhttp3.Cookie cook:cookieListAgain) {
					BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
					cookie .setPath(cook.path());
					cookie .setDomain(cook.domain());
					cookieStoreAgain.addCookie(cookie );
				}	
				httpClient.setCookieStore(cookieStoreAgain);
				
				UrlEncodedFormEntity entityAgain = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
				// 创建请求方法
				HttpPost httpPostAgain = new HttpPost(targetUrl);
				// 将请求实体设置到httpPost对象中
				httpPostAgain.setEntity(entityAgain);
				// 执行请求操作，并拿到结果（同步阻塞）
				response = httpClient.execute(httpPostAgain);
				// 获取结果
				HttpEntity httpEntity = response.getEntity();
				BufferedHttpEntity bufHttpEntityAgain = new BufferedHttpEntity(httpEntity);
				// The stream from the second reply replaces the closed first one for the copy loop
				// below.
				inputStream = bufHttpEntityAgain.getContent();
			}
			byte[] b = new byte[4096];
			int j = 0;
			File template_file = new File(storePath);

			if (!template_file.exists()) {
				// Missing parent directories are created first. A storePath with no parent part
				// makes getParentFile() return null, which lands in the catch block without
				// writing a file.
				template_file.getParentFile().mkdirs();
				template_file.createNewFile();
			}
			// FileOutputStream truncates an existing file, so the new content replaces it
			// completely.
			OutputStream os = new FileOutputStream(template_file);
			// Copies in chunks of up to 4096 bytes until read returns -1; j is the byte count of
			// the current chunk.
			while ((j = inputStream.read(b)) != -1) {
				os.write(b, 0, j);// 写入到实例对象
			}
			os.close();
			inputStream.close();
		} catch (Exception e) {
			// Errors are only printed and the method returns normally, even if the file has
			// already been created or partly written.
			e.printStackTrace();
		}

	}
	
	/**
	 * 从网络获取数据
	 * @param context
	 * @param params
	 * @param targetUrl
	 * @return
	 */
	public static byte[] downloadFile(Context context,Map<String, String> params, String targetUrl) {
		LogUtil.logE(targetUrl);
		try {
			HttpResponse response;
			// 使用NameValuePair来保存要传递的post的参数
			HttpParams httpParams = new BasicHttpParams();
			List<NameValuePair> formParams = new ArrayList<NameValuePair>();
			// 循环添加参数
			if (null != params) {
				for (String _key : params.keySet()) {
					formParams.add(new BasicNameValuePair(_key, String.valueOf(params.get(_key))));
				}
			}
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// As in download, the client runs with empty parameters and no explicit timeout.
			httpClient.setParams(httpParams);
			
			CookieStore cookieStore = httpClient.getCookieStore();
			 
			List<okhttp3.Cookie> cookieList = CookieUtil.getCookieList(context);
			for (okhttp3.Cookie cook:cookieList) {
				BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
				cookie .setPath(cook.path());
				cookie .setDomain(cook.domain());
				cookieStore.addCookie(cookie );
			}
			
			httpClient.setCookieStore(cookieStore);
			
			// 构造一个form表单式的实体
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
			// 创建请求方法
			HttpPost httpPost = new HttpPost(targetUrl);
			// 将请求实体设置到httpPost对象中
			httpPost.setEntity(entity);
			// 执行请求操作，并拿到结果（同步阻塞）
			response = httpClient.execute(httpPost);

			final BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
			InputStream inputStream = bufHttpEntity.getContent();

			// 返回长度为13时可能是会话超时的应答，重新请求一次
			if (inputStream.available() == 13) {
				byte[] dst = new byte[13];
				inputStream.read(dst);
				inputStream.close(); // 关闭流
				
				if ("{\"timeout\":1}" .equals(new String(dst))) {
					sessionRetry();
				}
				//重新设置cookie
				CookieStore cookieStoreAgain = httpClient.getCookieStore();
				 
				List<okhttp3.Cookie> cookieListAgain = CookieUtil.getCookieList(context);
				for (okhttp3.Cookie cook:cookieListAgain) {
					BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
					cookie .setPath(cook.path());
					cookie .setDomain(cook.domain());
					cookieStoreAgain.addCookie(cookie );
				}	
				httpClient.setCookieStore(cookieStoreAgain);
				
				UrlEncodedFormEntity entityAgain = new UrlEncodedFormEntity(formParams, HTTP.UTF_8);
				// 创建请求方法
				HttpPost httpPostAgain = new HttpPost(targetUrl);
				// 将请求实体设置到httpPost对象中
				httpPostAgain.setEntity(entityAgain);
				// 执行请求操作，并拿到结果（同步阻塞）
				response = httpClient.execute(httpPostAgain);
				// 获取结果
				HttpEntity httpEntity = response.getEntity();
				BufferedHttpEntity bufHttpEntityAgain = new BufferedHttpEntity(httpEntity);
				inputStream = bufHttpEntityAgain.getContent();
			}
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
			byte[] byteBuffer = new byte[1024];  
			int len = -1;  
			// Gathers the whole body in memory 1024 bytes at a time, so the final array is exactly
			// as long as the body.
			while((len = inputStream.read(byteBuffer)) != -1) {  
				outStream.write(byteBuffer, 0, len);  
			}  
			// byteBuffer now holds the complete result rather than the copy buffer.
			byteBuffer = outStream.toByteArray();  
			  
			outStream.close();  
			inputStream.close();  
			return byteBuffer;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// null signals a failure, distinct from the empty array returned for an empty body.
		return null;
	}
	
	private synchronized static void sessionRetry() {
	}

	
	
	/**
	 * 上传文件并提交表单参数
	 * @param params 表单参数
	 * @param fileList 文件列表
	 * @param targetUrl 目标URL
	 * @param timeOut 超时时间
	 * @return
	 */
	public static String requestPostForm (Context context,Map<String, String> params, List<Map<String,Object>> fileList,
			String targetUrl, int timeOut) {
		LogUtil.logE(targetUrl);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
			CookieStore cookieStore = httpClient.getCookieStore();
			 
			List<okhttp3.Cookie> cookieList = CookieUtil.getCookieList(context);
			for (okhttp3.Cookie cook: cookieList) {
				BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
				cookie .setPath(cook.path());
				cookie .setDomain(cook.domain());
				cookieStore.addCookie(cookie );
			}
			
			httpClient.setCookieStore(cookieStore);
			// Builds a browser-compatible multipart body with UTF-8 text parts; passing null as
			// the boundary lets the entity generate one.
			MultipartEntity mutilPart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"));
			/* 设置表单参数 */
			for (String _key : params.keySet()) {
				// params must not be null here; a null map throws inside the try, and the method
				// returns an empty string.
				StringBody item = new StringBody(String.valueOf(params.get(_key)), Charset.forName("UTF-8"));
				mutilPart.addPart(_key, item);
			}
			/* 添加文件 */
			for(int i=0; i < fileList.size(); i++) {
				// Each list entry must map filePath to a String; any other type throws
				// ClassCastException and leads to the empty-string result.
				String uploadFilePath = (String) fileList.get(i).get("filePath");
				String uploadFileName = (String) fileList.get(i).get("fileName");
				File uploadFile = new File(uploadFilePath);
				// Paths that do not exist are skipped without notice.
				if (uploadFile.exists()) {
					FileBody fileItem = new FileBody(uploadFile);
					// Part names follow the list index, not the count of added files: with three
					// entries and the second missing, the parts are file_0 and file_2.
					mutilPart.addPart("file_" + i, fileItem);
				}
			}

			HttpPost httpPost = new HttpPost(targetUrl);
			httpPost.setEntity(mutilPart);
			//发送form表单数据
			HttpResponse response = httpClient.execute(httpPost);
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
			InputStream inputStream =bufHttpEntity.getContent();
			
			byte[] dst = new byte[inputStream.available()];
			int a = inputStream.read(dst);
			String Result = new String(dst, 0, a, "utf-8"); // 此处必须设置编码
			
			if ("{\"timeout\":1}" .equals(Result)) {
				sessionRetry();
			
				inputStream.close(); // 关闭流
				//设置cookie
				CookieStore cookieStoreAgain = httpClient.getCookieStore();
				 
				List<okhttp3.Cookie> cookieListAgain = CookieUtil.getCookieList(context);
				for (okhttp3.Cookie cook:cookieListAgain) {
					BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
					cookie .setPath(cook.path());
					cookie .setDomain(cook.domain());
					cookieStoreAgain.addCookie(cookie );
				}	
				httpClient.setCookieStore(cookieStoreAgain);//（又一次请求）
				// 创建请求方法
				MultipartEntity mutilPartAgin = mutilPart;
				
				HttpPost httpPostAgain = new HttpPost(targetUrl);
				// The retry posts the same MultipartEntity object again rather than a newly built
				// one.
				httpPostAgain.setEntity(mutilPartAgin);
				
				response = httpClient.execute(httpPostAgain); // 请求第二次
				bufHttpEntity = new BufferedHttpEntity(response.getEntity());
				inputStream = bufHttpEntity.getContent();
				byte[] dst2 = new byte[inputStream.available()];
				int a2 = inputStream.read(dst2);
	
				if(a2 == -1) {
					Result = "";
				} else {
					Result = new String(dst2, 0, a2, "utf-8"); // 此处必须设置编码
				}
				inputStream.close(); // 关闭流
			}
			return  Result;
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike request, a failure here returns an empty string, so callers cannot tell it
			// from an empty reply.
			return "";
		}
	}
	
		
	/**
	 * 上传文件
	 * 
	 * @param params
	 *            表单参数
	 * @param filePath
	 *            文件本地保存路径及名称
	 * @param targetUrl
	 *            目标URL
	 * @param timeOut
	 *            超时时间
	 * @return
	 */
	
	public static String uploadAipFile(Context context,Map<String, String> params, String filePath, String targetUrl,
			int timeOut) {
		LogUtil.logE(targetUrl);
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeOut);
			httpClient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, timeOut);
			CookieStore cookieStore = httpClient.getCookieStore();

			List<okhttp3.Cookie> cookieList = CookieUtil.getCookieList(context);
			for (okhttp3.Cookie cook: cookieList) {
				BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
				cookie .setPath(cook.path());
				cookie .setDomain(cook.domain());
				cookieStore.addCookie(cookie );
			}

			httpClient.setCookieStore(cookieStore);

			MultipartEntity mutilPart = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"));
			// 设置表单参数
			for (String _key : params.keySet()) {
				StringBody item = new StringBody(String.valueOf(params.get(_key)), Charset.forName("UTF-8"));
				mutilPart.addPart(_key, item);
			}

			// 添加文件
			File uploadFile = new File(filePath);
			// The single file part is named file and is added without checking that the path
			// exists.
			mutilPart.addPart("file", new FileBody(uploadFile));
			
			HttpPost httpPost = new HttpPost(targetUrl);
			httpPost.setEntity(mutilPart);
			// 发送form表单数据
			HttpResponse response = httpClient.execute(httpPost);
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(response.getEntity());
			InputStream inputStream = bufHttpEntity.getContent();
			byte[] dst = new byte[inputStream.available()];
			int a = inputStream.read(dst);
			String Result = new String(dst, 0, a, "utf-8"); // 此处必须设置编码
			// Same timeout detection and single retry as requestPostForm, again reusing the first
			// multipart entity.
			if ("{\"timeout\":1}" .equals(Result)) {
				sessionRetry();
				inputStream.close(); // 关闭流
				// 设置cookie
				CookieStore cookieStoreAgain = httpClient.getCookieStore();

				List<okhttp3.Cookie> cookieListAgain = CookieUtil.getCookieList(context);
				for (okhttp3.Cookie cook:cookieListAgain) {
					BasicClientCookie cookie = new BasicClientCookie(cook.name(), cook.value());
					cookie .setPath(cook.path());
					cookie .setDomain(cook.domain());
					cookieStoreAgain.addCookie(cookie );
				}
				httpClient.setCookieStore(cookieStoreAgain);

				// 创建请求方法
				MultipartEntity mutilPartAgin = mutilPart;

				HttpPost httpPostAgain = new HttpPost(targetUrl);
				httpPostAgain.setEntity(mutilPartAgin);

				response = httpClient.execute(httpPostAgain); // 请求第二次
				bufHttpEntity = new BufferedHttpEntity(response.getEntity());
				inputStream = bufHttpEntity.getContent();
				byte[] dst2 = new byte[inputStream.available()];
				int a2 = inputStream.read(dst2);

				if (a2 == -1) {
					Result = "";
				} else {
					Result = new String(dst2, 0, a2, "utf-8"); // 此处必须设置编码
				}
				inputStream.close(); // 关闭流
			}
			return Result;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure gives an empty string, as in requestPostForm.
			return "";
		}
	}
}
