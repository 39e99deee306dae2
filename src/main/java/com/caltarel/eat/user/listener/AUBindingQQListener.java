/*
 * Handles a tap that signs in with a Tencent account through the Umeng social SDK. It logs an
 * analytics event and runs OAuth for SHARE_MEDIA.TENCENT. On success it fetches the account's
 * nickname and profile image, then starts LoginBindingQQTask with the token, uid, nickname and
 * image. The private auth helper builds an intent for TAuthView carrying a client id, the scope, a
 * target and the callback, and starts it for a result.
 */
package com.caltarel.eat.user.listener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.task.LoginBindingQQTask;
import com.tencent.tauth.TAuthView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

public class AUBindingQQListener implements View.OnClickListener {
	
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	/**
	 * The scope and callback are sent only as intent extras in auth.
	 */
	private String scope = "get_simple_userinfo,add_share";
	
	private AddUserDialog mLogin;
	/**
	 * The service is obtained under the descriptor "eat" with the social request type when the
	 * listener is created.
	 */
	final UMSocialService controller = UMServiceFactory.getUMSocialService("eat", RequestType.SOCIAL);  
	final SHARE_MEDIA testMedia = SHARE_MEDIA.TENCENT;
	
	public AUBindingQQListener(AddUserDialog mLogin) {
		super();
		this.mLogin = mLogin;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mLogin, "select_member", "login_qq");
		controller.doOauthVerify(mLogin, testMedia, new SocializeListeners.UMAuthListener() {
			
			@Override
			public void onStart(SHARE_MEDIA platform) {}
			
			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {}
			
			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or a missing or empty uid counts as failure. The token is read
				// only from the "access_key" entry.
				if (value != null && !TextUtils.isEmpty(value.getString("uid"))) {
					final String accessToken = value.getString("access_key");
					final String uid = value.getString("uid");
					controller.getUserInfo(mLogin, new SocializeListeners.FetchUserListener() {

						@Override
						public void onStart() {}

						@Override
						public void onComplete(int status, SocializeUser user) {
							// Only the first linked account is used. When there is none, no task
							// starts and no message is shown.
							if(user.accounts.size() > 0){
								String nick = user.accounts.get(0).getUserName();
								String pic = user.accounts.get(0).getProfileUrl();
								new LoginBindingQQTask(mLogin, accessToken, uid, nick, pic, "1").start();
							}
						}
					});
					// This toast appears as soon as the user-info request is issued, before its
					// callback runs.
					Toast.makeText(mLogin, "授权成功.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(mLogin, "授权失败", Toast.LENGTH_SHORT).show();
				}
			}
			
			@Override
			public void onCancel(SHARE_MEDIA platform) {}
		});
	}
	
	private void auth(String client_id, String target) {
		Intent intent = new Intent(this.mLogin, TAuthView.class);
		intent.putExtra("client_id", client_id);
		intent.putExtra("scope", scope);
		intent.putExtra("target", target);
		intent.putExtra("callback", CALLBACK);
		// The request uses code 1, and the result goes to AddUserDialog's onActivityResult.
		mLogin.startActivityForResult(intent, 1);
		
		mLogin.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
