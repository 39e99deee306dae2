/*
 * Wraps Android Base64 so callers get a single-line string.
 */
package com.caltarel.eat.base;

import android.util.Base64;

public class BASE64Encoder {

	// 不换行的base64(用于Basic认证头)
	public static String encode(byte[] bytes) {
		return Base64.encodeToString(bytes, Base64.NO_WRAP);
	}
}
