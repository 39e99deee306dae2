/*
 * Logs an analytics event, then opens AddMenu with request code 1. When AddMenuOkListener returns
 * result 3, ShoppingList reloads the list.
 */
package com.caltarel.eat.shoplist.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.shoplist.AddMenu;
import com.caltarel.eat.shoplist.ShoppingList;
import com.umeng.analytics.MobclickAgent;

public class ToAddMenuListener implements View.OnClickListener {

	private ShoppingList mList;
	
	public ToAddMenuListener(ShoppingList mList) {
		this.mList = mList;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mList,"shopping","add");
		Intent intent = new Intent(mList, AddMenu.class);
		mList.startActivityForResult(intent, 1);
		mList.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
