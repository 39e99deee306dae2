/*
 * Binds a Sina Weibo account from the registration dialog. The flow mirrors the QQ listener, but a
 * SinaSsoHandler is put in the service config first. After OAuth returns a uid, the access key and
 * uid are used to fetch the profile, and the first account's nickname and picture URL go to
 * LoginBindingSinaTask. When that fetch yields nothing usable, GetSinaUserTask gets only the token
 * and uid.
 */
package com.caltarel.eat.user.listener;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.user.UserRegisterDialog;
import com.caltarel.eat.user.task.GetSinaUserTask;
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

public class URBindingSinaListener implements View.OnClickListener {

	private UserRegisterDialog mLogin;
	private static final String TAG="Listener";
	final UMSocialService controller = UMServiceFactory.getUMSocialService("eat",RequestType.SOCIAL);
	final SHARE_MEDIA testMedia =SHARE_MEDIA.SINA;
	public URBindingSinaListener(UserRegisterDialog mLogin2) {
		this.mLogin = mLogin2;
	}
	public void onClick(View v) {
		MobclickAgent.onEvent(mLogin, "select_member", "reg_qq");
		// The handler is placed in the config before doOauthVerify, and a new handler is installed
		// on every click.
		controller.getConfig().setSinaSsoHandler(new SinaSsoHandler());
		
		controller.doOauthVerify(mLogin, testMedia, new SocializeListeners.UMAuthListener() {

			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// A null bundle or a missing or empty uid counts as failed authorization.
				if(value!=null&&!TextUtils.isEmpty(value.getString("uid"))){
					// The token is read from "access_key" here, where the QQ listener reads
					// "access_token"; expires_in is only logged.
					final String accessToken = value.getString("access_key");
					final String  expires_in = value.getString("expires_in");
					final String uid = value.getString("uid");
					
					Log.i(TAG,"expires_in: " + expires_in);
					controller.getUserInfo(mLogin, new SocializeListeners.FetchUserListener() {

						public void onStart() {

						}

						// Only the first account is used. The binding runs as an AsyncTask via
						// execute(). When the fetch fails or has no account, the profile is read
						// from Weibo itself.
						public void onComplete(int status, SocializeUser user) {
							if(status != 200 || user == null || user.accounts.size() == 0){
								new GetSinaUserTask(mLogin, accessToken, uid).execute();
								return;
							}
							String nick = user.accounts.get(0).getUserName();
							String pic = user.accounts.get(0).getProfileUrl();

							//绑定
							new LoginBindingSinaTask(mLogin,accessToken,uid,nick,pic,"1").execute();
						}


					});
					
					// Shown right after getUserInfo is called, before its onComplete runs.
					Toast.makeText(mLogin, "授权成功.", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(mLogin, "授权失败", Toast.LENGTH_SHORT).show();

				}
			}

			public void onCancel(SHARE_MEDIA platform) {

			}

			public void onStart(SHARE_MEDIA platform) {

			}
		});
		
	}


}
