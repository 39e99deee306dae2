/*
 * Keeps one shared session whose user fields are reloaded from the login prefs on every
 * getInstance call, so they follow the latest login; UILApplication.init must run first to supply
 * the context.
 */
package com.caltarel.meishi;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * The signed-in account: the one the app's login keeps (prefs "eatToLiveHealthy").
 */
public class UserSession {

	public static class User {
		public String email;
		public String password;
	}

	private static final UserSession session = new UserSession();

	public User user = new User();

	public static UserSession getInstance() {
		SharedPreferences sp = UILApplication.getInstance().context.getSharedPreferences("eatToLiveHealthy", Context.MODE_PRIVATE);
		session.user.email = sp.getString("useremail", "");
		session.user.password = sp.getString("userpassword", "");
		return session;
	}

	public boolean isLoggedIn() {
		// Missing prefs give an empty email, which counts as signed out.
		return !TextUtils.isEmpty(user.email);
	}
}
