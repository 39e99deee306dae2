/*
 * Does the same tab switch for recipes. It sets type to menu, highlights the recipe button, shows
 * only the recipe list and reloads recipe favourites from page 1.
 */
package com.caltarel.eat.collect.listener;

import android.graphics.Color;
import android.view.View;
import android.view.View.OnClickListener;

import com.caltarel.eat.R;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.task.CollectMenuTask;
import com.umeng.analytics.MobclickAgent;

public class CToMenuOnClickListener implements OnClickListener {

	private Collect mCollect;

	public CToMenuOnClickListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mCollect, "fav", "recipe");
		mCollect.type = "menu";
		mCollect.toMenu.setBackgroundResource(R.drawable.search_topbar_btn);
		mCollect.toFooder.setBackgroundDrawable(null);
		mCollect.toMenu.setTextColor(Color.WHITE);
		mCollect.toFooder.setTextColor(Color.argb(255, 153, 153, 153));
		mCollect.fooderList.setVisibility(View.GONE);
		mCollect.menuList.setVisibility(View.VISIBLE);
		// Both values are set before execute(), so they are in place when CollectMenuTask begins.
		mCollect.menuIsFirstLoad = true;
		mCollect.menuPage = 1;
		new CollectMenuTask(mCollect).execute();

	}

}
