/*
 * Click handler that closes the DishesContent activity it holds.
 */
package com.caltarel.eat.showdishes.listener;

import android.view.View;

import com.caltarel.eat.showdishes.DishesContent;

public class DishesContentBackListener implements View.OnClickListener{
	private DishesContent mContent;

	public DishesContentBackListener(DishesContent content){
		this.mContent = content;
	}
	
	@Override
	public void onClick(View v) {
		mContent.finish();
	}
	
}
