/*
 * Turns raw touches on the user ListView into row gestures. The DOWN point is stored in fields and
 * compared with the UP point. When both points map to the same user row, a swipe of more than 10
 * pixels animates that row's delete_item button in or out and rewrites the event as ACTION_CANCEL.
 * A tap opens TestResult or TestHabitus, but only when the list has no item click listener.
 * Returning false leaves every event to the ListView's own handling.
 */
package com.caltarel.eat.user.listener;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.constitution.TestResult;
import com.caltarel.eat.user.Users;

public  class UOnTouchListener implements View.OnTouchListener {

	private Users mUsers;
	private static final String TAG="Listener";
	/**
	 * x,y are the DOWN coordinates and upx,upy the UP coordinates, kept between the two calls to
	 * onTouch.
	 */
	float x,y,upx,upy;
	public UOnTouchListener(Users users) {
		this.mUsers=users;
	}
	public boolean onTouch(View v,MotionEvent event)
	{		
		if(event.getAction()==MotionEvent.ACTION_DOWN)
		{
			x=event.getX();
			y=event.getY();			
		}
		if(event.getAction()==MotionEvent.ACTION_UP)
		{
			upx=event.getX();
			upy=event.getY();
			
			// downItem comes from the DOWN point and upItem from the UP point. pointToPosition
			// returns -1 when a point is on no row.
			int downItem = ((ListView)v).pointToPosition((int)x, (int)y);
			int upItem = ((ListView)v).pointToPosition((int)upx, (int)upy);  
			// only act when press and release hit the same row
			if(downItem == upItem && downItem>=0 && downItem<mUsers.list.size()) { 
				// getChildAt takes an index among the visible children, so the adapter position is
				// offset by the first visible one: with rows 5 to 12 on screen, position 7 is
				// child 2.
				View rowView = ((ListView)v).getChildAt(downItem - ((ListView)v).getFirstVisiblePosition());
				// A swipe reaches the list as a cancel, so it is not also a tap on the row.
				if(x-upx>10){
					showDeleteItem(rowView,downItem);
					event.setAction(MotionEvent.ACTION_CANCEL);
				}else if(upx-x>10){
					hideDeleteItem(rowView,downItem);
					event.setAction(MotionEvent.ACTION_CANCEL);
				}else if(mUsers.getListView().getOnItemClickListener() == null){
					// A tap is left to the list's item click listener when it has one.
					
					if(downItem>=mUsers.list.size()||downItem<0){
						return false;
					}					
					String habitu=mUsers.list.get(downItem).getHabitus();
					String ri=mUsers.list.get(downItem).getResultId();
					String userName = mUsers.list.get(downItem).getName();
					Log.i(TAG,"habitu"+habitu);
					// A non-empty habitus opens the result screen with only resultId, while an
					// empty or null one opens the test with the user's name.
					if(habitu!=null&&!"".equals(habitu)){
						Intent test = new Intent(mUsers,TestResult.class);
						test.putExtra("resultId", ri);
						
						mUsers.startActivityForResult(test,1);
					}else{
						Intent habitus = new Intent(mUsers,TestHabitus.class);
						habitus.putExtra("name",userName );
						mUsers.startActivityForResult(habitus,1);
					}
				}
			}
		}
		return false;
		
	}
	/**
	 * The button is looked up inside the given row and made VISIBLE when delete_in starts; positon
	 * is not read.
	 */
	protected void showDeleteItem(final View rowView, final int positon) {


		final Button deleteItem = (Button) rowView.findViewById(R.id.delete_item);


		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.delete_in);
		animation.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation animation) {
				
			}

			public void onAnimationRepeat(Animation animation) {
				
			}

			public void onAnimationStart(Animation animation) {
				deleteItem.setVisibility(View.VISIBLE);
			}
			
		});
		deleteItem.startAnimation(animation);
		
	}
	/**
	 * delete_out plays on the still-visible button, which becomes GONE when the animation ends;
	 * positon is not read.
	 */
	protected void hideDeleteItem(final View rowView, final int positon) {

		final Button deleteItem = (Button) rowView.findViewById(R.id.delete_item);
		
		Animation animation = AnimationUtils.loadAnimation(rowView.getContext(), R.anim.delete_out);
		animation.setAnimationListener(new Animation.AnimationListener(){

			public void onAnimationEnd(Animation animation) {
				deleteItem.setVisibility(View.GONE);				
			}

			public void onAnimationRepeat(Animation animation) {
				
			}

			public void onAnimationStart(Animation animation) {
				
				
			}
			
		});
		deleteItem.startAnimation(animation);
	}

}
