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
		// Only on the last page (currNum + 1 == allNum) does this step back one, e.g. allNum 5 and
		// currNum 4 gives 3. Otherwise currNum is re-selected unchanged.
		if(mPic.currNum +1 == mPic.allNum)
			mPic.currNum--;
		
		mPic.viewPager.setCurrentItem(mPic.currNum);
	}

}
