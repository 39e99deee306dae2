/*
 * Sends events to umeng's MobclickAgent with the page as event id and the event as its label;
 * page, resume and pause calls only write debug log lines.
 */
package com.caltarel.meishi.stats;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

/** Page and event statistics: events go to umeng, page times to the log. */
public class Analytics {

	private static final String TAG = "Analytics";

	public static void onEvent(Context context, String page, String event) {
		MobclickAgent.onEvent(context, page, event);
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}
}
