/*
 * Turns a rightward fling on the shopping list into closing that screen with result code 4. Every
 * touch event goes to a GestureDetector, and only onFling acts.
 */
package com.caltarel.eat.shoplist.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.shoplist.ShoppingList;

/**
 * 向右滑动关闭购物清单
 */
public class ShoppingListOnTouchListener extends GestureDetector.SimpleOnGestureListener implements
		View.OnTouchListener {

	private ShoppingList mList;

	private GestureDetector mGestureDetector;

	public ShoppingListOnTouchListener(ShoppingList mList) {
		this.mList = mList;
		this.mGestureDetector = new GestureDetector(this);
	}

	public boolean onTouch(View v, MotionEvent event) {
		// 其余手势交给ScrollView滚动
		return mGestureDetector.onTouchEvent(event);
	}

	// 向右滑动200以上关闭，与返回键相同
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// The null checks are needed because the detector can pass a null start event. Example:
		// dx=250, dy=80 closes the screen; dx=250, dy=-300 does not; dx=150 never does.
		if (e1 != null && e2 != null && e2.getX() - e1.getX() > 200
				&& e2.getX() - e1.getX() > Math.abs(e2.getY() - e1.getY())) {
			mList.setResult(4);
			mList.finish();
			return true;
		}
		return false;
	}
}
