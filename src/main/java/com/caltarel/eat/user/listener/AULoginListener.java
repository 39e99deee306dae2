/*
 * When tapped, logs an analytics event and reads the trimmed account and password text from
 * AddUserDialog. If either is empty it shows a toast naming the empty one. Otherwise it runs
 * AddUserTask with both values.
 */
package com.caltarel.eat.user.listener;

import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.eat.user.task.AddUserTask;
import com.umeng.analytics.MobclickAgent;

public class AULoginListener implements View.OnClickListener {
	
	private AddUserDialog mDialog = null;
	
	public AULoginListener(AddUserDialog addUserDialog) {
		mDialog = addUserDialog;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mDialog, "select_member", "login");
		// Concatenating with "" turns the field text into a String. Trimming makes whitespace-only
		// input count as empty, so it is rejected.
		String account = ("" + mDialog.account.getText()).trim();
		String pwd = ("" + mDialog.password.getText()).trim();
		if(account == null || "".equals(account)){
			Toast.makeText(mDialog, "帐号不能为空", Toast.LENGTH_SHORT).show();
		} else if(pwd == null || "".equals(pwd)){
			Toast.makeText(mDialog, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			new AddUserTask(mDialog, account, pwd).execute();
		}
	}

}
