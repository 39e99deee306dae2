/*
 * Registers a new account and then logs in as that account. The request goes to register.php, and
 * the three form fields are sent by POST through the overridden GET hook. start parses the reply
 * with the shared readUser, puts the typed password on the User and may save it to preferences.
 * end calls the shared login only on success. A progress dialog covers the request.
 */
package com.caltarel.eat.user.task;

import android.app.ProgressDialog;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.user.UserRegisterDialog;
import com.caltarel.eat.user.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Element;

/**
 * 注册新用户,成功后以该用户登录
 */
public class UserRegisterTask extends CommonTask {

	private ProgressDialog dialog;
	private UserRegisterDialog mDialog;
	private String email;
	private String username;
	private String password;
	private User user;

	public UserRegisterTask(UserRegisterDialog dialog, String email, String username, String password) {
		super(dialog);
		this.mDialog = dialog;
		this.email = email;
		this.username = username;
		this.password = password;
	}

	@Override
	public void progressbarShow() {
		// Created here and dismissed in progressEnd, so the two steps come as a pair.
		dialog = ProgressDialog.show(mDialog, "提示", "正在注册…");
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		dialog.dismiss();
	}

	@Override
	protected void setMessage() {
		super.setMessage();
		// Assigned after super, so this failure text replaces the default one.
		MESSAGE = "注册失败,该邮箱可能已被注册！";
	}

	@Override
	public String getURL() {
		return MyUtils.setUrlParam("https://api.recipes.example/register.php", "source", "android_ec");
	}

	@Override
	protected Element getRootElementByGet(String url) {
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		return getRootElementByPost(url, params);
	}

	@Override
	public void start(Element root) {
		user = LoginBindingSinaTask.readUser(helper, root);
		// The locally typed password is put on the User, overriding anything readUser set from the
		// reply.
		user.setPwd(password);
		// Saves the password only if none is stored and the saved email is this one. For example,
		// readUser has just saved useremail on a device where nothing was stored yet.
		if ("".equals(helper.getValue("userpassword")) && email.equals(helper.getValue("useremail"))) {
			helper.putValue("userpassword", password);
		}
	}

	@Override
	public void end(String result) {
		MESSAGE = "";
		// SUCCESS comes from CommonTask. Any other result skips the login.
		if (SUCCESS.equals(result)) {
			LoginBindingSinaTask.login(mDialog, user);
		}
	}
}
