/*
 * Handles a tap that signs in with a Sina Weibo account through the Umeng social SDK. It logs an
 * analytics event, installs a Sina SSO handler and runs OAuth for SHARE_MEDIA.SINA. On success it
 * fetches the first linked account's nickname and profile image and runs LoginBindingSinaTask with
 * the token and uid. Any failure along the way shows a 授权失败 ("authorization failed") toast.
 */
package com.caltarel.eat.user.listener;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.task.LoginBindingSinaTask;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;

public class AUBindingSinaListener implements View.OnClickListener {

	private static final String TAG = "Listener";

	private AddUserDialog mLogin;
	final UMSocialService controller = UMServiceFactory.getUMSocialService(
			"eat", RequestType.SOCIAL);
	final SHARE_MEDIA testMedia = SHARE_MEDIA.SINA;
	/**
	 * accessToken is a field rather than a local so that the inner FetchUserListener can read it.
	 * Each successful authorization overwrites it.
	 */
	String accessToken;

	public AUBindingSinaListener(AddUserDialog mLogin) {
		super();
		this.mLogin = mLogin;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mLogin, "select_member", "login_sina");
		// A new SinaSsoHandler is set on the shared config on every click, before verification
		// starts.
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		controller.doOauthVerify(mLogin, testMedia,
				new SocializeListeners.UMAuthListener() {

					@Override
					public void onStart(SHARE_MEDIA platform) {
					}

					@Override
					public void onError(SocializeException e,
							SHARE_MEDIA platform) {
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						if (value != null
								&& !TextUtils.isEmpty(value.getString("uid"))) {
							accessToken = value.getString("access_key");
							// If "access_key" is null or empty, the token falls back to
							// "access_token". If both are absent, the task receives null.
							if (accessToken == null || "".equals(accessToken)) {
								accessToken = value.getString("access_token");
							}
							String expires_in = value.getString("expires_in");
							final String uid = value.getString("uid");
							// expires_in is only logged and is not passed to the task.
							Log.i(TAG, "expires_in: " + expires_in);
							controller.getUserInfo(mLogin,
									new SocializeListeners.FetchUserListener() {

										@Override
										public void onStart() {
										}

										@Override
										public void onComplete(int pos,
												SocializeUser user) {
											// An empty account list shows the failure toast. The
											// task is run with execute, unlike the QQ path, which
											// calls start.
											if (user.accounts.size() > 0) {
												String nick = user.accounts
														.get(0).getUserName();
												String pic = user.accounts
														.get(0).getProfileUrl();
												new LoginBindingSinaTask(
														mLogin, accessToken,
														uid, nick, pic, "1")
														.execute();
											} else {
												Toast.makeText(mLogin, "授权失败",
														Toast.LENGTH_SHORT)
														.show();
											}
										}
									});
						} else {
							Toast.makeText(mLogin, "授权失败", Toast.LENGTH_SHORT)
									.show();
						}
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
					}
				});
	}

}
