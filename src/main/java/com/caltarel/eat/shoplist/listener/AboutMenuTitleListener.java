/*
 * Opens the Content screen for the tapped view, passing its tag as meishi_id, with request code 1
 * and a slide-in animation.
 */
package com.caltarel.eat.shoplist.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.shoplist.ShoppingList;

public class AboutMenuTitleListener implements View.OnClickListener {

	private ShoppingList mList;
	
	public AboutMenuTitleListener(ShoppingList mList) {
		this.mList = mList;
	}
	@Override
	public void onClick(View v) {
		// A tag of "0" opens nothing. A null tag passes this check and is sent as the string
		// "null".
		if(!"0".equals(v.getTag())){
			Intent intent = new Intent(mList, Content.class);
			intent.putExtra("meishi_id", ""+v.getTag());
			mList.startActivityForResult(intent, 1);
			mList.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
		
	}

}
