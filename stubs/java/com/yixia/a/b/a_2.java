// Stand-in for a device check of the (obfuscated) yixia video SDK: whether the camera has a flash.
package com.yixia.a.b;

import android.content.pm.PackageManager;

public class a_2 {

	public static boolean a(PackageManager packageManager) {
		return packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
	}
}
