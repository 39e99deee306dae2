/*
 * Sends a user with no stored name to login, and a logged-in user with no stored constitution
 * result to the constitution test; when both values are present, the click does nothing.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.user.AddUserDialog;

/**
 * <p>
 * 体质测试或登录跳转
 * </p>
 */
public class FCToTestOrLoginListener implements View.OnClickListener{
	private FooderContent mContent;
	public FCToTestOrLoginListener(FooderContent c ){
		this.mContent= c;
	}
	@Override
	public void onClick(View v) {
		String usename= mContent.helper.getValue("username");
		if(usename == null || "".equals(usename)){
			Intent intent = new Intent(mContent,AddUserDialog.class);
			// Login is started without a request code, so no result comes back to this screen.
			mContent.startActivity(intent);
		}else{
			String habitus = mContent.helper.getValue("habitu");
			if(habitus == null || "".equals(habitus)){
				Intent intent = new  Intent(mContent,TestHabitus.class);
				intent.putExtra("name", usename);
				mContent.startActivityForResult(intent,1);
			}
		}
	}
}
