/*
 * Opens the software recommendation screen from Setting: logs a "soft_tj" event under "setting",
 * starts SoftWareRecommend for result with request code 1, then applies the push_left_in/hold
 * slide to that launch.
 */
package com.caltarel.eat.other.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.other.Setting;
import com.caltarel.eat.software.SoftWareRecommend;
import com.umeng.analytics.MobclickAgent;

public class SToSoftListener implements View.OnClickListener {
	private Setting mSetting;
	
	public SToSoftListener(Setting mSetting) {
		this.mSetting = mSetting;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mSetting, "setting", "soft_tj");
		// 转到软件推荐页面
		Intent intent = new Intent(mSetting, SoftWareRecommend.class);
		mSetting.startActivityForResult(intent, 1);
		mSetting.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
