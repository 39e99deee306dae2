/*
 * Receives the broadcast that carries a QQ login result and turns it into a bound account. When an
 * access token is present, it is saved to preferences and exchanged through TencentOpenAPI for an
 * openid, and then for the user's profile. The nickname and 100-pixel icon are handed to
 * LoginBindingQQTask. The follow-up requests are issued from the activity's UI thread, and
 * failures are only logged or shown through TDebug.
 */
package com.caltarel.eat.user.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.user.task.LoginBindingQQTask;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;
import com.tencent.tauth.http.TDebug;

/**
 * 获取access_token的广播接收器
 */
public class LoginAuthReceiver extends BroadcastReceiver {

	private Activity mLogin;
	private String mAccessToken;
	private static final String TAG = "Receiver";
	/**
	 * Static, so every instance shares one helper and each new receiver replaces it; it writes to
	 * the eatToLiveHealthy preferences.
	 */
	private static SharedPreferencesHelper helper = null;

	public LoginAuthReceiver(Activity mLogin) {
		this.mLogin = mLogin;
		helper = new SharedPreferencesHelper(mLogin,
				"eatToLiveHealthy");
	}

	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String access_token = bundle.getString("access_token");
		String expires_in = bundle.getString("expires_in");
		String error_ret = bundle.getString("error");
		String error_des = bundle.getString("error_description");

		Log.i(TAG,
				String.format("expires_in:%s",
						expires_in));

		if (access_token != null) {
			mAccessToken = access_token;
			helper.putValue("qqRoomAccessToken", mAccessToken);
			Log.i(TAG, "access_token received");

			// The two lookups are chained: userInfo needs the openid that only this call's success
			// callback supplies.
			TencentOpenAPI.openid(access_token, new Callback() {
				@Override
				public void onSuccess(final Object obj) {
					mLogin.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							final String openId = ((OpenId) obj).getOpenId();
							TencentOpenAPI.userInfo(mAccessToken, "YOUR_QQ_APP_ID",
									openId, new Callback() {
										@Override
										public void onSuccess(Object obj) {
											String nick = ((UserInfo) obj).getNickName();
											String pic = ((UserInfo) obj).getIcon_100();
											new LoginBindingQQTask(context, mAccessToken, openId,
													nick, pic, "1").start();
											Log.i(TAG, "openId=" + openId);
										}

										@Override
										public void onFail(int arg0, String arg1) {
											Log.i(TAG, "error " + " " + arg1 + "code" + arg0);
										}
									});
							// Runs right after the userInfo request is issued, so the openid is
							// saved whether or not the profile lookup later succeeds.
							helper.putValue("qqRoomOpenId", openId);
						}
					});
				}

				@Override
				public void onFail(int ret, final String msg) {
					mLogin.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							TDebug.msg(msg, mLogin.getApplicationContext());
						}
					});
				}
			});
		}
		// Checked independently of the token branch, so a bundle carrying both a token and an
		// error goes through both.
		if (error_ret != null) {
			Log.i(TAG, "获取access token失败" + "\n错误码: " + error_ret + "\n错误信息: "
					+ error_des);
		}
	}
}
