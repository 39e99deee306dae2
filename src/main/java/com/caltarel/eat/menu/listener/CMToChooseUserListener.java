/*
 * On click, opens ChooseUserDialog from ContentMenu for a result with request code 1, so its
 * answer returns to that activity.
 */
package com.caltarel.eat.menu.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.user.ChooseUserDialog;

/**
 * 用户切换监听器
 * 
 *
 */
public class CMToChooseUserListener implements View.OnClickListener {
	
	private ContentMenu mMenu;
	
	public CMToChooseUserListener(ContentMenu menu){
		mMenu = menu;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mMenu, ChooseUserDialog.class);
		mMenu.startActivityForResult(intent, 1);
	}

}
