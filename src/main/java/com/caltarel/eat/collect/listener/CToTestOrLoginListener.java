/*
 * Sends the user to the AddUserDialog screen when no username is stored, or to TestHabitus when a
 * user exists but no habitu value is saved.
 */
package com.caltarel.eat.collect.listener;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.user.AddUserDialog;

public class CToTestOrLoginListener implements OnClickListener {

	private Collect mCollect;

	public CToTestOrLoginListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onClick(View v) {
		String username = mCollect.helper.getValue("username");
		if (username == null || "".equals(username)) {
			Intent in = new Intent(mCollect, AddUserDialog.class);
			mCollect.startActivity(in);
		} else {
			String habitu = mCollect.helper.getValue("habitu");
			// 设置体质
			if (habitu == null || "".equals(habitu)) {
				Intent intent = new Intent(mCollect, TestHabitus.class);
				intent.putExtra("name", username);
				mCollect.startActivityForResult(intent, 1);
			}
		}
	}

}
