/*
 * Turns touches on the content screen into gestures: a double tap or a rightward fling closes the
 * screen, while taps, scrolls and other flings show or hide the bottom bar. onTouch feeds every
 * event to a GestureDetector that calls back into this class. Delayed checks run as a MyTimerTask
 * on a Timer thread, which posts a message to mHandler so that the bar's visibility is changed
 * there.
 */
package com.caltarel.eat.content.listener;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.content.Content;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 详细版TouchListener
 * @FileName: COnTouchListener.java 
 * @Package com.caltarel.eat.content.listener 
 */
public class COnTouchListener extends GestureDetector.SimpleOnGestureListener implements
		GestureDetector.OnGestureListener,View.OnTouchListener{
	private static final String TAG = "Listener";
	
	private GestureDetector mGestureDetector = null;
	
	private Content mContent = null;
	
	/**
	 * Only the latest scheduled check is kept, because each new one cancels the previous task
	 * first.
	 */
	MyTimerTask myTimerTask = null;

	public COnTouchListener(Content content){
		mContent = content;
		mGestureDetector = new GestureDetector(this);
	}
	
	/**
	 * Message 1 hides the bottom bar and message 2 shows it. The handler runs on the looper of the
	 * thread that builds this listener.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			switch (msg.what) {
			case 1:
				mContent.bottom.setVisibility(View.GONE);
				break;
			case 2:
				mContent.bottom.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	/**
	 * 手指添加左滑处理
	 * @param e1
	 * @param e2
	 * @return
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2){
		float x,y = 0;
		boolean result = false;
		Log.i(TAG, "onFling="+ e1 + "  e2" + e2);
		if(e1!=null && e2!=null){
		     y = e2.getY() - e1.getY();
			 x = e2.getX() - e1.getX();
			 Log.i(TAG, "x="+x+ "y="+Math.abs(y));
			// True for a rightward drag of more than 200 px that moves down less than 50 px and is
			// more horizontal than vertical. For example, x = 250, y = 30 gives true, while x =
			// 250, y = -300 gives false.
			result = x>200 && y<50 && x > Math.abs(y);
		}
		return result;
	}
	/**
	 * 手指添加右滑处理
	 * @param e1
	 * @param e2
	 * @return
	 */
	private boolean isScrollingRight(MotionEvent e1, MotionEvent e2){
		float x,y = 0;
		boolean result = false;
		Log.i(TAG, "onFling="+ e1 + "  e2" + e2);
		if(e1!=null && e2!=null){
		     y = e2.getY() - e1.getY();
			 x = e2.getX() - e1.getX();
			 Log.i(TAG, "x="+x+ "y="+Math.abs(y));
			result = -x>200 && y<50 && -x > Math.abs(y);
		}
		return result;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling="+ isScrollingLeft(e1,e2) + e1 + "  e2" + e2);
		
		// A leftward fling does nothing and returns true. Any other fling that ends on a finger
		// lift or cancel schedules the one-second bar check.
		if(isScrollingLeft(e1,e2)){
			mContent.finish();
		}else if(!isScrollingRight(e1, e2)){
			if(e2.getAction() == MotionEvent.ACTION_UP || e2.getAction()==MotionEvent.ACTION_CANCEL 
					|| e2.getAction() == MotionEvent.ACTION_POINTER_UP){
				Timer timer = new Timer();
				if(myTimerTask != null)
					myTimerTask.cancel();
				myTimerTask = new MyTimerTask();
				timer.schedule(myTimerTask, 1000);
			}
			return false;
		}
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		Log.i(TAG, "y="+mContent.scrollView.getScrollY());
		// While scrolling, the bar hides near the top (a scroll offset of 5 px or less) and shows
		// further down.
		if(mContent.scrollView.getScrollY() <= 5){
			mContent.bottom.setVisibility(View.GONE);
		}else{
			mContent.bottom.setVisibility(View.VISIBLE);
		}
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		mContent.bottom.setVisibility(View.VISIBLE);
		//1秒后根据滚动位置显示或隐藏bottom视图
		Timer timer = new Timer();
		if(myTimerTask != null)
			myTimerTask.cancel();
		myTimerTask = new MyTimerTask();
		timer.schedule(myTimerTask, 1000);
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		mContent.finish();
		return true;
	}
	
	class MyTimerTask extends TimerTask{
		@Override
		public void run() {
			Message msg = new Message();
			if(mContent.scrollView.getScrollY() <= 10){
				msg.what = 1;
			}else{
				msg.what = 2;
			}
			mHandler.sendMessage(msg);
		  }
	}
}
