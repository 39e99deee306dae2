/*
 * Keeps ContentPic in step with its ViewPager: each selected page becomes currNum, which the left
 * and right buttons start from, and that page's title becomes playText.
 */
package com.caltarel.eat.content.listener;

import android.support.v4.view.ViewPager;
import android.util.Log;

import com.caltarel.eat.content.ContentPic;

/**
 * 详细内容页面图像页面切换监听器
 * @FileName: CPChangeListener.java 
 * @Package com.caltarel.eat.content.listener 
 */
public class CPChangeListener implements ViewPager.OnPageChangeListener {
	private static final String TAG = "Listener";
	private ContentPic mPic = null;
	public CPChangeListener(ContentPic pic){
		mPic = pic;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
				
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		mPic.currNum = position;
		// The position indexes list directly, so list must hold one item per page.
		mPic.playText = mPic.list.get(position).getTitle();
		if(position != 0 ||  position == (mPic.list.size() - 1)){
			mPic.playText = mPic.list.get(position).getTitle();
		}
		Log.i(TAG, "playText" + mPic.playText);
	}

}
