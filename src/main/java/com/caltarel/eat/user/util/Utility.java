/*
 * Builds an Apache HttpClient whose connect and socket-read timeouts are both 10000 ms, so a
 * stalled server fails a call after ten seconds instead of blocking its thread indefinitely.
 */
package com.caltarel.eat.user.util;

import android.content.Context;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 网络工具
 */
public class Utility {

	public static HttpClient getNewHttpClient(Context context) {
		HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 10000);
		HttpConnectionParams.setSoTimeout(params, 10000);
		return new DefaultHttpClient(params);
	}
}
