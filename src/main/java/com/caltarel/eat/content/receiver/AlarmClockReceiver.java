/*
 * Handles the alarm broadcast: it stores "false" under the "alarmsetted" preference, plays a
 * bundled audio clip once, and posts a notification whose tap opens MainActivity with a "search"
 * extra. initNotification builds the notification and fetches the NotificationManager into fields
 * that onReceive then fills in and uses, so it must run first on each broadcast.
 */
package com.caltarel.eat.content.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;
import android.widget.RemoteViews;

import com.caltarel.eat.R;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.main.MainActivity;

/*
 *闹钟广播接收器
 */
public class AlarmClockReceiver extends BroadcastReceiver {
	private SharedPreferencesHelper helper = null;
	private Notification notification;
	private NotificationManager manager;
	private static final String TAG = "Receiver";
	@Override
	public void onReceive(Context context, Intent intent) {
		// The notification is rebuilt on every broadcast, so each alarm gets a fresh timestamp and
		// the same defaults.
		initNotification(context);
		Log.i(TAG,"alarm clock received!");
		//把“闹钟”状态值置为false
		helper = new SharedPreferencesHelper(context, "eatToLiveHealthy");
		helper.putValue( "alarmsetted", "false");
		//读取音频，并播放
		MediaPlayer player = MediaPlayer.create(context, R.raw.life); 
		// MediaPlayer.create returns null when the clip can't be prepared; the alarm then relies
		// on the notification's default sound.
		if (player != null)
			player.start();
		//显示通知栏
		Intent intent2 = new Intent(context, MainActivity.class);
		intent2.putExtra("search", "时间");
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent2, 0);
        // This replaces the alarm icon given in initNotification.
        notification.icon = R.drawable.ic_launcher;
        notification.setLatestEventInfo(context, "厨房助手提示", "时间到了，快去看看咱的菜吧！", pendingIntent);
        // The app_name resource id serves as the notification id, so a later alarm replaces this
        // notification instead of adding a second one.
        manager.notify(R.string.app_name, notification);
	}
	private void initNotification(Context context) {
		notification = new Notification(R.drawable.icon_alarm, "厨房助手通知", System.currentTimeMillis());
		notification.defaults |= Notification.DEFAULT_SOUND;
		notification.defaults |= Notification.DEFAULT_VIBRATE;
        // With auto-cancel, the notification is removed once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.notificationrow);
		manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
