package com.caltarel.eat.content.listener;

import android.view.View;

import com.caltarel.eat.content.ContentPic;

/**
 * viewpager从右向左滑动处理
 * @FileName: CPToLeftListener.java 
 * @Package com.caltarel.eat.content.listener 
 */
public class CPToLeftListener implements View.OnClickListener {
	
	private ContentPic mPic = null;
	
	public CPToLeftListener(ContentPic pic){
		mPic = pic;
	}

	@Override
	public void onClick(View v) {
		// Steps back one page, e.g. currNum 4 gives 3. The first page is re-selected unchanged.
		if(mPic.currNum > 0)
			mPic.currNum--;
		
		mPic.viewPager.setCurrentItem(mPic.currNum);
	}

}
