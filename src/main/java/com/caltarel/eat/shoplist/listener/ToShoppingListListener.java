/*
 * Switches the highlight to the shopping-list tab, the reverse of ToAboutMenuListener, then
 * reloads through ShoppingListsTask. Unlike that tab, it logs no analytics event.
 */
package com.caltarel.eat.shoplist.listener;

import android.graphics.Color;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.shoplist.ShoppingList;
import com.caltarel.eat.shoplist.task.ShoppingListsTask;

public class ToShoppingListListener implements View.OnClickListener {

	private ShoppingList mList;
	
	public ToShoppingListListener(ShoppingList mList) {
		this.mList = mList;
	}
	@Override
	public void onClick(View v) {
		mList.toShopList.setBackgroundResource(R.drawable.search_topbar_btn);
		mList.toAboutMenu.setBackgroundDrawable(null);
		mList.toShopList.setTextColor(Color.WHITE);
		mList.toAboutMenu.setTextColor(Color.argb(0xff, 0x99, 0x99, 0x99));
		new ShoppingListsTask(mList).execute();
	}

}
