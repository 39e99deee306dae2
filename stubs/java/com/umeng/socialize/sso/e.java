// Stand-in for the umeng social SDK (obfuscated build): an SSO result handler.
package com.umeng.socialize.sso;

import android.content.Intent;

public class e {

	public void a(int requestCode, int resultCode, Intent data) {
	}
}
