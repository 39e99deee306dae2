// Stand-in for the umeng social SDK: the single sign-on result handler.
package com.umeng.socialize.controller;

import android.content.Intent;

public class UMSsoHandler {

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
