/*
 * Opens the search screen prefilled with the current food's name when "more" is clicked, after
 * logging an analytics event.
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
 * 查看更多列表
 * </p>
 */
public class FCLoadMoreListener implements View.OnClickListener{
	private FooderContent mContent;
	public FCLoadMoreListener(FooderContent c){
		this.mContent = c;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent, "shicai_content_page", "rel_news");
		Intent intent = new Intent(mContent,SearchMain.class);
		intent.putExtra("search", mContent.name);
		// The back-button flag is sent as the string "true", not as a boolean extra.
		intent.putExtra("isshowback","true");
		mContent.startActivityForResult(intent,1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
}
