/*
 * Turns "y-M-d H:m" timestamp strings into short relative Chinese labels, and "yyyy-MM-dd" strings
 * into English weekday abbreviations.
 */
package com.caltarel.eat.base;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式操作类
 */
public class DateFormater {
	// 根据指定的时间返回相应的文字
	public static String formatDateTime(String dateStr) {
		// Returned unchanged when the string cannot be parsed.
		String returnStr = "-- --";
		Date myDate = null;
		try {
			myDate = regularStr2Date(dateStr);
		} catch (Exception ex) {
			return returnStr;
		}

		// Fields are compared one at a time, from year down to minute, and the first field where
		// now is larger decides the label. A time in the future, or one with every field equal,
		// falls through to 刚刚.
		Date nowDate = new Date();

		// year
		if (nowDate.getYear() > myDate.getYear()) {
			returnStr = nowDate.getYear() - myDate.getYear() + "年前";
			return returnStr;
		}

		// month
		if (nowDate.getMonth() > myDate.getMonth()) {
			returnStr = nowDate.getMonth() - myDate.getMonth() + "个月前";
			return returnStr;
		}

		// day
		if (nowDate.getDate() > myDate.getDate()) {
			returnStr = nowDate.getDate() - myDate.getDate() + "天前";
			return returnStr;
		}

		// hour
		if (nowDate.getHours() > myDate.getHours()) {
			if (nowDate.getHours() - myDate.getHours() == 1) {
				// Borrows an hour: from 10:50 to 11:20 gives 20 + 60 - 50 = 30, shown as 30分钟前,
				// while 10:10 to 11:20 gives 70 and falls back to 1小时前.
				int pasttime = nowDate.getMinutes() + 60 - myDate.getMinutes();

				if (pasttime < 60) {
					returnStr = pasttime + "分钟前";
				} else {
					returnStr = "1小时前";
				}
			} else {
				returnStr = nowDate.getHours() - myDate.getHours() + "小时前";
			}
			return returnStr;
		}

		// minute
		if (nowDate.getMinutes() > myDate.getMinutes()) {
			// Gaps of under three minutes read as 刚刚.
			if (nowDate.getMinutes() - myDate.getMinutes() >= 3)
				returnStr = nowDate.getMinutes() - myDate.getMinutes() + "分钟前";
			else
				returnStr = "刚刚";
			return returnStr;
		}
		returnStr = "刚刚";

		return returnStr;
	}

	//获得星期
	public static String getWeekDay(String DateStr) {
		// Parses yyyy-MM-dd and formats it with E in English, giving an abbreviation such as Mon;
		// a parse failure leaves the empty string.
		SimpleDateFormat formatYMD = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat formatD = new SimpleDateFormat("E", Locale.ENGLISH);
		String weekday = "";
		try
		{
			Date d = formatYMD.parse(DateStr);
			weekday = formatD.format(d);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return weekday;
	}
	
	// Date 构造函数的年份以1900为基准
	public static Date regularStr2Date(String str) {
		// Expects a date part and a time part separated by a space, as y-M-d H:m. Anything after
		// the minutes, such as seconds, is ignored, and a missing part throws, which
		// formatDateTime turns into -- --.
		String[] strs = str.split(" ");
		String[] ymds = strs[0].split("-");
		String[] hmss = strs[1].split(":");
		return new Date(Integer.parseInt(ymds[0]) - 1900, Integer.parseInt(ymds[1]) - 1, Integer.parseInt(ymds[2]), Integer.parseInt(hmss[0]), Integer.parseInt(hmss[1]));
	}
}
