/*
 * Switches the highlight to the about-menu tab. It removes the shopping tab's background, gives
 * the about tab the button background and white text, grays the other tab's text to #999999, logs
 * an analytics event and runs AboutMenuTask.
 */
package com.caltarel.eat.shoplist.listener;

import android.graphics.Color;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.task.AboutMenuTask;
import com.umeng.analytics.MobclickAgent;

public class ToAboutMenuListener implements View.OnClickListener {

	private ShoppingList mList;
	
	public ToAboutMenuListener(ShoppingList mList) {
		this.mList = mList;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mList,"shopping","rel_news");
		mList.toShopList.setBackgroundDrawable(null);
		mList.toAboutMenu.setBackgroundResource(R.drawable.search_topbar_btn);
		mList.toAboutMenu.setTextColor(Color.WHITE);
		mList.toShopList.setTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
		new AboutMenuTask(mList).execute();
	}

}
