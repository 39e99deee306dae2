/*
 * Finishes the registration dialog activity on click, with nothing saved or validated first.
 */
package com.caltarel.eat.user.listener;

import android.view.View;

import com.caltarel.eat.user.UserRegisterDialog;

public class URToLoginListener implements View.OnClickListener{

	private UserRegisterDialog mDialog;
	public URToLoginListener(UserRegisterDialog mDialog){
		this.mDialog=mDialog;
	}
	public void onClick(View v) {
		
		mDialog.finish();
	}

}
