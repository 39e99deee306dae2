/*
 * Null-tolerant string helpers for titles and list labels; each formatter turns a null part into
 * empty text instead of "null".
 */
package com.caltarel.meishi.util;

import android.content.Intent;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StringUtils {

	public static boolean isEmpty(String s) {
		return TextUtils.isEmpty(s);
	}

	/**
	 * Unlike isEmpty, text made only of whitespace counts as blank.
	 */
	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	/** The title of the screen that opened this one ("pre_title"), shown beside the back arrow. */
	public static String getPreTitle(Intent intent) {
		String preTitle = intent.getStringExtra("pre_title");
		return isEmpty(preTitle) ? "返回" : preTitle;
	}

	public static String formatTitle(String title) {
		return nullToEmpty(title);
	}

	public static String formatStepAndTime(String step, String makeTime) {
		// Step "5" with makeTime "30" gives "5步 | 30".
		return nullToEmpty(step) + "步 | " + nullToEmpty(makeTime);
	}

	public static String formatTasteAndCraft(String kouwei, String gongyi) {
		return nullToEmpty(kouwei) + " | " + nullToEmpty(gongyi);
	}

	public static String formatRefreshTime(long time) {
		// Zero or negative times give empty text. Any other time gives month-day hour:minute in
		// the device's time zone.
		if (time <= 0) {
			return "";
		}
		return "上次刷新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
