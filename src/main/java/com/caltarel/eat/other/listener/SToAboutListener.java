/*
 * Opens the About screen from Setting: logs an "aboutus" event under "setting", starts About for
 * result with request code 1, and then applies the push_left_in/hold slide to that launch.
 */
package com.caltarel.eat.other.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.other.About;
import com.caltarel.eat.other.Setting;
import com.umeng.analytics.MobclickAgent;

public class SToAboutListener implements View.OnClickListener {

	private Setting mSetting;
	
	public SToAboutListener(Setting mSetting) {
		this.mSetting = mSetting;
	}
	
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mSetting, "setting", "aboutus");
		// 转到关于页面
		Intent intent = new Intent(mSetting, About.class);
		mSetting.startActivityForResult(intent, 1);
		mSetting.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
