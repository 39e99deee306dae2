/*
 * Receives GCM callbacks for CommonUtilities.SENDER_ID. Registration, unregistration and errors
 * are only logged under CommonUtilities.TAG, and each message's EXTRA_MESSAGE string goes to
 * CommonUtilities.displayMessage.
 */
package com.caltarel.eat;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

/**
 * GCM 推送服务：收到的消息交给 Logo 的通知
 */
public class GCMIntentService extends GCMBaseIntentService {

	public GCMIntentService() {
		super(CommonUtilities.SENDER_ID);
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {
		Log.i(CommonUtilities.TAG, "registered: " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.i(CommonUtilities.TAG, "unregistered: " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		// getStringExtra gives null when the extra is missing, and that null is passed on as is.
		CommonUtilities.displayMessage(context, intent.getStringExtra(CommonUtilities.EXTRA_MESSAGE));
	}

	@Override
	protected void onError(Context context, String errorId) {
		Log.i(CommonUtilities.TAG, "error: " + errorId);
	}
}
