/*
 * Click handler that closes the ShowDishes activity it was built with.
 */
package com.caltarel.eat.showdishes.listener;

import android.view.View;

import com.caltarel.eat.showdishes.ShowDishes;

public class BackListener implements View.OnClickListener{
	private ShowDishes 	mDishes;
	
	public BackListener(ShowDishes dishes){
		this.mDishes = dishes;
	}
	
	/**
	 * 点击后退执行的方法，关闭本Activity。
	 */
	@Override
	public void onClick(View v) {
		mDishes.finish();
	}

}
