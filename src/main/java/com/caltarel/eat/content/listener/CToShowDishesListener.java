/*
 * Logs a ContentPage analytics event and opens ShowDishes for the current dish, passing the static
 * Content.meishi_id and the dish title, with request code 1 and a slide-in animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.showdishes.ShowDishes;
import com.umeng.analytics.MobclickAgent;

//跳转到所有菜谱的监听
public class CToShowDishesListener implements View.OnClickListener {

	private Content mContent;
	public CToShowDishesListener(Content content) {
		mContent = content;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent,"ContentPage","ViewOthers");
		Intent intent = new Intent(mContent, ShowDishes.class);
		intent.putExtra("id", Content.meishi_id);
		intent.putExtra("title", mContent.content.getTitle());
		mContent.startActivityForResult(intent, 1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
