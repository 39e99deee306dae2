/*
 * Routes a click by the stored user state. With no username it opens AddUserDialog; with a
 * username but no stored habitu it starts TestHabitus; otherwise it opens ChooseUserDialog.
 */
package com.caltarel.eat.menu.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.ChooseUserDialog;

/**
 * 登录测试监听
 * 
 */
public class CMToTestOrLoginListener implements View.OnClickListener {

	private ContentMenu mMenu;

	public CMToTestOrLoginListener(ContentMenu menu) {
		mMenu = menu;
	}

	@Override
	public void onClick(View v) {
		String userName = mMenu.helper.getValue("username");
		// Null and empty values count the same for both stored keys.
		if(userName == null || "".equals(userName)){
			Intent intent = new Intent(mMenu, AddUserDialog.class);
			mMenu.startActivity(intent);
		}else{
			String fromTstId = mMenu.helper.getValue("habitu");
			if (fromTstId == null || "".equals(fromTstId)) {
				// Only this branch starts for a result, with request code 1, and passes the stored
				// user name as "name".
				Intent adInt = new Intent(mMenu, TestHabitus.class);
				adInt.putExtra("name", userName);
				mMenu.startActivityForResult(adInt, 1);
			} else {
				Intent intent = new Intent(mMenu, ChooseUserDialog.class);
				mMenu.startActivity(intent);
			}
		}
	}

}
