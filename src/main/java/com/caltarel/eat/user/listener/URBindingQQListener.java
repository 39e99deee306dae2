/*
 * Binds a QQ account from the registration dialog. A click logs an analytics event and starts
 * OAuth for SHARE_MEDIA.TENCENT through the "eat" social service. When the result holds a uid, its
 * token and uid are kept and the user's profile is fetched. The first account's nickname and
 * picture URL are then passed with them to LoginBindingQQTask. A result without a uid shows a
 * failure toast, and the error and cancel callbacks do nothing.
 */
package com.caltarel.eat.user.listener;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.user.UserRegisterDialog;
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

public class URBindingQQListener implements View.OnClickListener{

	/**
	 * Sent as the "callback" extra by auth.
	 */
	private static final String CALLBACK = "tencentauth://auth.qq.com";
	private UserRegisterDialog mDialog;
	/**
	 * Comma-separated permission list sent as the "scope" extra by auth.
	 */
	private String scope = "get_user_info,add_share";	
	/**
	 * Each listener instance looks up the service for the "eat" descriptor when it is constructed.
	 */
	final UMSocialService controller = UMServiceFactory.getUMSocialService("eat",RequestType.SOCIAL);
	final SHARE_MEDIA testMedia =SHARE_MEDIA.TENCENT; 
	public URBindingQQListener(UserRegisterDialog mLogin) {
		this.mDialog=mLogin;
	}
	public void onClick(View v) {
		MobclickAgent.onEvent(mDialog, "select_member", "reg_qq");
		controller.doOauthVerify(mDialog, testMedia, new SocializeListeners.UMAuthListener() {

			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or a missing or empty uid counts as failed authorization.
				if(value!=null&&!TextUtils.isEmpty(value.getString("uid"))){
					// QQ delivers the token under "access_token"; both values are final so the
					// nested callback can capture them.
					final String accessToken = value.getString("access_token");
					final String uid = value.getString("uid");

					controller.getUserInfo(mDialog, new SocializeListeners.FetchUserListener() {

						public void onStart() {

						}

						// Only the first account is used. A failed fetch or one without accounts
						// binds nothing.
						public void onComplete(int status, SocializeUser user) {
							if(status != 200 || user == null || user.accounts.isEmpty()){
								Toast.makeText(mDialog, "授权失败", Toast.LENGTH_SHORT).show();
								return;
							}
							String nick = user.accounts.get(0).getUserName();
							String pic = user.accounts.get(0).getProfileUrl();
							//绑定qq账号
							new LoginBindingQQTask(mDialog,accessToken,uid,nick,pic,"1").start();
							
						}


					});
					
					// This toast appears right after getUserInfo is called, without waiting for
					// its onComplete, so a failed fetch is followed by a second toast.
					Toast.makeText(mDialog, "授权成功.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mDialog, "授权失败", Toast.LENGTH_SHORT).show();

				}
			}

			public void onCancel(SHARE_MEDIA platform) {

			}

			public void onStart(SHARE_MEDIA platform) {

			}
		});
	}
	


	/**
	 * Builds an intent for TAuthView with client_id, scope, target and the fixed callback, starts
	 * it, and slides it in from the left over a held screen.
	 */
	private void auth(final String clientId, final String target) {
		Intent intent=new Intent(mDialog,TAuthView.class);
		intent.putExtra("client_id", clientId);
		intent.putExtra("scope", scope);
		intent.putExtra("target",target);
		intent.putExtra("callback",CALLBACK);
		
		mDialog.startActivity(intent);
		mDialog.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		
	}
}
