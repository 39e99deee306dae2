/*
 * Hashes bytes with MD5; if MD5 is unavailable, the result is "".
 */
package com.caltarel.eat.base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

	// 32位小写十六进制的md5
	public static String toMd5(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			for (byte b : md.digest(bytes)) {
				// & 0xff turns byte -1 into 255, which is printed as ff, and byte 5 into 05.
				sb.append(String.format("%02x", b & 0xff));
			}
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
