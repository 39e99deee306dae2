/*
 * Reads and writes string values in one private preferences file named by the caller.
 */
package com.caltarel.eat.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences的读写
 */
public class SharedPreferencesHelper {
	private SharedPreferences sp;

	public SharedPreferencesHelper(Context context, String name) {
		sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public void putValue(String key, String value) {
		// commit writes to disk before returning.
		sp.edit().putString(key, value).commit();
	}

	// 未保存过的key返回""
	public String getValue(String key) {
		return sp.getString(key, "");
	}
}
