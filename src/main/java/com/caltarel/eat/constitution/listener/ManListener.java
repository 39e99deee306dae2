/*
 * Handles a click on the male option of the test. It stores "男" as mHabitus.sex, gives the male
 * button the selected style and white text, and resets the female button to the unselected style.
 * It then rebuilds the question data with buildData(false, "2") and redraws the page.
 */
package com.caltarel.eat.constitution.listener;

import android.graphics.Color;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;

public class ManListener implements View.OnClickListener{
	
	private TestHabitus mHabitus;
	
	public ManListener(TestHabitus mHabitus) {
		this.mHabitus = mHabitus;
	}
	
	@Override
	public void onClick(View v) {
		// Result1Listener refuses answers while sex is empty, so this click also unlocks
		// answering.
		mHabitus.sex = "男";
		mHabitus.linearMan.setBackgroundResource(R.drawable.blue_full_button);
		mHabitus.iconMan.setImageResource(R.drawable.icon_man_down);
		mHabitus.textMan.setTextColor(Color.WHITE);
		
		mHabitus.linearWoman.setBackgroundResource(R.drawable.drawable_button);
		mHabitus.iconWoman.setImageResource(R.drawable.icon_woman);
		mHabitus.textWoman.setTextColor(Color.argb(255, 153, 153, 153));
        
        mHabitus.buildData(false, "2");
        mHabitus.buildPage();
	}
	
}
