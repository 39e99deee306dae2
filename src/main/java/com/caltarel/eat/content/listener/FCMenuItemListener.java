/*
 * Turns taps on related-food list items into navigation: tapping the item whose id matches the
 * current one closes this screen, and tapping any other item opens its detail page.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;

public class FCMenuItemListener implements View.OnTouchListener{
	private FooderContent mContent;
	public FCMenuItemListener(FooderContent fc){
		this.mContent = fc;
	}
	/**
	 * Down and up coordinates, kept across the two events of one gesture.
	 */
	float x;
	float y;
	float upx;
	float upy; 
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if(event.getAction()==MotionEvent.ACTION_DOWN){
			x = event.getX();
			y = event.getY();
		}
		if(event.getAction()==MotionEvent.ACTION_UP){
			upx = event.getX();
			upy = event.getY();
			// Only horizontal drift is checked. Down at x=100 and up at 97 gives 3, which counts
			// as a tap; up at 90 gives 10 and is ignored.
			if(x-upx <5){
				String tag = v.getTag()+"";
				// The view's tag must hold the item's list index as decimal text, or parseInt
				// throws.
				int position  = Integer.parseInt(tag);
				if(mContent.fooders.get(position).getId().equals(mContent.cpId)){
					mContent.finish();
				}else{
					Intent intent = new Intent(mContent,Content.class);
					intent.putExtra("fooderTitle", mContent.name);
					intent.putExtra("meishi_id",mContent.fooders.get(position).getId());
					mContent.startActivity(intent);
					mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
				}
			}
		}
		return true;
	}
	
}
