// Stand-in for the umeng socom SDK: only its log switch.
package com.umeng.socom;

public class Log {

	public static boolean LOG = false;
}
