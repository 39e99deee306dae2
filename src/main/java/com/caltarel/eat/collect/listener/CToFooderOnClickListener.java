/*
 * Switches Collect to the food tab. It logs an analytics event, restyles the two tab buttons,
 * swaps which list is visible and reloads the food favourites from page 1.
 */
package com.caltarel.eat.collect.listener;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.caltarel.eat.R;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.task.CollectFooderTask;
import com.umeng.analytics.MobclickAgent;

public class CToFooderOnClickListener implements OnClickListener {

	private Collect mCollect;

	public CToFooderOnClickListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mCollect, "fav", "shicai");
		mCollect.type = "fooder";
		mCollect.toFooder.setBackgroundResource(R.drawable.search_topbar_btn);
		mCollect.toMenu.setBackgroundDrawable(null);
		mCollect.toFooder.setTextColor(Color.WHITE);
		mCollect.toMenu.setTextColor(Color.argb(255, 153, 153, 153));
		mCollect.fooderList.setVisibility(View.VISIBLE);
		mCollect.menuList.setVisibility(View.GONE);
		// The page reset and the first-load flag are set before execute(), so both are in place
		// when CollectFooderTask begins.
		mCollect.fooderPage = 1;
		mCollect.fooderIsFirstLoad = true;
		new CollectFooderTask(mCollect).execute();

	}

}
