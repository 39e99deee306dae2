/*
 * Shows the about screen. It only inflates its layout and adds no behaviour of its own.
 */
package com.caltarel.eat.other;

import android.os.Bundle;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;

/**
 * 关于我们
 */
public class About extends ActivityBase {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
	}
}
