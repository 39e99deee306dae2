/*
 * Logs a user in to the recipe service with an email and password and records the returned profile
 * locally. getRootElementByGet sends the request with a Basic Authorization header and parses the
 * XML body. start copies its fields into a User and into the eatToLiveHealthy preferences. end
 * then appends that User to the serialized user list and closes the dialog with
 * Users.ADD_RESULTCODE. end only acts on the userid and user that start filled, and progressEnd
 * dismisses the dialog that progressbarShow created.
 */
package com.caltarel.eat.user.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caltarel.eat.base.BASE64Encoder;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.Users;
import com.caltarel.eat.user.entity.User;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.httpclient.util.EncodingUtil;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

public class AddUserTask extends CommonTask {

	/**
	 * Created by progressbarShow; progressEnd dismisses it, so it must have been shown first.
	 */
	private ProgressDialog dialog;
	private AddUserDialog mLogin;
	private String account;
	private String password;
	private SharedPreferencesHelper helper = null;
	private User user = new User();
	/**
	 * Stays empty unless start finds a non-empty user_id, and end does nothing while it is empty.
	 */
	private String userid = "";

	public AddUserTask(AddUserDialog login, String account, String password) {
		super(login);
		this.mLogin = login;
		this.account = account;
		this.password = password;
		helper = new SharedPreferencesHelper(mLogin,"eatToLiveHealthy");
	}

	protected void progressEnd() {
		super.progressEnd();
		dialog.dismiss();
	}

	public void progressbarShow() {
		dialog = ProgressDialog.show(mLogin, "提示", "正在登录…");
		dialog.setCancelable(true);
		// The listener is empty, so cancelling just closes the dialog here.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			public void onCancel(DialogInterface dialog) {
			}
		});
	}

	public void end(String params) {
		Log.i("Task", "params="+params);
		// The failure text was only for this request.
		MESSAGE = "";
		if (params.equals(SUCCESS)) {
			if (userid != null && !"".equals(userid)) {
				// Reads the list of users already logged in; a null result is treated as an empty
				// list.
				List<User> users = (List<User>) TreatRom
						.Reader("/data/data/com.caltarel.eat/userlist.code");
				if (users == null) {
					users = new ArrayList<User>();
				}
				boolean islogin = false;
				String num = user.getEmail();

				// Email is the identity check: a stored user with the same email blocks a second
				// login and shows a message, and the loop stops at the first match.
				for (int j = 0; j < users.size(); j++) {
					String str = users.get(j).getEmail();

					if (num.equals(str)) {
						islogin = true;
						mLogin.showDialog(mLogin, "您已经登陆过，不能重复登陆");
						break;
					} else {
						islogin = false;
					}
				}

				if (!islogin) {

					Toast.makeText(mLogin, "登录成功", Toast.LENGTH_SHORT).show();
					users.add(user);
					// The whole list, with the new user appended, is written back to the same
					// file.
					TreatRom.write(users,
							"/data/data/com.caltarel.eat/userlist.code");

					new AlertDialog.Builder(mLogin).setTitle("提示")
							.setMessage("登录成功")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int which) {
											// Hides the soft keyboard only when a view has focus,
											// since the window token comes from that view.
											if (mLogin.getCurrentFocus() != null) {
												InputMethodManager imm = (InputMethodManager) mLogin
														.getSystemService(Context.INPUT_METHOD_SERVICE);
												imm.hideSoftInputFromWindow(mLogin
														.getCurrentFocus()
														.getWindowToken(),
														InputMethodManager.HIDE_NOT_ALWAYS);
											}

											// The result code tells the caller that a user was
											// added, before the dialog activity finishes.
											mLogin.setResult(Users.ADD_RESULTCODE);
											mLogin.finish();
										}
									}).show();
				}
			}
		}

	}

	protected void setMessage() {
		super.setMessage();
		// Set after super.setMessage, so this text is the one left in MESSAGE.
		MESSAGE = "登录失败,邮箱或密码错误！";
	}

	public void start(Element root) {
		if (root != null) {
			String savedName = "";
			String savedValue = "";

			String savedId = "";
			String userName = "";
			String email = "";
			// Each preference below is written only when it is still empty, so the first login's
			// values stay stored, while the User object always takes the values of this response.
			savedValue = helper.getValue("userpassword");
			if(savedValue == null || "".equals(savedValue)){
				helper.putValue("userpassword", password);
			}
			user.setPwd(password);
			if (root.element("user_id") != null) {
				userid = root.elementText("user_id");
			} else {
				userid = "";
			}
			if (null != userid && !("").equals(userid)) {
				savedId = helper.getValue("userid");
				if(savedId == null || "".equals(savedId)){
					helper.putValue("userid", userid);
				}
				user.setUserid(userid);
			}
			if (root.element("user_name") != null) {
				userName = root.elementText("user_name");
			} else {
				userName = "";
			}
			if (null != userName && !("").equals(userName)) {
				savedName = helper.getValue("username");
				if(savedName == null || "".equals(savedName)){
					helper.putValue("username", userName);
				}
				user.setName(userName);
			}
			if (root.element("email") != null) {
				email = root.elementText("email");
			} else {
				email = "";
			}
			if (null != email && !("").equals(email)) {
				savedValue = helper.getValue("useremail");
				if(savedValue == null || "".equals(savedValue)){
					helper.putValue("useremail", email);
				}
				user.setEmail(email);
			}
			String appellation = "";
			if (root.element("appellation") != null) {
				appellation = root.elementText("appellation");
			} else {
				appellation = "";
			}
			if (null != appellation && !("").equals(appellation)) {
				String savedAppellation = helper.getValue("appellation");
				if(savedAppellation == null || "".equals(savedAppellation)){
					helper.putValue("appellation", appellation);
				}
			}
			// Every tizhi element is visited: the User ends with the last element's title, id and
			// test time, but each preference keeps the first non-empty value stored. For two tizhi
			// elements titled A then B with an empty habitu preference, habitu becomes A and the
			// User's habitus becomes B.
			for (Iterator i_tizhi = root.elementIterator("tizhi"); i_tizhi
					.hasNext();) {
				Element e_tizhi = (Element) i_tizhi.next();
				String title = "";
				String resultId = "";
				String testTime = "";

				if (e_tizhi.element("title") != null) {
					title = e_tizhi.elementText("title");
				} else {
					title = "";
				}
				if (null != title && !("").equals(title)) {
					String savedHabitu = helper.getValue("habitu");
					if(savedHabitu == null || "".equals(savedHabitu)){
						helper.putValue("habitu", title);
					}
					user.setHabitus(title);
				}
				if (e_tizhi.element("id") != null) {
					resultId = e_tizhi.elementText("id");
				} else {
					resultId = "";
				}
				if (null != resultId && !("").equals(resultId)) {
					String savedResultId = helper.getValue("resultid");
					if(savedResultId == null || "".equals(savedResultId)){
						helper.putValue("resultid", resultId);
					}
					user.setResultId(resultId);
				}
				if (e_tizhi.element("test_time") != null) {
					testTime = e_tizhi.elementText("test_time");
				} else {
					testTime = "";
				}
				if (null != testTime && !("").equals(testTime)) {
					String savedDate = helper.getValue("habitudate");
					if(savedDate == null || "".equals(savedDate)){
						helper.putValue("habitudate", testTime);
					}
					user.setHabituDate(testTime);
				}
			}
			String picurl = "";
			if (root.element("photo") != null) {
				picurl = root.elementText("photo");
			} else {
				picurl = "";
			}
			if (null != picurl && !("").equals(picurl)) {
				String savedHead = helper.getValue("userhead");
				if(savedHead == null || "".equals(savedHead)){
					helper.putValue("userhead", picurl);
				}
				user.setHead(picurl);
			}

		}
	}

	@Override
	public String getURL() {
		// Builds login.php on the service host and passes it through setUrlParam twice, adding
		// source=android_ec and then fc=ec.
		return MyUtils.setUrlParam(MyUtils.setUrlParam("https://api.recipes.example/"
				+ "login.php", "source", "android_ec"),"fc","ec");
	}

	@Override
	protected Element getRootElementByGet(String url) {
		Element root = null;
		try {
			HttpParams params = new BasicHttpParams();
			// Connect and read timeouts are 5000 ms each, so a stalled server makes execute throw
			// an IOException that is caught below and yields null.
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 5000);
			HttpClient httpClient = new DefaultHttpClient(params);
			HttpGet request = new HttpGet(url);
			request.setHeader(
					"Authorization",
					"Basic "
							+ BASE64Encoder.encode(EncodingUtil.getBytes(
									account + ":" + password, "utf-8")));
			HttpResponse reponse = httpClient.execute(request);
			// Stored in the inherited responseCode before the status check, so non-200 answers are
			// still recorded while root stays null.
			responseCode = reponse.getStatusLine().getStatusCode();
			Log.v("Task", responseCode + "码");
			if (reponse.getStatusLine().getStatusCode() == 200) {
				String result = EntityUtils.toString(reponse.getEntity(),
						"utf-8");
				Log.v("Task", result + "--------------");
				InputStream is;
				is = new ByteArrayInputStream(result.getBytes());
				SAXReader saxReader = new SAXReader();
				// never resolve external entities from the response
				saxReader.setEntityResolver(new EntityResolver() {
					public InputSource resolveEntity(String publicId, String systemId) {
						return new InputSource(new StringReader(""));
					}
				});
				Document document = saxReader.read(is);

				root = document.getRootElement();

			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		// Null on any non-200 status, network error or unparsable XML; each of these failures is
		// only printed.
		return root;
	}

}
