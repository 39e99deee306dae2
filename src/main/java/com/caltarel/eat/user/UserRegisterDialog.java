/*
 * Registration screen shown as a dialog. The email, password and user name fields are public, and
 * the register button, the login link and two binding rows get listeners that hold this activity.
 * A broadcast receiver for the auth action is registered in onCreate and released in onDestroy, so
 * the two calls must stay paired. An activity result goes to the SSO handler only for request code
 * 64132, and every other result is ignored.
 */
package com.caltarel.eat.user;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.user.listener.URBindingQQListener;
import com.caltarel.eat.user.listener.URBindingSinaListener;
import com.caltarel.eat.user.listener.URRegisterListener;
import com.caltarel.eat.user.listener.URToLoginListener;
import com.caltarel.eat.user.receiver.LoginAuthReceiver;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;

public class UserRegisterDialog extends Activity{
	
	private 		UMSocialService	controller	= UMServiceFactory.getUMSocialService("meishi", RequestType.SOCIAL);
	private LinearLayout	bindingQQ;
	private LinearLayout	bindingSina;
	private TextView 		toLogin;
	public	EditText		email,pwd,name;
	private	LoginAuthReceiver receiver	= null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.user_register);
		
		bindingQQ 	= (LinearLayout) findViewById(R.id.binding_qq);
		bindingSina = (LinearLayout) findViewById(R.id.binding_sina);
		toLogin		= (TextView) findViewById(R.id.to_login);
		email		= (EditText) findViewById(R.id.email);
		pwd	= (EditText) findViewById(R.id.pwd);
		name	= (EditText) findViewById(R.id.username);
		
		// As on the login screen, setFlags drops every other flag, so anti-aliasing is set again
		// after the underline.
		toLogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		toLogin.getPaint().setAntiAlias(true);
		toLogin.setOnClickListener(new URToLoginListener(this));
		findViewById(R.id.register).setOnClickListener(new URRegisterListener(this));
		bindingQQ.setOnClickListener(new URBindingQQListener(this));
		bindingSina.setOnClickListener(new URBindingSinaListener(this));
		registerIntentReceivers();
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				UserRegisterDialog.this.finish();
			}
		});
	}
	
	/**
	 * 注册intent广播接收器
	 */
	private void registerIntentReceivers() {
		receiver = new LoginAuthReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.tencent.auth.BROWSER");
		// RECEIVER_NOT_EXPORTED restricts delivery to broadcasts sent from within this app. The
		// receiver is kept in a field so that onDestroy unregisters the same instance.
		registerReceiver(receiver, filter, RECEIVER_NOT_EXPORTED);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null check skips unregistering when onCreate never reached the registration step.
		if(receiver!= null)
			unregisterIntentReceivers();
	}
	
	private void unregisterIntentReceivers() {
		unregisterReceiver(receiver);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	 
		super.onActivityResult(requestCode, resultCode, data);
		UMSsoHandler h = controller.getConfig().getSinaSsoHandler(); 
		// Unlike the login screen, no result code is acted on here, so result code 2 does not
		// close this screen.
		if(h != null){
			if(requestCode == 64132){
				h.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
