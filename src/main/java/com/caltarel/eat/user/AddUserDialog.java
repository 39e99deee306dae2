/*
 * Login screen shown as a dialog. It wires the close button, the register link, the login button
 * and two account-binding rows to listeners, and each listener is built with this activity, which
 * also exposes the input fields and the social controller as public fields. Each exit this class
 * triggers goes through the overridden finish, so the caller gets result code 3. Users and
 * ChooseUserDialog both reload the stored user list on that code. A result from a screen opened
 * here either goes to the SSO handler or, for result code 2, closes this screen as well.
 */
package com.caltarel.eat.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.user.listener.AUBindingQQListener;
import com.caltarel.eat.user.listener.AUBindingSinaListener;
import com.caltarel.eat.user.listener.AULoginListener;
import com.caltarel.eat.user.listener.LToRegisterListener;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

public class AddUserDialog extends Activity {
	
	public 	EditText			account,password;
	/**
	 * Built when the activity is constructed; onActivityResult asks its config for the SSO
	 * handler.
	 */
	public	UMSocialService		controller		= UMServiceFactory.getUMSocialService("meishi", RequestType.SOCIAL);
	private TextView			toRegister;
	private LinearLayout	bindingQQ;
	private LinearLayout	bindingSina;
	private SharedPreferencesHelper	helper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.add_user_dialog);
		
		helper		= new SharedPreferencesHelper(this, "eatToLiveHealthy");
		bindingQQ 	= (LinearLayout) findViewById(R.id.binding_qq);
		bindingSina = (LinearLayout) findViewById(R.id.binding_sina);
		toRegister	= (TextView) findViewById(R.id.to_register);
		account		= (EditText) findViewById(R.id.account);
		password	= (EditText) findViewById(R.id.password);
		
		toRegister.setOnClickListener(new LToRegisterListener(this));
		// setFlags replaces the whole flag set, so anti-aliasing is switched back on in the next
		// line after the underline is set.
		toRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		toRegister.getPaint().setAntiAlias(true);
		findViewById(R.id.login).setOnClickListener(new AULoginListener(this));
		bindingQQ.setOnClickListener(new AUBindingQQListener(this));
		bindingSina.setOnClickListener(new AUBindingSinaListener(this));
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AddUserDialog.this.finish();
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * mDialog serves as the dialog's context. The confirm button's handler is empty, and the
	 * dialog still closes because an AlertDialog button dismisses it by default.
	 */
	public void showDialog(AddUserDialog mDialog, String msg){
		new AlertDialog.Builder(mDialog)
		.setTitle("提示")
		.setMessage(msg)
		.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}
	
	private void unregisterIntentReceivers() {

	}
	
	@Override
	public void finish() {
		// Set before super.finish so that result 3 reaches the caller whether the close button or
		// a child's result code 2 ended the screen.
		this.setResult(Users.ADD_RESULTCODE);
		super.finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler h = controller.getConfig().getSinaSsoHandler(); 
		// When the handler is null, request 64132 falls through to the result-code check like any
		// other request.
		if(h != null && requestCode == 64132){
			h.authorizeCallBack(requestCode, resultCode, data);
		} else {
			switch(resultCode){
			case 2:
				AddUserDialog.this.finish();
				break;
			}
		}
	}
}
