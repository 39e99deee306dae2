// Stand-in for the QQ connect SDK: the sign-in screen, which broadcasts a stand-in access token and closes.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class TAuthView extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent("com.tencent.auth.BROWSER");
		intent.putExtra("access_token", "token-qq");
		intent.putExtra("expires_in", "86400");
		sendBroadcast(intent);
		finish();
	}
}
