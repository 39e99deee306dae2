/*
 * Logs a "feedback" event for the setting screen, makes the feedback screen's back button visible,
 * then opens the Umeng feedback screen.
 */
package com.caltarel.eat.other.listener;

import android.view.View;

import com.caltarel.eat.other.Setting;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.UMFeedbackService;

public class SToFeedBackListener implements View.OnClickListener {
	
	private Setting mSetting;
	
	public SToFeedBackListener(Setting mSetting) {
		this.mSetting = mSetting;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mSetting, "setting", "feedback");
		UMFeedbackService.setGoBackButtonVisible();
		UMFeedbackService.openUmengFeedbackSDK(mSetting);
	}

}
