/*
 * Swipe-to-close handling for UploadMenus: touches pass through a GestureDetector, and a rightward
 * fling first hides the soft keyboard if a view has focus, then finishes the activity.
 */
package com.caltarel.eat.showdishes.listener;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caltarel.eat.showdishes.UploadMenus;

public class UMOnTouchListener implements GestureDetector.OnGestureListener,View.OnTouchListener{
	private UploadMenus mUploadMenus;
	private static final String TAG = "Listener";
	private GestureDetector mGestureDetector;
	
	public UMOnTouchListener(UploadMenus uploadMenus){
		this.mUploadMenus = uploadMenus;
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return  mGestureDetector.onTouchEvent(event);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		Log.i(TAG, "onFling="+e1+"  e2"+e2);
		// Rightward travel over 150 and a signed vertical change under 50; unlike the ShowDishes
		// version, x is not compared against |y|. Example: e1 (10,100) and e2 (200,90) give 190
		// and -10, so true.
		return e1 != null && e2 != null && e2.getX() - e1.getX() > 150f && e2.getY() - e1.getY() < 50f;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Returning true makes the detector report the down event consumed, so the view keeps
		// receiving the rest of the gesture and onFling can fire.
		return true;
	}


	@Override
	public void onShowPress(MotionEvent e) {
	}


	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}


	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		Log.i(TAG, "onFling="+isScrollingLeft(e1, e2)+e1+"  e2"+e2);
		if(isScrollingLeft(e1, e2)){
			// Hiding the keyboard needs the focused view's window token; with nothing focused
			// there is no token, so the step is skipped.
			if(mUploadMenus.getCurrentFocus()!=null){
				InputMethodManager mInput = (InputMethodManager) mUploadMenus.getSystemService(Context.INPUT_METHOD_SERVICE);
				mInput.hideSoftInputFromWindow(mUploadMenus.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			mUploadMenus.finish();
		}
		// Every fling is reported as consumed, whether or not it closed the screen.
		return true;
	}
}
