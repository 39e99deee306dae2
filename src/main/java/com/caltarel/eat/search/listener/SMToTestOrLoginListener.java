/*
 * Sends a user with no saved username to AddUserDialog. A user with a name but no saved habitu
 * value goes to TestHabitus with the name, started for request code 1, and a user with both does
 * nothing.
 */
package com.caltarel.eat.search.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.user.AddUserDialog;

public class SMToTestOrLoginListener implements View.OnClickListener {

	private SearchMain mMain;

	public SMToTestOrLoginListener(SearchMain mMain) {
		this.mMain = mMain;
	}

	public void onClick(View view) {
		String username = mMain.helper.getValue("username");
		// A null or empty username both count as not logged in.
		if (username == null || "".equals(username)) {
			Intent intent = new Intent(mMain, AddUserDialog.class);
			mMain.startActivity(intent);
		} else {
			String habitu = mMain.helper.getValue("habitu");
			// When habitu is already set, no branch applies and the click has no effect.
			if (habitu == null || "".equals(habitu)) {
				Intent intent = new Intent(mMain, TestHabitus.class);
				intent.putExtra("name", username);
				mMain.startActivityForResult(intent, 1);
			}
		}
	}

}
