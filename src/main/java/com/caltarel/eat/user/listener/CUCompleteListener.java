/*
 * Completes the choose-user screen. It writes the current user list through TreatRom to
 * userlist.code in the app's data directory, sets result code 3 and closes the dialog.
 */
package com.caltarel.eat.user.listener;

import android.view.View;

import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.ChooseUserDialog;

public class CUCompleteListener implements View.OnClickListener {
	
	private ChooseUserDialog mUser;

	public CUCompleteListener(ChooseUserDialog mUser) {
		this.mUser = mUser;
	}

	@Override
	public void onClick(View v) {
		TreatRom.write(mUser.list, "/data/data/com.caltarel.eat/userlist.code");
		mUser.setResult(3);
		mUser.finish();
	}
	
}
