/*
 * Checks that a GCM message handed to GCMIntentService while the Logo splash runs produces a
 * notification. It also checks that the text is stored in the app preferences under gcmmsg, and
 * that the notification reopens Logo carrying the same text.
 */
package com.caltarel.eat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.caltarel.eat.base.SharedPreferencesHelper;
import com.google.android.gcm.GCMBaseIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A GCM push reaches GCMIntentService and shows as a notification while the splash is up. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void pushShowsNotificationWhileSplashIsUp() throws Exception {
		StubServer.start();
		ActivityController<Logo> splash = Robolectric.buildActivity(Logo.class).setup();

		GCMIntentService service = Robolectric.buildService(GCMIntentService.class).create().get();
		service.onHandleIntent(new Intent(GCMBaseIntentService.ACTION_MESSAGE).putExtra("msg", "大雪进补"));
		// With a condition that is already true and a zero timeout, await idles the main looper
		// once and returns, so work the service posted runs before the checks.
		StartTest.await(() -> true, 0);

		Context app = RuntimeEnvironment.getApplication();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by tag and id: the message text is the tag and the
		// app_name string resource is the id.
		Notification n = shadowOf(nm).getNotification("大雪进补", R.string.app_name);
		assertNotNull(n);
		assertEquals("大雪进补", new SharedPreferencesHelper(app, "eatToLiveHealthy").getValue("gcmmsg"));
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Logo.class.getName(), open.getComponent().getClassName());
		assertEquals("大雪进补", open.getStringExtra("gcmmsg"));
		// Takes the splash through the rest of its lifecycle once the checks pass.
		splash.pause().stop().destroy();
	}
}
