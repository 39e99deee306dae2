// Stand-in for the umeng social SDK: the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, QZONE
}
