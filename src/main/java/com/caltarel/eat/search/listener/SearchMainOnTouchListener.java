/*
 * Closes the search screen on a rightward fling across the view. The listener hands each touch to
 * a GestureDetector, and the fling callback checks the distance.
 */
package com.caltarel.eat.search.listener;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caltarel.eat.search.SearchMain;

/**
 * 向右滑动关闭搜索页面
 */
public class SearchMainOnTouchListener implements GestureDetector.OnGestureListener,
		View.OnTouchListener {

	private static final String TAG = "Listener";

	private SearchMain mSearchMain;

	private GestureDetector mGestureDetector;

	public SearchMainOnTouchListener(SearchMain mSearchMain) {
		this.mSearchMain = mSearchMain;
		// The detector uses this object for its callbacks, so onTouch and onFling go through the
		// same instance.
		this.mGestureDetector = new GestureDetector(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	/**
	 * 左右滑动检测
	 */
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		boolean flag = false;
		if (e1 != null && e2 != null) {
			// Returns true for a move of more than 200 px to the right whose signed vertical
			// change is under 50 and smaller than the horizontal one. For example, (100,300) to
			// (350,320) gives dx 250 and dy 20, which is true.
			float fYLength = e2.getY() - e1.getY();
			float fXLength = e2.getX() - e1.getX();

			Log.i(TAG, "x=" + fXLength + "y=" + Math.abs(fYLength));
			// 向右滑动
			if (fXLength > 200 && fYLength < 50 && fXLength > Math.abs(fYLength)) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Returning true for the down event makes onTouch consume it, so the detector gets the rest of
	 * the gesture and can report a fling.
	 */
	public boolean onDown(MotionEvent e) {
		return true;
	}

	public void onShowPress(MotionEvent e) {
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	// 滚动的
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
	}

	// 抛东的，上面移动，下面一拉放开的动作
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling=" + isScrollingLeft(e1, e2));
		boolean flag = false;
		if (isScrollingLeft(e1, e2)) {
			// Result code 14 is set before finish, so it is delivered to the activity that started
			// this screen. The keyboard is hidden if any view has focus.
			mSearchMain.setResult(14);
			if (mSearchMain.getCurrentFocus() != null) {
				((InputMethodManager) mSearchMain
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mSearchMain.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			mSearchMain.finish();
			flag = true;
		} 
		return flag;
	}
}
