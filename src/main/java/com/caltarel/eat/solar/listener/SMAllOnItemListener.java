/*
 * Treats a touch on a list item as a tap only when the finger moves less than 5 pixels
 * horizontally between press and release. On a tap it reads the view's "position;type" tag and
 * opens either FooderContent, for type 1 from fooderList, or Content from menuList, with the same
 * slide-in animation. Every event is consumed.
 */
package com.caltarel.eat.solar.listener;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.solar.SolarMenu;

public class SMAllOnItemListener implements View.OnTouchListener {
	private SolarMenu mMenu;
	/**
	 * Set on ACTION_DOWN and kept for the matching ACTION_UP; only x is compared.
	 */
	float x,y;
	float upx,upy;
	public SMAllOnItemListener(SolarMenu menu) {
		mMenu = menu;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_DOWN) {
			x=event.getX();
			y=event.getY();
		}
		if (event.getAction()==MotionEvent.ACTION_UP) {
			upx=event.getX();
			upy=event.getY();
			// Down at x=100 and up at x=103 gives 3, a tap; up at x=110 gives 10, which is ignored
			// as a swipe.
			if(Math.abs(x-upx)<5.0f){
				// tag format: "position;type"
				String[] tags=(v.getTag()+"").split(";");
				// A tag "3;1" gives position 3 and type 1, so fooderList item 3 is opened; any
				// other type indexes menuList.
				int position=Integer.parseInt(tags[0]);
				int type=Integer.parseInt(tags[1]);
		        if(1 == type){
		        	Intent it = new Intent(mMenu,FooderContent.class);
		        	it.putExtra("cpId", mMenu.fooderList.get(position).getId());
		        	it.putExtra("title", mMenu.fooderList.get(position).getTitle());
		        	mMenu.startActivity(it);
		    		mMenu.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
		        }else{
		        	Intent it = new Intent(mMenu,Content.class);
		        	it.putExtra("meishi_id", mMenu.menuList.get(position).getId());
		        	mMenu.startActivity(it);
		    		mMenu.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
		        }
			}
		}
		// Returning true consumes the whole gesture, so the view's own click handling does not
		// run.
		return true;
	}
}
