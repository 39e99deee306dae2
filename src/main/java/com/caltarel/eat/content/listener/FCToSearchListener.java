/*
 * Opens the search screen for the current food's name after logging an analytics event, with a
 * string flag that tells the search screen to show its back button.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.search.SearchMain;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 搜索截访
 * </p>
 */
public class FCToSearchListener implements View.OnClickListener{
	private FooderContent mContent;
	public FCToSearchListener(FooderContent c){
		this.mContent = c;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent, "shicai_content_page", "search");
		Intent intent = new Intent(mContent,SearchMain.class);
		intent.putExtra("isshowback", "true");
		intent.putExtra("search", mContent.name);
		// overridePendingTransition has to follow the startActivity call directly to replace the
		// default animation.
		mContent.startActivityForResult(intent, 1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
}
