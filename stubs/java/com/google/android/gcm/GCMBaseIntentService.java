// Stand-in for the GCM client library: the service base that hands registration and message intents to the app's hooks.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

public abstract class GCMBaseIntentService extends IntentService {

	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	/** A push message; its extras are the message's data. */
	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	public final void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		// Every message intent goes to onMessage in this stub, unlike the GCM library, which
		// passes a deleted_messages notice to onDeletedMessages instead.
		if (ACTION_MESSAGE.equals(intent.getAction())) {
			onMessage(context, intent);
		} else if (intent.getStringExtra(EXTRA_ERROR) != null) {
			onError(context, intent.getStringExtra(EXTRA_ERROR));
		} else if (intent.getStringExtra(EXTRA_UNREGISTERED) != null) {
			onUnregistered(context, intent.getStringExtra(EXTRA_UNREGISTERED));
		} else {
			onRegistered(context, intent.getStringExtra(EXTRA_REGISTRATION_ID));
		}
	}
}
