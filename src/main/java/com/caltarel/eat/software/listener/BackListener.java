/*
 * Click listener that closes the given recommendation activity; it is used for the back view.
 */
package com.caltarel.eat.software.listener;

import android.view.View;

import com.caltarel.eat.software.SoftWareRecommend;

/**
 * 返回监听器
 */
public class BackListener implements View.OnClickListener {
	private SoftWareRecommend mRecommend;

	public BackListener(SoftWareRecommend mRecommend) {
		this.mRecommend = mRecommend;
	}

	@Override
	public void onClick(View v) {
		mRecommend.finish();
	}
}
