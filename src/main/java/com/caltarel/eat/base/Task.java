/*
 * Runs a background HTTP GET for an XML document and hands its root element to a subclass, or
 * falls back to a local SQLite database when no network is available. onPreExecute calls
 * progressbarShow; doInBackground then either fetches and parses through getRootElementByGet and
 * calls start (only on status 200 with a parsed root), or calls runLocal, which opens the database
 * and passes it to runDB. The status code is kept in a static field shared by every Task instance
 * and returned as a string. onPostExecute maps that string to a toast, then calls end and
 * progressEnd. Subclasses supply the URL and the parsing, and may override the empty hooks.
 */
package com.caltarel.eat.base;

import android.app.Activity;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 异步任务基类
 * */
public abstract class Task extends AsyncTask<String, Integer, String>{
	protected static final String TAG = "Task";
	protected static boolean isGetLocalIs = false;						//是否是离线浏览状态
	/**
	 * Static, so once runLocal clears it, the no-network toast stays off for every later task,
	 * because nothing in this class sets it back to true.
	 */
	protected static boolean isHint = true;							//是否显示无网络提示
	protected static String SUCCESS = "200";//数据收取成功
	protected static String NETWORKBASY = "503";							//网络繁忙
	protected static String FAIL = "500";								//网络错误
	protected static String NONET = "0";								//无网络
	/**
	 * Reset to 0 before each request, so 0 means no HTTP response arrived, which matches NONET.
	 */
	protected static int responseCode = 0;								//最近一次请求的响应码
	protected static String MESSAGE = "";
	private HttpClient httpclient = new DefaultHttpClient();;			//网络请求客户端
	public String deviceId = "";//imei
    protected Activity base;
    protected Element root;             									//要解析的xml根节点
    protected SharedPreferencesHelper helper;
    protected SQLiteDatabase houseDb;
    /**
     * The device ID read here goes into the User-Agent of both request methods, and the
     * preferences opened here hold the credentials they send.
     */
    public Task(Activity base){
	    	this.base = base;
	    	helper = new SharedPreferencesHelper(base, "eatToLiveHealthy");
	    	TelephonyManager 
	        telephonyManager = (TelephonyManager)base.getSystemService(Context.TELEPHONY_SERVICE);
    	    	deviceId = telephonyManager.getDeviceId();
    	    	Log.i(TAG,"imei"+deviceId);
    }
    
    @Override
	protected void onCancelled() {
		httpclient.getConnectionManager().shutdown();
	}

    //执行前显现对话框
	public abstract void progressbarShow();
	
	//设置对话框信息
	protected void setMessage(){}
	
	//关闭对话框
	protected void progressEnd(){}
	
	//要访问的网址
	public abstract String getURL();

	@Override
	protected String doInBackground(String... param) {
		// "end" matches none of the status strings, so onPostExecute only shows MESSAGE if it is
		// set and then calls end.
		if(getURL() == null){
			return "end";
		}
		responseCode = 0;
		if (isNetWork(base)){
			root = getRootElementByGet(getURL());
		}else{
			runLocal();
		}
		Log.i(TAG, "getXML="+getURL()+responseCode);
		// The code is compared as text because the constants are strings, so 200 becomes "200" and
		// equals SUCCESS. On the offline path responseCode stays 0, and the task returns "0".
		if(SUCCESS.equals(responseCode+"")){
			if(root != null)
				start(root);
		}else if(NONET.equals(responseCode+"")){
		}
		
		publishProgress();
		return responseCode+"";
	}
	
	@Override
	protected void onPreExecute() {
		progressbarShow();
	}
	
	//执行成功
	protected void success(){
	}
	
	//执行失败
	protected void failure(){
	}

	
	/**
	 * 开始解析此xml
	 * @param root
	 */
	public abstract void start(Element root);
	/*开始读取本地缓存的is*/
	protected void getLocalIs(){
		
	};
	
	/*无网络时读本地数据库*/
	protected void runLocal(){
			isHint = false;
			houseDb = DBData.getMeishiDb(base);
			if(houseDb!=null)
				runDB(houseDb);
	}

    public abstract void startDB(SQLiteDatabase db);

    public abstract void runDB(SQLiteDatabase db);

	/*保存is*/
	protected void cacheIs(String is){
		
	};
	
	/**
	 * 结束执行
	 * @param result
	 */
	public abstract void end(String result);
	
	
	
	
	@Override
	protected void onPostExecute(String result) {
		setMessage();
		// "200" calls success, "403" is only logged, "503" shows the busy toast, and "0" shows the
		// no-network toast only while isHint is true. Any other code shows MESSAGE if it is
		// non-empty. end always gets the raw result.
		if (SUCCESS.equals(result)) {
			success();
		}else if("403".equals(result)){
			Log.i(TAG, "缺少参数");
		}else if(NETWORKBASY.equals(result)){
			Toast.makeText(base, "服务器繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
		}else if (NONET.equals(result)){
			if(isHint)
				Toast.makeText(base, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
		}else if(MESSAGE != null && !"".equals(MESSAGE)){
			Toast.makeText(base, MESSAGE, Toast.LENGTH_SHORT).show();
		}
		end(result);
		progressEnd();
	}

	/**
	 * 检查当前网络是否可用
	 * @return
	 */
	public boolean isNetWork(Context mContext){
		boolean netState = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network info means no network is up, and that counts as offline.
		if (cwjManager != null && cwjManager.getActiveNetworkInfo() != null){
			netState = cwjManager.getActiveNetworkInfo().isAvailable();
		}else{
			netState = false;
		}
		return netState;
	}
	
	/**
	 * 通过get方式获得xml的根
	 * @return Element
	 */
	protected Element getRootElementByGet(String url) {
		InputStream is = null ;
		Document document;
		Element root = null;
		HttpGet request;
		HttpResponse reponse;
		String result;
		responseCode = 0;// 请求失败(超时、连不上)时不沿用上次的响应码
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Connect and read timeouts are both 10 seconds, and each call builds a fresh client
			// from these params.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient httpClient=new DefaultHttpClient(httpParams);
			request =  new HttpGet(url);
			String userAgent = "Version:meishij1.0.0;udid:"+deviceId;
			HttpProtocolParams.setUserAgent(httpParams, userAgent);
			// Basic auth is built from the stored email and password, joined with ':' and
			// Base64-encoded.
			request.setHeader("Authorization", "Basic "+ BASE64Encoder.encode((helper.getValue("useremail")+":"+helper.getValue("userpassword")).getBytes()));
			reponse =  httpClient.execute(request);
			responseCode = reponse.getStatusLine().getStatusCode();
			Log.v(TAG,responseCode+"码");
			// Only a 200 body is parsed. Other codes leave root null but keep responseCode, so
			// onPostExecute can still react to them. The body goes through the cacheIs hook before
			// parsing.
			if ( reponse.getStatusLine().getStatusCode() == 200){  
				result = EntityUtils.toString(reponse.getEntity(), "utf-8");
				Log.v(TAG,result+"--------------");
				cacheIs(result);
				is = new ByteArrayInputStream(result.getBytes());
				SAXReader saxReader = new SAXReader();
				document = saxReader.read(is);
				root = document.getRootElement();
			}  
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return root;
	}
	
	/**
	 * 通过post获得xml的根
	 * @return Element
	 */
	@SuppressWarnings("deprecation")
	protected Element getRootElementByPost(String url,List<BasicNameValuePair> params) {
	InputStream is = null ; 
	Document document;
	Element root = null;
	HttpPost request;
	HttpResponse httpResponse;
	String strResult;
		try {
			request =  new HttpPost(url); 
			// 请求超时  
			HttpParams httpParameters = new BasicHttpParams();  
			// 设置连接超时为30秒  
			int timeoutConnection = 30000;  
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);  
			HttpClient httpclient = new DefaultHttpClient(httpParameters);  
			if (params != null){
				request.setEntity(new UrlEncodedFormEntity(params,"utf-8"));
			}
			String userAgent = "Version:ai1.0;udid:"+deviceId;
			HttpProtocolParams.setUserAgent(httpParameters, userAgent);
			request.setHeader("Authorization", "Basic "+ BASE64Encoder.encode((helper.getValue("useremail")+":"+helper.getValue("userpassword")).getBytes()));
			httpResponse = httpclient.execute(request);
			responseCode = httpResponse.getStatusLine().getStatusCode();
			if(responseCode == 200){
				//取出响应字符串  
				strResult = EntityUtils.toString(httpResponse.getEntity(), "utf-8");  
				Log.v(TAG,strResult+"--------------");
				is = new ByteArrayInputStream(strResult.getBytes());
				SAXReader saxReader = new SAXReader();
				document = saxReader.read(is);
				root = document.getRootElement();
			}  
		}catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}catch (NullPointerException e) {
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		return root;
	}
	
	
	/**
	 * Scans every network entry and returns true at the first one whose type name is "WIFI" and
	 * which is connected.
	 */
	public boolean isWifiActive(Context icontext) { 
		   Context context = icontext.getApplicationContext(); 
		   ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE); 
		   if (connectivity != null) { 
		    NetworkInfo[] info = connectivity.getAllNetworkInfo(); 
		    if (info != null) { 
		     for (int i = 0; i < info.length; i++) { 
		      if (info[i].getTypeName().equals("WIFI") && info[i].isConnected()) { 
		       return true; 
		      } 
		     } 
		    } 
		   } 
		   return false; 
	} 
}
