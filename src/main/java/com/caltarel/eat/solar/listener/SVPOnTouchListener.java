/*
 * Shows or hides the pager's top bar based on how far the finger moved. On release, more than 10
 * pixels of horizontal travel counts as a swipe, which hides the bar unless topBarVisible is set;
 * anything shorter counts as a tap and shows the bar. It returns false so the pager still receives
 * every event.
 */
package com.caltarel.eat.solar.listener;

import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.solar.SolarViewPage;

public class SVPOnTouchListener implements View.OnTouchListener {
	private SolarViewPage mPage;
	public SVPOnTouchListener(SolarViewPage page) {
		mPage = page;
	}
	float x,y;
	float upx,upy;
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			x=event.getX();
			y=event.getY();
		}
		if (event.getAction()==MotionEvent.ACTION_UP) {
			upx=event.getX();
			upy=event.getY();
			// Down at 50 and up at 70 gives 20, a swipe; up at 58 gives 8, a tap.
			if( (Math.abs(x - upx)) > 10){
				if (!mPage.topBarVisible) {
					mPage.topbar.setVisibility(View.GONE);
				}
			}else{
				mPage.topbar.setVisibility(View.VISIBLE);
			}
		}
		return false;
	}
	

}
