/*
 * Logs a ContentPage analytics event, then sends a user with no stored username to AddUserDialog,
 * and otherwise opens UploadMenus for the current dish with its id and title, request code 1 and a
 * slide-in animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.showdishes.UploadMenus;
import com.caltarel.eat.user.AddUserDialog;
import com.umeng.analytics.MobclickAgent;

//跳转到上传自己菜谱监听
public class CToUploadMenuListener implements View.OnClickListener {

	private Content mContent;

	public CToUploadMenuListener(Content content) {
		mContent = content;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent,"ContentPage","UploadMy");
		String username = mContent.helper.getValue("username");
		// Null and empty usernames both count as not logged in; the login screen is started with
		// no result code and no animation.
		if (null == username || "".equals(username)) {
			Intent intent = new Intent(mContent,
					AddUserDialog.class);
			mContent.startActivity(intent);
		}else {
			Intent intent = new Intent(mContent, UploadMenus.class);
			intent.putExtra("id", Content.meishi_id);
			intent.putExtra("title", mContent.content.getTitle());
			mContent.startActivityForResult(intent, 1);
			mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
			
		}
	}

}
