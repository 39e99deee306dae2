/*
 * Feeds touch events into a GestureDetector and finishes ShowDishes when a fling runs mostly to
 * the right. onFling is the only callback that acts; the others return false or do nothing.
 */
package com.caltarel.eat.showdishes.listener;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.showdishes.ShowDishes;

public class ShowDishesOnTouchListener implements GestureDetector.OnGestureListener,View.OnTouchListener{
	private ShowDishes mDishes;
	private static final String TAG = "Listener";
	private GestureDetector mGestureDetector;
	
	public ShowDishesOnTouchListener(ShowDishes dishes){
		this.mDishes = dishes;
		mGestureDetector = new GestureDetector(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return  mGestureDetector.onTouchEvent(event);
	}
	
	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		boolean flag = false;
		if(e1 != null && e2 != null){//x方向终点比起点大
			Log.i(TAG, "e1  X"+e1.getX()+"e1   Y"+e1.getY()+"e2  X"+e2.getX()+"e2   Y"+e2.getY());
			float y = e2.getY()-e1.getY();
			float x = e2.getX()-e1.getX();
			Log.i(TAG, "x="+x+"y="+Math.abs(y));
			// Requires more than 200 pixels of rightward travel and a vertical change under 50. y
			// is compared without abs, so upward drift of any size passes this first test, and x >
			// |y| then decides. Example: x 250, y -30 gives true.
			if(x>200&&y<50){ 
				if(x>Math.abs(y))
				flag = true;
			}
		}		
		return flag;
	}

	@Override
	public boolean onDown(MotionEvent e) {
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
		boolean flag = false;
		Log.i(TAG, "onFling="+isScrollingLeft(e1, e2));
		// The fling is reported as consumed only when it closed the activity.
		if(isScrollingLeft(e1, e2)){
			mDishes.finish();
			flag = true;
		}
		return flag;
	}
}
