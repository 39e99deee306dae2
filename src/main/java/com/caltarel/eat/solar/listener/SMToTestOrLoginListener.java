/*
 * Reads the stored "username". If it is present and non-empty, AddUserDialog opens. Otherwise
 * TestHabitus starts for a result with request code 1 and receives the null or empty name.
 */
package com.caltarel.eat.solar.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.user.AddUserDialog;

public class SMToTestOrLoginListener implements View.OnClickListener {
	private SolarMenu mMenu;
	public SMToTestOrLoginListener(SolarMenu menu){
		mMenu = menu;
	}
	@Override
	public void onClick(View v) {
		String name = mMenu.helper.getValue("username");
		if(name!=null&&!"".equals(name)){
			Intent it = new Intent(mMenu, AddUserDialog.class);
			mMenu.startActivity(it);
		}else{
			Intent it = new Intent(mMenu,TestHabitus.class);
			it.putExtra("name", name);
			// The result comes back to SolarMenu's onActivityResult with requestCode 1.
			mMenu.startActivityForResult(it,1);
		}
	}
}
