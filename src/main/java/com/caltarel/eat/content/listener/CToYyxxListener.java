/*
 * Opens the nutrition detail screen for a Content page on click, after logging an analytics event,
 * and passes the page's photo, title, combined heat text and nutrition string as extras.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContentYyxx;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 营养信息跳转监听
 * </p>
 */
public class CToYyxxListener implements View.OnClickListener{
	private Content mContent;

	public CToYyxxListener(Content content) {
		super();
		this.mContent = content;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent, "ContentPage", "Yyxx");
		Intent intent = new Intent(mContent,FooderContentYyxx.class);
		intent.putExtra("photo", mContent.content.getNewsPhoto());
		intent.putExtra("name", mContent.content.getTitle());
		// Heat and its description are joined with ";", so the receiver has to split on it; a null
		// part becomes the text "null".
		intent.putExtra("heat",mContent.content.getHeat()+";"+mContent.content.getHeatDesc());
		intent.putExtra("yyxx",mContent.yyxxStr);
		mContent.startActivityForResult(intent,1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
}
