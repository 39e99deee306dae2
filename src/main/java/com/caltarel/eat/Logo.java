/*
 * Launch screen that prepares the app and then hands over to MainActivity. In onCreate it
 * registers with GCM when GCMRegistrar reports no registration id, saves the id, listens for the
 * display-message broadcast, tunes the VM heap and starts CheckAppTask when a network is
 * available. A TimerTask runs 2000 ms later if the database file exists, or 100 ms later if not.
 * On its own thread it prepares the database and preset images on external storage, then posts
 * message 1 to upHandler, which opens MainActivity. Each broadcast becomes a status-bar
 * notification that reopens Logo with the message; the receiver is removed in onDestroy.
 */
package com.caltarel.eat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RemoteViews;

import com.google.android.gcm.GCMRegistrar;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.main.MainActivity;
import com.caltarel.eat.main.entity.CheckApp;
import com.caltarel.eat.main.task.CheckAppTask;

import dalvik.system.VMRuntime;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class Logo extends ActivityBase {

	//推送 Notification
	private Notification notification;
	private NotificationManager manager; 
	
	//gcm
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";
	
	/**
	 * Extra key read from the display-message broadcast; it has the same value as
	 * CommonUtilities.EXTRA_MESSAGE.
	 */
	public static final String MESSAGE_KEY_ONE = "msg";
	
	public CheckApp app=new CheckApp();
	
	 /**
	  * Passed to VMRuntime.setMinimumHeapSize in onCreate, with TARGET_HEAP_UTILIZATION passed to
	  * setTargetHeapUtilization.
	  */
	 private static final int CWJ_HEAP_SIZE = 6291456 ;   
	 private static final float TARGET_HEAP_UTILIZATION = 0.75f ;
	 
	/**
	 * Same action string as CommonUtilities.DISPLAY_MESSAGE_ACTION, so broadcasts sent by
	 * displayMessage reach mHandleMessageReceiver.
	 */
	private static final String DISPLAY_MESSAGE_ACTION ="com.caltarel.eat.DISPLAY_MESSAGE";
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo);
		checkNotNull(SENDER_ID, "SENDER_ID");
		com.umeng.socom.Log.LOG = true;
		// Get GCM registration id
		String regId = GCMRegistrar.getRegistrationId(this);
		// GCMRegistrar returns an empty string, not null, for an unregistered device. In that
		// branch regId is still empty when it is stored below, because register only starts the
		// registration.
		if (regId.equals("")) {
			// Register with GCM
			GCMRegistrar.register(this, SENDER_ID);
		} else {
			// Device is already registered on GCM
			Log.v("Activity", "Already registered");
		}
		Log.i("Activity", "regId"+regId);
		// helper is inherited from ActivityBase; the id is saved even when it is empty.
		helper.putValue("regid", regId);
		
		// Paired with unregisterReceiver in onDestroy, so notifications are raised only while this
		// activity exists.
		registerReceiver(mHandleMessageReceiver,
				new IntentFilter(DISPLAY_MESSAGE_ACTION));
		
		//检测是否有数据库，没有数据库就创建一次
		File file=new File(Consts.ROOT_DIR, "1healthy.db");
		// A shorter delay when the database file is absent; the task then creates it before moving
		// on.
		if(file.exists()){
			Timer timer=new Timer();
			timer.schedule(task, 2000);
		}else {
			Timer timer=new Timer();
			timer.schedule(task, 100);
		}
		com.umeng.socom.Log.LOG = true;
		VMRuntime.getRuntime().setMinimumHeapSize(CWJ_HEAP_SIZE);
		VMRuntime.getRuntime().setTargetHeapUtilization(TARGET_HEAP_UTILIZATION);
		
		// isNetWork comes from ActivityBase; without a network the app check is skipped and launch
		// continues.
		if(isNetWork(this)){
			CheckAppTask checkAppTask=new CheckAppTask(Logo.this);
			checkAppTask.execute();
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mHandleMessageReceiver);
		GCMRegistrar.onDestroy(getApplicationContext());
		
	}
	 	
	/**
	 * unzip every entry of the raw toppic resource into the given directory
	 * 
	 * @param dirName
	 */
	private void copyResToSdcard(String dirName) {
		// Each entry is written to dirName + "/" + its name. An entry whose parent folder is
		// missing throws, and that stops the whole extraction. The timer task calls this on every
		// launch, so existing files are overwritten.
		ZipEntry zEntry;
		FileOutputStream fos;

		int buflen;
		InputStream is;
		ZipInputStream zis;

		try {
			// open resource just for read
			is = getResources().openRawResource(R.raw.toppic);
			zis = new ZipInputStream(is);

			// getNextEntry returns null after the last entry, and zis.read returns -1 at the end
			// of the current entry, so each pass of the inner loop copies exactly one entry.
			while ((zEntry = zis.getNextEntry()) != null) {
				String entryPath = dirName + "/" + zEntry.getName();
				Log.d("Activity", "zip file name: " + zEntry.getName());
				fos = new FileOutputStream(entryPath);

				byte[] buf = new byte[1024];
				while ((buflen = zis.read(buf)) != -1) {
					fos.write(buf, 0, buflen);
				}
				fos.flush();
				fos.close();
			}

			zis.close();
			is.close();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Built when the activity is constructed on the main thread, so handleMessage runs there even
	 * though the timer thread sends the message.
	 */
	Handler upHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
				switch (msg.what)
				{
					case 1:
					{
						Intent ii = new Intent(Logo.this, MainActivity.class);
						startActivity(ii);
						finish();
						// Called right after startActivity and finish so the custom animation
						// replaces the default transition for this switch.
						overridePendingTransition(R.anim.push_left_in,
								R.anim.hold);
					}
				break;
			}
		}
	};
	
	/**
	 * The body runs on the Timer's background thread, so the file work does not block the UI.
	 */
	TimerTask task=new TimerTask() {    
        @Override    
        public void run() {
        	//图片预置化
        	if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        		File dbfile=new File(Consts.ROOT_DIR+"1healthy.db");
        		if(!dbfile.exists()){
        			DBData.getMeishiDb(Logo.this);
        		}
        		String path=CacheUtil.DIR_CACHED_IMG;
            	File file =new File(path);
            	// FileOutputStream fails if the folder is missing, so the folder is created before
            	// any image is copied into it.
            	if(!file.exists()){
            		file.mkdirs();
            	}
            	 final File f = new File(file, "appimg.jpg");
            	 // The two preset images are copied only when absent, unlike the zip extraction
            	 // below, which rewrites its files on every run.
            	 if(!f.exists()){
            		 copyResToSdcard(path+"/"+"appimg.jpg",R.raw.app);
            	 }
            	 final File fff = new File(file, "habituimg.jpg");
            	 if(!fff.exists()){
            		 copyResToSdcard(path+"/"+"habituimg.jpg",R.raw.result_topimg);
            	 }
            	
        		copyResToSdcard(path);
        	}
        	
            // Sent whether or not external storage is mounted, so the app still reaches
            // MainActivity without it.
            Message msg=new Message();
            msg.what=1;
            
          //判断目录是否存在，没有就创建目录
            File cachedir =new File(CacheUtil.DIR_CACHED_IMG);
          	if(!cachedir.exists()){
          		cachedir.mkdirs();
          	}
            upHandler.sendMessage(msg);
        }    
  }; 
  
  private final BroadcastReceiver mHandleMessageReceiver = new BroadcastReceiver() {
	    @Override
	    public void onReceive(Context context, Intent intent) {
	    	// Replaces the inherited helper with one built on the receiver's context and the named
	    	// preferences file.
	    	helper = new SharedPreferencesHelper(context,"eatToLiveHealthy");
	        
	        // Must run first: it creates the notification object and sets manager, both used
	        // below.
	        initNotification(context);
	        
			Intent intent2 = new Intent(context, Logo.class);
			
			String newMessage = intent.getExtras().getString(MESSAGE_KEY_ONE);
			//用来区分是否是推送
			helper.putValue("gcmmsg", newMessage);
			helper.putValue("gcmmsg", newMessage);
			// A unique action makes each Intent distinct, because Intent equality ignores extras.
			// With request code 0 and FLAG_UPDATE_CURRENT, an equal Intent would otherwise rewrite
			// the message extra of earlier notifications.
			intent2.setAction(String.valueOf(System.currentTimeMillis()));
			intent2.putExtra("gcmmsg", newMessage);
			PendingIntent contentIntent = PendingIntent.getActivity(context,
					0, intent2, PendingIntent.FLAG_UPDATE_CURRENT);
			notification.icon = R.drawable.ic_launcher;
			notification.setLatestEventInfo(context, "吃的健康通知-" + newMessage,
                                    "查看", contentIntent);
			// The message text is the tag and app_name is the id, so a repeated text replaces its
			// notification while different texts each get their own.
			manager.notify(newMessage, R.string.app_name, notification);
	        Log.i("Activity", "newMessage=" + newMessage);
	    }
	};
	
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}
	
	private void copyResToSdcard(String fileName, int resId) {
		BufferedOutputStream bufEcrivain;
		BufferedInputStream VideoReader;
		byte[] buff = new byte[20480];
		int len;

		try {
			bufEcrivain = new BufferedOutputStream(new FileOutputStream(
					new File(fileName)));
			VideoReader = new BufferedInputStream(getResources()
					.openRawResource(resId));

			// The loop stops when read returns -1 at end of stream; each pass writes only the len
			// bytes just read.
			while (0 < (len = VideoReader.read(buff))) {
				bufEcrivain.write(buff, 0, len);
			}

			bufEcrivain.flush();
			bufEcrivain.close();
			VideoReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化 Notification
	 * Initialize Notification
	 * @param context
	 */
	private void initNotification(Context context) {
		// The receiver later replaces this icon with ic_launcher before posting.
		int icon = R.drawable.icon_alarm;// 通知图标
		CharSequence tickerText = "吃的健康通知";// 状态栏显示的通知文本提示
		long when = System.currentTimeMillis();// 通知产生的时间，会在通知信息里显示
		notification = new Notification(icon, tickerText, when);
		notification.defaults |= Notification.DEFAULT_SOUND;// 默认的声音
		notification.defaults |= Notification.DEFAULT_VIBRATE;// 默认的震动
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击通知消息后，通知消息在状态栏消失
       
        //设置布局
   		notification.contentView = new RemoteViews(context.getPackageName(),R.layout.notificationrow);
        
        // The receiver's setLatestEventInfo call then supplies the PendingIntent that reopens
        // Logo.
        notification.contentIntent = PendingIntent.getActivity(context, 0, null, 0);
        
        //获取通知
        manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
}
