/*
 * Logs an "add" analytics event and opens AddUserDialog from ChooseUserDialog for a result, with
 * request code 1.
 */
package com.caltarel.eat.user.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.ChooseUserDialog;
import com.umeng.analytics.MobclickAgent;

public class CUAddUserListener implements View.OnClickListener {
	
	private ChooseUserDialog mUser;

	public CUAddUserListener(ChooseUserDialog mUser) {
		this.mUser = mUser;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mUser, "select_member", "add");
		Intent intent = new Intent(mUser, AddUserDialog.class);
	    mUser.startActivityForResult(intent, 1);
	}
	
}
