/*
 * Base for the app's screens. onCreate opens the preferences file eatToLiveHealthy through helper,
 * and the other methods read the display size, convert dp to pixels and check connectivity.
 */
package com.caltarel.eat.base;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * Activity基类
 */
public class ActivityBase extends Activity {
	/**
	 * Null until onCreate runs, so subclasses must call super.onCreate before using it.
	 */
	public SharedPreferencesHelper helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		helper = new SharedPreferencesHelper(this, "eatToLiveHealthy");
	}

	/**
	 * @return 返回屏幕高度
	 */
	public int gethigh() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
	}

	/**
	 * 获取屏幕宽度
	 */
	public int getwidth() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	public int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to nearest: 3dp at density 1.5 gives 4.5 + 0.5 =
		// 5, where plain truncation would give 4.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 判断是否联网
	 */
	public boolean isNetWork(Context mContext) {
		ConnectivityManager conManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = conManager != null ? conManager.getActiveNetworkInfo() : null;
		return network != null && network.isAvailable();
	}
}
