package com.caltarel.eat.content.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import com.caltarel.eat.R;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The kitchen timer's broadcast reaches the manifest receiver, which plays the sound, notifies and opens the app. */
@RunWith(RobolectricTestRunner.class)
public class AlarmClockReceiverTest {

	@Test
	public void alarmNotifiesAndOpensApp() {
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(app, "eatToLiveHealthy");
		prefs.putValue("alarmsetted", "true");
		MediaPlayer[] sound = new MediaPlayer[1];
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sound[0] = player);
		app.sendBroadcast(new Intent("com.eat.android.alarm"));
		shadowOf(Looper.getMainLooper()).idle();

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(R.string.app_name);
		assertNotNull(n);
		assertEquals("时间到了，快去看看咱的菜吧！", shadowOf(n).getContentText().toString());
		assertEquals("false", prefs.getValue("alarmsetted"));
		assertTrue(sound[0].isPlaying());
		assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
