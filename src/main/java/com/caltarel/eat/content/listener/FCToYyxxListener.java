/*
 * Opens the nutrition detail screen for a food page. It packs the image, name, heat text and
 * nutrition string into a bundle under the same keys that CToYyxxListener passes as extras.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.content.FooderContentYyxx;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 跳转到营养信息监听
 * </p>
 */
public class FCToYyxxListener implements View.OnClickListener{
	private FooderContent mContent;

	public FCToYyxxListener(FooderContent f) {
		this.mContent = f;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent, "Shicai_content_page","yyxx");
		Intent intent = new Intent(mContent,FooderContentYyxx.class);
		Bundle bundle  = new Bundle();
		bundle.putString("photo", mContent.shicai.getImg());
		bundle.putString("name",mContent.name);
		// Heat and its word are joined by ";", so 120 and a word give "120;word"; a null part
		// turns into "null".
		bundle.putString("heat",mContent.shicai.getHeat()+";"+mContent.shicai.getHeatWord());
		bundle.putString("yyxx",mContent.yyxxStr);
		intent.putExtras(bundle);
		mContent.startActivityForResult(intent,1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
}
