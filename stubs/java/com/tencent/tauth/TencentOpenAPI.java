// Stand-in for the QQ connect SDK: answers with a stand-in QQ account and accepts uploads.
package com.tencent.tauth;

import android.os.Bundle;

import com.tencent.tauth.bean.OpenId;
import com.tencent.tauth.bean.UserInfo;
import com.tencent.tauth.http.Callback;

public class TencentOpenAPI {

	public static void openid(String accessToken, Callback callback) {
		callback.onSuccess(new OpenId("openid-" + accessToken));
	}

	public static void userInfo(String accessToken, String appId, String openId, Callback callback) {
		callback.onSuccess(new UserInfo("qq-user", "http://api.recipes.example/eat_health/images/avatar.png"));
	}

	/** Fails like the service does when the app holds no access token. */
	public static void uploadPic(String accessToken, String appId, String openId, Bundle bundle, Callback callback) {
		if (accessToken == null || "".equals(accessToken)) {
			callback.onFail(100014, "access token missing");
		} else {
			callback.onSuccess("{\"ret\":0}");
		}
	}
}
