/*
 * Opens the SearchMain screen with its back flag set and the current dish title as the search
 * text, using request code 1 and a slide-in animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.search.SearchMain;

public class CToSearchListener implements View.OnClickListener {
	private Content mContent;

	public CToSearchListener(Content c) {
		mContent = c;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContent, SearchMain.class);
		intent.putExtra("isshowback", "true");
		intent.putExtra("search", mContent.content.getTitle());
		mContent.startActivityForResult(intent, 1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
