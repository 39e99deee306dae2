// Stand-in for the umeng social SDK: keeps the share content, signs in a stand-in account and records shares.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeUser;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.List;

public class UMSocialService {

	/** The service whose share panel was opened last. */
	public static UMSocialService lastShared;

	public final String descriptor;
	public String shareContent;
	public com.umeng.socialize.media.UMediaObject shareMedia;
	private SocializeConfig config = new SocializeConfig();
	private SHARE_MEDIA verified;
	private final List<SocializeListeners.SnsPostListener> postListeners = new ArrayList<SocializeListeners.SnsPostListener>();

	UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void setShareMedia(com.umeng.socialize.media.UMediaObject media) {
		shareMedia = media;
	}

	public void setConfig(SocializeConfig config) {
		this.config = config;
	}

	public SocializeConfig getConfig() {
		return config;
	}

	public void registerListener(SocializeListeners.SnsPostListener listener) {
		postListeners.add(listener);
	}

	/** Records the share and reports it posted to the first platform of the panel. */
	public void openShare(Activity activity, boolean forceLogin) {
		lastShared = this;
		Log.i("UMSocialService", "share " + descriptor + ": " + shareContent);
		SHARE_MEDIA media = config.platforms.isEmpty() ? SHARE_MEDIA.SINA : config.platforms.get(0);
		for (SocializeListeners.SnsPostListener listener : postListeners) {
			listener.onStart();
			listener.onComplete(media, 200, new SocializeEntity());
		}
	}

	public void openUserCenter(Context context) {
		Log.i("UMSocialService", "user center " + descriptor);
	}

	/** Signs in the stand-in account of the platform at once. */
	public void doOauthVerify(Context context, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		verified = platform;
		String token = "token-" + platform.name().toLowerCase();
		Bundle value = new Bundle();
		value.putString("uid", "10001");
		value.putString("access_key", token);
		value.putString("access_token", token);
		value.putString("expires_in", "86400");
		listener.onComplete(value, platform);
	}

	/** Reports the signed-in stand-in account, or none before doOauthVerify. */
	public void getUserInfo(Context context, SocializeListeners.FetchUserListener listener) {
		listener.onStart();
		SocializeUser user = new SocializeUser();
		if (verified != null) {
			user.accounts.add(new SocializeUser.Account("user-" + verified.name().toLowerCase(),
					"http://api.recipes.example/eat_health/images/avatar.png"));
		}
		listener.onComplete(200, user);
	}
}
