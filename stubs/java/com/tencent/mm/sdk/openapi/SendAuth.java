// Stand-in for the WeChat SDK: the sign-in response.
package com.tencent.mm.sdk.openapi;

public class SendAuth {

	public static class Resp extends BaseResp {
		public String userName;
	}
}
