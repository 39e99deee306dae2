/*
 * Unix time in whole seconds; 1,999 ms truncates to 1.
 */
package com.caltarel.eat.collect.util;

public class TimeStamp {

	// 当前时间(秒)
	public long getTimeStamp() {
		return System.currentTimeMillis() / 1000;
	}
}
