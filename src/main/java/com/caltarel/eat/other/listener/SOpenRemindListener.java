/*
 * Holds the Setting activity for a click handler whose body is empty, so a tap does nothing.
 */
package com.caltarel.eat.other.listener;

import android.view.View;

import com.caltarel.eat.other.Setting;

public class SOpenRemindListener implements View.OnClickListener {

	private Setting mSetting;
	
	public SOpenRemindListener(Setting mSetting) {
		this.mSetting = mSetting;
	}
	
	@Override
	public void onClick(View v) {
		
	}

}
