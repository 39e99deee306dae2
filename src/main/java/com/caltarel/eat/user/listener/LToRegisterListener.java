/*
 * Opens UserRegisterDialog on top of AddUserDialog with request code 1. This is the same code that
 * AUBindingQQListener's auth helper uses from this dialog.
 */
package com.caltarel.eat.user.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.UserRegisterDialog;

public class LToRegisterListener implements View.OnClickListener {
	
	private AddUserDialog mDialog = null;
	
	public LToRegisterListener(AddUserDialog addUserDialog) {
		mDialog = addUserDialog;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mDialog, UserRegisterDialog.class);
	    mDialog.startActivityForResult(intent, 1);
	}

}
