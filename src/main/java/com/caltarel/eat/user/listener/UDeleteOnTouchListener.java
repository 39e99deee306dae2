/*
 * Handles touches on a user row's delete control. A horizontal swipe slides that view in or out
 * with an animation. A tap removes the user at the row position stored in the view's tag. The
 * ACTION_DOWN point is kept in fields until ACTION_UP, so one instance must see both events of a
 * gesture. Removing the signed-in user empties the whole list and blanks the login and profile
 * preferences, while removing anyone else drops only that entry. In both cases the list is written
 * to the userlist file and a new adapter is bound.
 */
package com.caltarel.eat.user.listener;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.Users;
import com.caltarel.eat.user.adapter.UsersAdapter;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class UDeleteOnTouchListener implements View.OnTouchListener{

	private Users mUsers;
	/**
	 * x,y hold the ACTION_DOWN point and upx,upy the ACTION_UP point; only x and upx decide the
	 * gesture, and the y values are recorded but never compared.
	 */
	float x,y,upx,upy;
	public UDeleteOnTouchListener(Users users) {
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
			
			// swipe left shows the delete button, swipe right hides it, a tap deletes
			if(x-upx>10){
				showDeleteItem(v);
			}else if(upx-x>10){				
				// A right swipe on a control that is not visible starts no animation.
				if(v.getVisibility()==View.VISIBLE){
					hideDeleteItem(v);
				}
			}else{
				
				// The tag must hold the row's decimal position; a null tag becomes the text "null"
				// and parseInt throws NumberFormatException.
				int pos=Integer.parseInt(""+v.getTag());
				String userid=mUsers.helper.getValue("userid");
				
				// Comparing with the stored "userid" tells the signed-in user apart from the other
				// users on the list.
				if(mUsers.list.get(pos).getUserid().equals(userid)){
					//注销
					MobclickAgent.onEvent(mUsers, "member", "logout");
					
					// Logging out replaces the list with an empty one rather than removing a
					// single entry, so every user leaves both the list and the file.
					mUsers.list=new ArrayList<>();
					TreatRom.write(mUsers.list, "/data/data/com.caltarel.eat/userlist.code");
					// The id is saved as "olduserid" before "userid" is blanked below.
					mUsers.helper.putValue("olduserid", userid);
					//清除档案和笔记
					mUsers.helper.putValue("habitu", "");
					mUsers.helper.putValue("habitudate", "");
					mUsers.helper.putValue("habitudesc", "");
					//清除登录信息
					mUsers.helper.putValue("userid", "");
					mUsers.helper.putValue("username", "");
					mUsers.helper.putValue("useremail", "");
					mUsers.helper.putValue("appellation", "");
					mUsers.helper.putValue("userhead", "");
					mUsers.helper.putValue("userpassword", "");
					
				}else{
					//删除
					MobclickAgent.onEvent(mUsers, "member", "delete_user");
					
					// remove(pos) shifts later entries down by one, so positions held in other
					// rows' tags are stale until the adapter below rebuilds the rows.
					mUsers.list.remove(pos);
					TreatRom.write(mUsers.list, "/data/data/com.caltarel.eat/userlist.code");					
				}
				
				// A new adapter is built on the current list reference, which also covers the
				// logout branch where mUsers.list now points to a new object.
				mUsers.mAdapter=new UsersAdapter(mUsers,mUsers.list);
				mUsers.getListView().setAdapter(mUsers.mAdapter);
				
				Toast.makeText(mUsers, "删除成功", Toast.LENGTH_SHORT).show();
			}
				
		}
		// Returning false leaves the event unconsumed, so other handlers on the view still receive
		// it.
		return false;
		
	}
	/**
	 * The view becomes VISIBLE as soon as delete_in starts, so it is drawn while it slides in.
	 */
	protected void showDeleteItem(final View deleteItem) {
		Animation animation = AnimationUtils.loadAnimation(mUsers, R.anim.delete_in);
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
	 * The view stays visible while delete_out plays and becomes GONE only when the animation ends,
	 * so the slide-out is seen before it leaves the layout.
	 */
	protected void hideDeleteItem(final View deleteItem) {
		Animation animation = AnimationUtils.loadAnimation(mUsers, R.anim.delete_out);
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
