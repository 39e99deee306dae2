/*
 * Checks the registration form and starts UserRegisterTask with the email, nickname and password.
 * Each field is read as text and trimmed. The first empty one, checked in the order email,
 * password, nickname, shows a toast and stops the click.
 */
package com.caltarel.eat.user.listener;

import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.user.UserRegisterDialog;
import com.caltarel.eat.user.task.UserRegisterTask;
import com.umeng.analytics.MobclickAgent;

public class URRegisterListener implements View.OnClickListener{

	private UserRegisterDialog mDialog;
	
	public URRegisterListener(UserRegisterDialog mDialog){
		this.mDialog=mDialog;
	}
	public void onClick(View v) {
		MobclickAgent.onEvent(mDialog, "select_member", "reg");
		
		// Concatenating with "" turns a null getText() into the text "null". The emptiness tests
		// are what reject blank fields, including fields of only spaces after trimming.
		String email=(""+mDialog.email.getText()).trim();
		String username=(""+mDialog.name.getText()).trim();
		String password=(""+mDialog.pwd.getText()).trim();
		
		if(email==null||"".equals(email)){
			Toast.makeText(mDialog, "邮箱不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(password==null||"".equals(password)){
			Toast.makeText(mDialog, "密码不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		if(username==null||"".equals(username)){
			Toast.makeText(mDialog, "昵称不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		
		
		new UserRegisterTask(mDialog,email,username,password).execute();
		
	}

}
