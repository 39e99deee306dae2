/*
 * Click handler holding the UploadMenus activity it closes.
 */
package com.caltarel.eat.showdishes.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caltarel.eat.showdishes.UploadMenus;

public class UMBackListener implements View.OnClickListener{
	private UploadMenus mMenu;
	
	public UMBackListener(UploadMenus menu){
		this.mMenu = menu;
	}
	
	/**
	 * 点击后退执行的方法，先隐藏输入软键盘，然后关闭本Activity。
	 */
	@Override
	public void onClick(View v) {
		// getCurrentFocus is null when no view has focus, and its window token is needed to hide
		// the keyboard, so the check guards that call.
		if(mMenu.getCurrentFocus()!=null){
			InputMethodManager mInput = (InputMethodManager) mMenu.getSystemService(Context.INPUT_METHOD_SERVICE);
			mInput.hideSoftInputFromWindow(mMenu.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		mMenu.finish();
	}

}
