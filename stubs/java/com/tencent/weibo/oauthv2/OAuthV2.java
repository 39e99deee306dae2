// Stand-in for the Tencent weibo SDK: the OAuth 2 credentials.
package com.tencent.weibo.oauthv2;

public class OAuthV2 {

	private String openid;
	private String accessToken;

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
