// Stand-in for the Tencent weibo SDK: posting a picture answers with a new weibo id.
package com.tencent.weibo.api;

import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.File;
import java.io.FileNotFoundException;

public class TAPI {

	private static int lastId = 0;

	public TAPI(String oauthVersion) {
	}

	/** Fails when the picture file is missing; otherwise answers {"ret":0,"id":…,"data":{"id":…}}. */
	public String addPic(OAuthV2 oAuth, String format, String content, String clientIp, String picPath)
			throws Exception {
		if (!new File(picPath).isFile()) {
			throw new FileNotFoundException(picPath);
		}
		int id;
		synchronized (TAPI.class) {
			id = ++lastId;
		}
		return "{\"ret\":0,\"msg\":\"ok\",\"id\":\"" + id + "\",\"data\":{\"id\":\"" + id + "\"}}";
	}

	public void shutdownConnection() {
	}
}
