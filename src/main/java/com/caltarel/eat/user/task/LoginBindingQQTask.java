/*
 * Runs the QQ binding request on its own thread, because SAXReader reads the URL and blocks. It
 * reuses the Sina task's URL builder with site "qq" and its user parser. The result is then posted
 * to the main looper, where login shows toasts and may close the screen.
 */
package com.caltarel.eat.user.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.user.entity.User;

import java.net.URL;

import org.dom4j.io.SAXReader;

/**
 * 用QQ帐号登录:在SDK回调的线程里运行,结果回到主线程
 */
public class LoginBindingQQTask extends Thread {

	private Context mContext;
	private String url;

	public LoginBindingQQTask(Context context, String token, String openId, String nick, String pic, String flag) {
		this.mContext = context;
		this.url = LoginBindingSinaTask.getBindingURL("qq", token, openId, nick, pic, flag);
	}

	@Override
	public void run() {
		User user = null;
		try {
			// Any failure, whether network or XML, leaves user null. login then shows "登录失败".
			user = LoginBindingSinaTask.readUser(new SharedPreferencesHelper(mContext, "eatToLiveHealthy"),
					new SAXReader().read(new URL(url)).getRootElement());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A final copy of user, so the Runnable can capture it.
		final User result = user;
		// Toasts and finish must run on the main thread, which is why this posts to a Handler on
		// the main looper.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				LoginBindingSinaTask.login(mContext, result);
			}
		});
	}
}
