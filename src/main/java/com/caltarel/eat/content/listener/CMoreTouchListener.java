/*
 * Builds the options menu for the content screen's more button and carries out the chosen action:
 * uploading a recipe photo, reading the text aloud, a countdown timer, opening the page in a
 * browser, or opening feedback. Which of four item lists is shown depends on the screen's isPlay,
 * isArticle and network state, and each list has its own switch because item positions differ. The
 * timer path runs checkAlarmClock, then showAlarmDialog, then startAlarmClock or cancelAlamClock.
 * Those steps share the flag and alarmDialog fields and the stored alarmsetted value.
 */
package com.caltarel.eat.content.listener;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TimePicker;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.receiver.AlarmClockReceiver;
import com.caltarel.eat.showdishes.UploadMenus;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

/**
 * 详细内容监听器
 * @FileName: CMoreTouchListener.java 
 * @Package com.caltarel.eat.content.listener 
 */
public class CMoreTouchListener implements View.OnClickListener{
	private static final String TAG = "Listener";
	private Content mContent = null;
	private SharedPreferencesHelper helper = null;
	/**
	 * Keeps the screen as the context for every dialog, intent and system service, and opens the
	 * eatToLiveHealthy preferences, where the alarmsetted value is stored and read.
	 */
	public CMoreTouchListener(Content content){
		mContent = content;
		helper = new SharedPreferencesHelper(mContent,"eatToLiveHealthy");
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent, "ContentPage","ViewMore");
		AlertDialog.Builder alert = new AlertDialog.Builder(mContent);
		alert.setTitle("操作选项");
		// Five options appear only when speech is allowed, the network is reachable and the page
		// is not an article. The later branches cover articles offline, articles online and any
		// other non-article page, so every state gets a list.
		if(mContent.isPlay && mContent.isNetWork(mContent) && !mContent.isArticle){
			 CharSequence[] items = {"上传菜谱照片","播放文本", "计时器","网页模式查看","意见反馈（互动版）"};
			
			 		alert.setItems(items, new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int item) {
							Intent intent;
							switch (item) {
							// Position 0 here is the photo upload. UploadMenus gets the dish id
							// and title and is started with request code 1, so its result comes
							// back to the screen's onActivityResult.
							case 0:
								intent = new Intent(mContent, UploadMenus.class);
								intent.putExtra("id", Content.meishi_id);
								intent.putExtra("title", mContent.content.getTitle());
								mContent.startActivityForResult(intent, 1);
								mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
								break;
							case 1:
								MobclickAgent.onEvent(mContent, "ContentPage","PlaySound");
								// Before speaking, the dialog is given at most the first 150
								// characters of source; for example, a 400-character text is cut
								// to characters 0 to 149, and shorter text is passed whole.
								TelephonyManager telephoneManager = (TelephonyManager)mContent.getSystemService(Context.TELEPHONY_SERVICE);
								/* pause and resume speech on call state changes */
								telephoneManager.listen(new CMyPhoneStateListener(mContent), PhoneStateListener.LISTEN_CALL_STATE);
								/* voice*/
								
								mContent.ttsDialog.setText(mContent.source.length() > 150?mContent.source.substring(0, 150):mContent.source, null);
								mContent.ttsDialog.setListener(new CSynthesizeListener(mContent));
								mContent.ttsDialog.show();
								break;
							case 2:
								MobclickAgent.onEvent(mContent, "ContentPage","Timer");
								// The flag is cleared before the timer path starts, so a cancel
								// pressed on an earlier picker does not block the time set on the
								// next one.
								flag = false;
								checkAlarmClock();
								break;
							case 3:
								MobclickAgent.onEvent(mContent, "ContentPage","ViewIE");
								intent = new Intent(Intent.ACTION_VIEW);  
								// The browser URL is the page's href with the dish id appended as
								// a query, for example href followed by ?id=12.
								intent.setData(Uri.parse(mContent.content.getHref()+ "?id=" + Content.meishi_id));
								mContent.startActivity(intent);
								mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
								break;
							case 4:
								MobclickAgent.onEvent(mContent, "ContentPage","feedback");
								UMFeedbackService.setGoBackButtonVisible();
								UMFeedbackService.openUmengFeedbackSDK(mContent);
								break;
							default:
								break;
							}
						}
					});
		}else if(mContent.isArticle && !mContent.isNetWork(mContent)){
			CharSequence[] items = { "计时器", "网页模式查看","意见反馈（互动版）"};
			alert.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int item) {
					Intent intent;
					switch (item) {
					case 0:
						MobclickAgent.onEvent(mContent, "ContentPage","Timer");
						flag = false;
						checkAlarmClock();
						break;
					case 1:
						MobclickAgent.onEvent(mContent, "ContentPage","ViewIE");
						intent = new Intent(Intent.ACTION_VIEW);  
						intent.setData(Uri.parse(mContent.content.getHref()+ "?id=" + Content.meishi_id));
						mContent.startActivity(intent);
						mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
						break;
					case 2:
						MobclickAgent.onEvent(mContent, "ContentPage","feedback");
						UMFeedbackService.setGoBackButtonVisible();
						UMFeedbackService.openUmengFeedbackSDK(mContent);
						break;
					default:
						break;
					}
				}
			});
		}else if(mContent.isArticle && mContent.isNetWork(mContent)){
			CharSequence[] items = {"播放文本", "计时器","网页模式查看","意见反馈（互动版）"};
			alert.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int item) {
					Intent intent;
					switch (item) {
						case 0:
							MobclickAgent.onEvent(mContent,"ContentPage","PlaySound");
							TelephonyManager telephoneManager = (TelephonyManager)mContent.getSystemService(Context.TELEPHONY_SERVICE);
							/* pause and resume speech on call state changes */
							telephoneManager.listen(new CMyPhoneStateListener(mContent), PhoneStateListener.LISTEN_CALL_STATE);
							/* voice*/
							
							mContent.ttsDialog.setText(mContent.source.length() > 150?mContent.source.substring(0, 150):mContent.source, null);
							mContent.ttsDialog.setListener(new CSynthesizeListener(mContent));
							mContent.ttsDialog.show();
							break;
						case 1:
							MobclickAgent.onEvent(mContent,"ContentPage","Timer");
							flag = false;
							checkAlarmClock();
							break;
						case 2:
							MobclickAgent.onEvent(mContent,"ContentPage","ViewIE");
							intent = new Intent(Intent.ACTION_VIEW);  
							intent.setData(Uri.parse(mContent.content.getHref()+ "?id=" + Content.meishi_id));
							mContent.startActivity(intent);
							mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
							break;
						case 3:
							MobclickAgent.onEvent(mContent,"ContentPage","feedback");
							UMFeedbackService.setGoBackButtonVisible();
							UMFeedbackService.openUmengFeedbackSDK(mContent);
							break;
						default:
							break;
					}
				}
			});
		}else if(!mContent.isArticle){
			// Not an article, with no network or no text to speak: upload is offered, but no speech.
			CharSequence[] items = {"上传菜谱照片", "计时器","网页模式查看","意见反馈（互动版）"};
			
	 		alert.setItems(items, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int item) {
					Intent intent;
					switch (item) {
						case 0:
							intent = new Intent(mContent, UploadMenus.class);
							intent.putExtra("id", Content.meishi_id);
							intent.putExtra("title", mContent.content.getTitle());
							mContent.startActivityForResult(intent, 1);
							mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
							break;
						case 1:
							MobclickAgent.onEvent(mContent,"ContentPage","Timer");
							flag = false;
							checkAlarmClock();
							break;
						case 2:
							MobclickAgent.onEvent(mContent, "ContentPage","ViewIE");
							intent = new Intent(Intent.ACTION_VIEW);  
							intent.setData(Uri.parse(mContent.content.getHref()+ "?id=" + Content.meishi_id));
							mContent.startActivity(intent);
							mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
							break;
						case 3:
							MobclickAgent.onEvent(mContent, "ContentPage","feedback");
							UMFeedbackService.setGoBackButtonVisible();
							UMFeedbackService.openUmengFeedbackSDK(mContent);
							break;
						default:
							break;
					}
				}
			});
		}
		
		AlertDialog alertDialog = alert.create();
		
		alertDialog.show();
	}
	
	
	/**
	 * Holds the zero-time prompt so that a second prompt is not built while one is still showing.
	 */
	AlertDialog alarmDialog;
	/**
	 * Set true by the picker's cancel button and false before each timer request. onTimeSet does
	 * nothing while it is true, so a cancel on that picker starts no alarm.
	 */
	boolean flag = false;
    /**
     * 时间选择器
     */
	private void showAlarmDialog() {
		// The picker opens at 0:00 in 24-hour mode, and its value is read as a countdown length,
		// not a clock time.
		TimePickerDialog timePickerDialog = new TimePickerDialog(mContent, new TimePickerDialog.OnTimeSetListener() {
			
			@Override
			public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
				Log.i(TAG, "hour=" + hourOfDay+"mins="+ minute+"flag"+ flag);
				if(!flag){
					// A zero length starts nothing and shows a prompt whose confirm button reopens
					// this picker; any other value, for example 0:25, starts the countdown.
					if(hourOfDay==0 && minute==0){
						if(alarmDialog == null || !alarmDialog.isShowing()){
							alarmDialog = new AlertDialog.Builder(mContent).setTitle("提示")
									   .setMessage("请选择倒计时时间")
									   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showAlarmDialog();
										}
									}).show();
						}
					}else{
						startAlarmClock(hourOfDay,minute);
					}
				}
			}
		}, 0, 0, true);
		// The negative button records the cancel in flag, hides the soft keyboard if a view has
		// focus, and then cancels the dialog.
		timePickerDialog.setButton2("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				flag = true;
				Log.i(TAG, "取消");
				if(mContent.getCurrentFocus()!=null){
					((InputMethodManager) mContent.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(mContent.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
				dialog.cancel();
			}
		});
		timePickerDialog.show();
	}
	/**
	 * 开启广播，开始计时
	 * @param hour
	 * @param minutes
	 */
	protected void startAlarmClock(int hour, int minutes) {
		// Converts the picked length to milliseconds; for example, 1 hour 30 minutes gives (3600 +
		// 1800) * 1000 = 5,400,000. The largest picker value, 23:59, gives 86,340,000, which still
		// fits the int arithmetic before widening to long.
		long intervalTime = (hour * 3600 + minutes * 60)*1000;
		
		String strIntent = "com.eat.android.alarm";
		Intent intent = new Intent(mContent, AlarmClockReceiver.class);
		// Request code 0. An equal PendingIntent is reused, and AlarmManager replaces an earlier
		// alarm set with it; cancelAlamClock builds the same intent to cancel it.
		PendingIntent pIntent = PendingIntent.getBroadcast(mContent, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager aManager = (AlarmManager)mContent.getSystemService(Context.ALARM_SERVICE);
		
		// RTC_WAKEUP fires at wall-clock now plus the interval and can wake the device, so the
		// AlarmClockReceiver broadcast arrives after the countdown ends.
		aManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+intervalTime, pIntent);
		// Recording the alarm lets checkAlarmClock offer to cancel it instead of opening a new
		// picker.
		helper.putValue("alarmsetted",  "true");
		// The hour part is left out when it is zero, so 0:25 reads as 25 minutes and 1:30 as 1
		// hour 30 minutes.
		String strTime = "时间设定在"+(hour==0?"":hour+"小时")+minutes+"分钟之后";
		Toast.makeText(mContent, strTime, Toast.LENGTH_LONG).show();
	}
	/**
	 * 取消广播，结束计时
	 */
	protected void cancelAlamClock(boolean showTip) {
		Intent intent = new Intent(mContent, AlarmClockReceiver.class);
		PendingIntent pIntent = PendingIntent.getBroadcast(mContent, 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager aManager = (AlarmManager)mContent.getSystemService(Context.ALARM_SERVICE);
		aManager.cancel(pIntent);
		// The stored flag is reset, so the next timer request opens the picker.
		helper.putValue("alarmsetted",  "false");
		// showTip is true when called from the confirm dialog, which then shows a short toast.
		if(showTip)
			Toast.makeText(mContent, "倒计时已取消", Toast.LENGTH_SHORT).show();
	}
	/**
	 * Reads the stored alarmsetted value. Only the exact string true counts as a running alarm and
	 * leads to a cancel-or-keep dialog; false or a missing value opens the time picker.
	 */
	protected void checkAlarmClock() {
		String isSetted = helper.getValue("alarmsetted");
		if("true".equals(isSetted)){
			new AlertDialog.Builder(mContent).setTitle("提示")
					   .setMessage("已设定倒计时，是否取消？")
					   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
						 
						@Override
						public void onClick(DialogInterface dialog, int which) {
							cancelAlamClock(true);
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Keeping the alarm only hides the soft keyboard when a view has
							// focus, and the stored value stays true.
							if(mContent.getCurrentFocus()!=null){
								((InputMethodManager) mContent.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(mContent.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							}
						}
					}).create().show();
		}else{
			showAlarmDialog();
		}
	}

}
