// Stand-in for the WeChat SDK: WeChat counts as installed only when its package is on the device.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String appId) {
				return true;
			}

			/** WeChat sends this app nothing here, so no response is handed on. */
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				return false;
			}

			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			public boolean isWXAppSupportAPI() {
				return isWXAppInstalled();
			}

			public boolean sendReq(BaseReq req) {
				return isWXAppInstalled();
			}
		};
	}
}
