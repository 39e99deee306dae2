/*
 * Sends a third-party binding request and turns the reply into a logged-in member. Its static
 * helpers are shared: the QQ task and the register task call getBindingURL, readUser and login
 * too. readUser copies server fields into a User and saves them to preferences only when no value
 * is stored yet. login appends the User to the serialized member list and closes the calling
 * screen. The flow runs getURL, then start parses the root, then end calls login.
 */
package com.caltarel.eat.user.task;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.UserRegisterDialog;
import com.caltarel.eat.user.entity.User;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/**
 * 用第三方(新浪微博)帐号登录:服务器按 uid 绑定或建立帐号,返回与 login.php 相同的用户信息
 */
public class LoginBindingSinaTask extends CommonTask {

	private Activity mLogin;
	private String token;
	private String uid;
	private String nick;
	private String pic;
	private String flag;
	private User user;

	public LoginBindingSinaTask(Activity login, String token, String uid, String nick, String pic, String flag) {
		super(login);
		this.mLogin = login;
		this.token = token;
		this.uid = uid;
		this.nick = nick;
		this.pic = pic;
		this.flag = flag;
	}

	/**
	 * Left empty, so no progress indicator is shown during binding.
	 */
	@Override
	public void progressbarShow() {
	}

	@Override
	public String getURL() {
		return getBindingURL("sina", token, uid, nick, pic, flag);
	}

	@Override
	public void start(Element root) {
		// helper is the preferences helper that CommonTask provides.
		user = readUser(helper, root);
	}

	@Override
	public void end(String result) {
		login(mLogin, user);
	}

	/**
	 * Package-private so the QQ task can build the same URL with another site value.
	 */
	static String getBindingURL(String site, String token, String uid, String nick, String pic, String flag) {
		String url = "http://api.recipes.example/login_bind.php";
		url = MyUtils.setUrlParam(url, "site", site);
		url = MyUtils.setUrlParam(url, "token", token);
		url = MyUtils.setUrlParam(url, "uid", uid);
		url = MyUtils.setUrlParam(url, "nick", nick);
		url = MyUtils.setUrlParam(url, "pic", pic);
		url = MyUtils.setUrlParam(url, "flag", flag);
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	/**
	 * 读取 login.php 格式的用户信息(绑定帐号另有 password);本地还没有登录信息时存为当前用户
	 */
	static User readUser(SharedPreferencesHelper helper, Element root) {
		// dom4j elementText returns null for a missing child, so absent fields are left null on
		// the User and nothing is saved for them.
		User user = new User();
		user.setUserid(save(helper, "userid", root.elementText("user_id")));
		user.setName(save(helper, "username", root.elementText("user_name")));
		user.setEmail(save(helper, "useremail", root.elementText("email")));
		user.setPwd(save(helper, "userpassword", root.elementText("password")));
		save(helper, "appellation", root.elementText("appellation"));
		Element tizhi = root.element("tizhi");
		if (tizhi != null) {
			user.setHabitus(save(helper, "habitu", tizhi.elementText("title")));
			user.setResultId(save(helper, "resultid", tizhi.elementText("id")));
			user.setHabituDate(save(helper, "habitudate", tizhi.elementText("test_time")));
		}
		user.setHead(save(helper, "userhead", root.elementText("photo")));
		return user;
	}

	private static String save(SharedPreferencesHelper helper, String key, String value) {
		// Saves the preference only when the value is not empty and the stored value equals "".
		// The first account therefore stays in preferences. Example: stored "" and value "42"
		// saves 42; stored "42" and value "57" keeps 42, and "57" is still returned.
		if (value != null && !"".equals(value) && "".equals(helper.getValue(key))) {
			helper.putValue(key, value);
		}
		return value;
	}

	/**
	 * 把登录的用户加入成员列表,然后关闭登录或注册页
	 */
	static void login(Context context, User user) {
		// A null user, or one without a userid, counts as a failed login.
		if (user == null || user.getUserid() == null || "".equals(user.getUserid())) {
			Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// A null read starts a new, empty list.
		List<User> users = (List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
		if (users == null) {
			users = new ArrayList<User>();
		}
		// A duplicate userid stops here with a toast. The file is not written and the screen stays
		// open.
		for (User u : users) {
			if (user.getUserid().equals(u.getUserid())) {
				Toast.makeText(context, "您已经登陆过，不能重复登陆", Toast.LENGTH_SHORT).show();
				return;
			}
		}
		// Appends the user and rewrites the whole list file.
		users.add(user);
		TreatRom.write(users, "/data/data/com.caltarel.eat/userlist.code");
		Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
		// A Context that is not an Activity, such as one passed by the QQ thread, gets the toast
		// but nothing is closed.
		if (context instanceof Activity) {
			// 注册页返回2,登录页随之关闭
			if (context instanceof UserRegisterDialog) {
				((Activity) context).setResult(2);
			}
			((Activity) context).finish();
		}
	}
}
