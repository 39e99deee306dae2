/*
 * Sends a user with no stored username to AddUserDialog, and a named user with no stored habitus
 * value to the TestHabitus test with that name; a user with both stored gets no action. Both
 * values come from mContent.helper, where null and empty both mean unset.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.user.AddUserDialog;

public class CToTestOrLoginListener implements View.OnClickListener {

	private Content mContent;

	public CToTestOrLoginListener(Content c) {
		mContent = c;
		
	}

	@Override
	public void onClick(View v) {
		String username = mContent.helper.getValue("username");
		if (null == username || "".equals(username)) {
			Intent intent = new Intent(mContent,
					AddUserDialog.class);
			mContent.startActivity(intent);
		} else {
			String habitu = mContent.helper.getValue("habitu");
			if (null == habitu || "".equals(habitu)) {
				Intent intent1 = new Intent(mContent, TestHabitus.class);
				intent1.putExtra("name", username);
				mContent.startActivityForResult(intent1, 1);
			}
		}

	}

}
