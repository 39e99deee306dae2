package com.caltarel.eat.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * Custom Gallery class which correctly handles scrolling events by first
 * disregarding all Y value movement which is < DRAG_BOUNDS_IN_DP (20dp).
 */
public class AutoGallery extends Gallery {

	private static final int DRAG_BOUNDS_IN_DP = 20;

	private static final int SCROLL_LOCK_NONE = 0;
	private static final int SCROLL_LOCK_VERTICAL = 1;
	private static final int SCROLL_LOCK_HORIZONTAL = 2;

	private float mTouchStartX;
	private float mTouchStartY;

	private int mDragBoundsInPx = 0;

	private int mScrollLock = 0;

	public AutoGallery(Context paramContext) {
		super(paramContext);
		initCustomGallery(paramContext);
	}

	public AutoGallery(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		initCustomGallery(paramContext);
	}

	public AutoGallery(Context paramContext, AttributeSet paramAttributeSet,
			int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		initCustomGallery(paramContext);
	}

	private void initCustomGallery(Context paramContext) {
		float scale = paramContext.getResources().getDisplayMetrics().density;
		// Rounds dp to pixels. At density 1.5, 20*1.5+0.5=30.5, which gives 30 px.
		mDragBoundsInPx = (int) (DRAG_BOUNDS_IN_DP * scale + 0.5f);
	}

	/**
	 * Intercepts scroll-touches if pulling sidewards to allow deferring the
	 * touch events to the gallery if there is no vertical movement.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent paramMotionEvent) {
		float x, y;
		int action = paramMotionEvent.getAction();
		boolean is_SCROLL_LOCK_HORIZONTAL = false;

		// DOWN, UP and CANCEL are also fed to the gallery so its own fling and tap tracking stays
		// in step while children receive the events.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			mTouchStartX = paramMotionEvent.getX();
			mTouchStartY = paramMotionEvent.getY();
			mScrollLock = SCROLL_LOCK_NONE;
			super.onTouchEvent(paramMotionEvent);
			break;

		case MotionEvent.ACTION_MOVE:

			if (mScrollLock != SCROLL_LOCK_VERTICAL) {
				x = paramMotionEvent.getX() - mTouchStartX;
				y = paramMotionEvent.getY() - mTouchStartY;
				// Vertical movement is checked first. A vertical lock holds until the next DOWN.
				// True is returned only on the MOVE that first passes the bound horizontally,
				// which takes the gesture from the children.
				if (Math.abs(y) > mDragBoundsInPx) {
					mScrollLock = SCROLL_LOCK_VERTICAL;
				} else if (Math.abs(x) > mDragBoundsInPx) {
					mScrollLock = SCROLL_LOCK_HORIZONTAL;
					is_SCROLL_LOCK_HORIZONTAL = true;
				}
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			super.onTouchEvent(paramMotionEvent);
			break;

		default:
			break;
		}
		return is_SCROLL_LOCK_HORIZONTAL;
	}

	/**
	 * Determines the movement of the touch event and calls the movement of the
	 * gallery automatically to get the current centered view.
	 */
	@Override
	public boolean onFling(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
		int kEvent;
		if (isScrollingLeft(paramMotionEvent1, paramMotionEvent2)) {
			// Check if scrolling left
			kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
		} else {
			// Otherwise scrolling right
			kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
		}
		// A fling becomes one key step, so it moves exactly one item whatever its velocity.
		onKeyDown(kEvent, null);
		return true;
	}

	/**
	 * Defines if the touch event moved left of the bounds defined.
	 * 
	 * @param paramMotionEvent1
	 *            first touch point.
	 * @param paramMotionEvent2
	 *            second touch point.
	 * @return true if movement is left, false if it is right.
	 */
	private boolean isScrollingLeft(MotionEvent paramMotionEvent1,
			MotionEvent paramMotionEvent2) {
		// A finger moving right counts as "left", which is mapped to DPAD_LEFT and shows the
		// previous item.
		return paramMotionEvent2.getX() > paramMotionEvent1.getX();
	}
}
