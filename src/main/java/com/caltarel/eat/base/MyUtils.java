/*
 * Builds query strings one parameter at a time.
 */
package com.caltarel.eat.base;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MyUtils {

	/**
	 * 给url加一个参数,值按utf-8编码(中文、空格)
	 */
	public static String setUrlParam(String url, String name, String value) {
		if (value == null)
			value = "";
		try {
			// URLEncoder writes a space as + and a literal + as %2B, so this replace only turns
			// spaces into %20.
			value = URLEncoder.encode(value, "utf-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return url + (url.indexOf('?') == -1 ? "?" : "&") + name + "=" + value;
	}
}
