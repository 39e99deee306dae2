/*
 * Closes the recommended-apps screen when the user swipes to the right. It implements the whole
 * OnGestureListener and feeds every touch into a GestureDetector. Only onFling acts, through
 * isScrollingLeft, which despite its name tests for rightward movement. Unlike the shopping list,
 * it closes the screen without setting a result code.
 */
package com.caltarel.eat.software.listener;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.software.SoftWareRecommend;

/**
 * 向右滑动关闭推荐应用页面
 */
public class SoftWareOnTouchListener implements GestureDetector.OnGestureListener, View.OnTouchListener {
	private static final String TAG = "Listener";
	private SoftWareRecommend mRecommend;
	private GestureDetector mGestureDetector;

	public SoftWareOnTouchListener(SoftWareRecommend mRecommend) {
		this.mRecommend = mRecommend;
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 向右滑动超过200像素，且横向大于纵向
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// Stays false when either event is null, which the detector can pass.
		boolean flag = false;
		if (e1 != null && e2 != null) {
			float y = e2.getY() - e1.getY();
			float x = e2.getX() - e1.getX();
			Log.i(TAG, "x=" + x + "y=" + Math.abs(y));
			// y is signed, so any upward drag passes the y < 50 test and a downward drag must stay
			// under 50. Example: x=250, y=-120 closes the screen; x=250, y=60 does not.
			if (x > 200 && y < 50 && x > Math.abs(y)) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returns false, so onTouch does not report the down event as consumed.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		if (isScrollingLeft(e1, e2)) {
			mRecommend.finish();
			return true;
		}
		return false;
	}
}
