/*
 * Opens recipe 101, waits for its progress bar to hide as ContentTest.waitFor does, and sets a
 * 5-minute timer through item 2 of the more menu. It then fires the scheduled PendingIntent by
 * hand instead of waiting for the alarm. Afterwards it checks the notification, the reset of
 * alarmsetted, the sound and where the notification leads. The media player shadow is configured
 * first because the player is created only when the receiver runs.
 */
package com.caltarel.eat.content.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The alarm the recipe screen's kitchen timer schedules reaches the receiver, which plays the sound, notifies and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReceiverTest {

	@Test
	public void alarmNotifiesAndOpensApp() throws Exception {
		StubServer.start();
		Context app = RuntimeEnvironment.getApplication();
		MediaPlayer[] sound = new MediaPlayer[1];
		// Robolectric's media player needs info for a data source before it can prepare; here
		// every source reports 1000 ms length and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// Captures the player the receiver creates so its state can be checked at the end; the
		// one-element array lets the lambda assign it.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
		Content c = Robolectric.buildActivity(Content.class, new Intent().putExtra("meishi_id", "101")).setup().get();
		for (int i = 0; i < 200 && c.findViewById(R.id.content_pb).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		c.findViewById(R.id.more).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(0, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(app, "eatToLiveHealthy");
		assertEquals("true", prefs.getValue("alarmsetted"));

		// Sending the alarm's operation delivers it at once, and idling lets the receiver run on
		// the main looper.
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted with the app name's resource id as its id.
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertNotNull(n);
		assertEquals("时间到了，快去看看咱的菜吧！", shadowOf(n).getContentText().toString());
		// Handling the alarm sets alarmsetted back to "false".
		assertEquals("false", prefs.getValue("alarmsetted"));
		assertTrue(sound[0].isPlaying());
		// The notification's tap intent opens MainActivity.
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
