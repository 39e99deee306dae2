// Stand-in for the QQ connect SDK: shows a debug message.
package com.tencent.tauth.http;

import android.content.Context;
import android.widget.Toast;

public class TDebug {

	public static void msg(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
