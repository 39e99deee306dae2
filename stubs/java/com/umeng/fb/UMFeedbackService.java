// Stand-in for the umeng feedback SDK: opening the feedback screen is only written to the log.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class UMFeedbackService {

	public static boolean goBackButtonVisible;

	public static void setGoBackButtonVisible() {
		goBackButtonVisible = true;
	}

	public static void openUmengFeedbackSDK(Context context) {
		Log.i("UMFeedbackService", "feedback opened from " + context.getClass().getSimpleName());
	}
}
