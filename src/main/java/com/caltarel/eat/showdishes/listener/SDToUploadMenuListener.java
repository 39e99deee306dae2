/*
 * Click handler that logs an analytics event and opens UploadMenus, passing the current id and
 * title from ShowDishes.
 */
package com.caltarel.eat.showdishes.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.showdishes.ShowDishes;
import com.caltarel.eat.showdishes.UploadMenus;
import com.umeng.analytics.MobclickAgent;

public class SDToUploadMenuListener implements View.OnClickListener{
	private ShowDishes	mDishes;
	
	public SDToUploadMenuListener(ShowDishes dishes){
		this.mDishes = dishes;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mDishes, "ContentPage","UploadMy");
		Intent intent = new Intent(mDishes, UploadMenus.class);
		intent.putExtra("id", mDishes.id);
		intent.putExtra("title", mDishes.title);
		// Started for a result with request code 1, with the new screen sliding in from the left
		// while the current one holds.
		mDishes.startActivityForResult(intent, 1);
		mDishes.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
}
