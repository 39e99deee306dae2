// Stand-in for the umeng social SDK (obfuscated build): its log helper.
package com.umeng.socialize.utils;

import android.util.Log;

public class i {

	public static void c(String tag, String msg) {
		Log.d(tag, msg);
	}
}
