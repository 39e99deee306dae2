package com.caltarel.eat.content.listener;

import android.view.View;

import com.caltarel.eat.content.ContentPic;

/**
 * viewpager从左向右滑动处理
 * @FileName: CPToRightListener.java 
 * @Package com.caltarel.eat.content.listener 
 */
public class CPToRightListener implements View.OnClickListener {
	private ContentPic mPic = null;
	public CPToRightListener(ContentPic pic){
		mPic = pic;
	}

	@Override
	public void onClick(View v) {
		// Advances one page, e.g. currNum 0 becomes 1. The last page is re-selected unchanged.
		if(mPic.currNum +1 < mPic.allNum)
			mPic.currNum++;

		mPic.viewPager.setCurrentItem(mPic.currNum);
	}

}
