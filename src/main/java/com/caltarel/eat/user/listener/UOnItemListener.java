/*
 * Handles clicks on the user list. A click on the footer leaves edit mode by clearing every row's
 * delete flag and resetting the edit tag and icon, then opens AddUserDialog. A click on a user
 * opens TestResult when that user has a non-empty habitus, or TestHabitus otherwise. Every screen
 * is started with request code 1.
 */
package com.caltarel.eat.user.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.constitution.TestResult;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.Users;
import com.umeng.analytics.MobclickAgent;

public class UOnItemListener implements AdapterView.OnItemClickListener{

	private Users mUsers;
	public UOnItemListener(Users users) {
		mUsers=users;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is matched by view identity, and only other rows reach the lookups by
		// position below.
		if(view==mUsers.footView){
			//添加用户
			MobclickAgent.onEvent(mUsers, "member", "add");
			
			// This matches the done branch of UEditListener, so the list leaves edit mode before
			// the add screen opens.
			mUsers.edit.setTag("编辑");
			if(mUsers.list!=null){
				int size=mUsers.list.size();
				for(int i=0;i<size;i++){
					mUsers.list.get(i).setShowDelete(false);
				}
				mUsers.mAdapter.notifyDataSetChanged();
			}
			
			mUsers.edit.setImageResource(R.drawable.topbar_edit);
			
			
			Intent add=new Intent(mUsers,AddUserDialog.class);		
			mUsers.startActivityForResult(add, 1);
			
		}else{
			
			String oldhabitus=mUsers.list.get(position).getHabitus();
			if(oldhabitus!=null&&!"".equals(oldhabitus)){
			
				Intent test=new Intent(mUsers,TestResult.class);
				
				// "hint" is passed as the string "true", not as a boolean extra.
				test.putExtra("hint","true");
				test.putExtra("resultId", mUsers.list.get(position).getResultId());
				test.putExtra("name", mUsers.list.get(position).getName());				
				
				mUsers.startActivityForResult(test, 1);
			}else{
				Intent habitus = new Intent(mUsers,TestHabitus.class);
				habitus.putExtra("name", mUsers.list.get(position).getName());				
				mUsers.startActivityForResult(habitus, 1);
			}
			
			
		}
	}

}
