/*
 * Logs a play-sound analytics event for the big-image page, then has the ContentPic screen run
 * synthetizeInSilence.
 */
package com.caltarel.eat.content.listener;

import android.view.View;

import com.caltarel.eat.content.ContentPic;
import com.umeng.analytics.MobclickAgent;

/**
 * 图像详细页面播放文本
 * @FileName: CPPlayTextListener.java 
 * @Package com.caltarel.eat.content.listener 
 */
public class CPPlayTextListener implements View.OnClickListener {
	
	private ContentPic mPic = null;
	public CPPlayTextListener(ContentPic pic){
		mPic = pic;
	}

	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mPic, "BigImgLooking","PlaySound");
		mPic.synthetizeInSilence();
	}

}
