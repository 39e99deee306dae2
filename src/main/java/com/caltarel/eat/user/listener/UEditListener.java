/*
 * Toggles the user list between edit and normal mode. The clicked view's tag ("编辑", edit, or "完成",
 * done) holds the mode; each toggle sets every user's show-delete flag, refreshes the adapter and
 * swaps the top-bar icon.
 */
package com.caltarel.eat.user.listener;

import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.user.Users;

public class UEditListener implements View.OnClickListener{
	private Users mUsers;
	public UEditListener(Users usersActivity){
		mUsers=usersActivity;
	}
	public void onClick(View v) {
		// Any tag other than "编辑", including null, counts as done mode and switches back to
		// normal.
		if("编辑".equals(""+v.getTag())){
			// With a null list the rows are skipped, but the icon and tag still change.
			if(mUsers.list!=null){
				int size=mUsers.list.size();
				for(int i=0;i<size;i++){
					mUsers.list.get(i).setShowDelete(true);
				}
				mUsers.mAdapter.notifyDataSetChanged();
			}
			
			mUsers.edit.setImageResource(R.drawable.topbar_ok);
			v.setTag("完成");
		}else{
			v.setTag("编辑");
			if(mUsers.list!=null){
				int size=mUsers.list.size();
				for(int i=0;i<size;i++){
					mUsers.list.get(i).setShowDelete(false);
				}
				mUsers.mAdapter.notifyDataSetChanged();
			}
			
			mUsers.edit.setImageResource(R.drawable.topbar_edit);
		}
		
	}

}
