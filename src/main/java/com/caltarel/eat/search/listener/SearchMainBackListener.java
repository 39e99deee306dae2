/*
 * Closes the search screen when clicked.
 */
package com.caltarel.eat.search.listener;

import android.view.View;

import com.caltarel.eat.search.SearchMain;

public class SearchMainBackListener implements View.OnClickListener {

	private SearchMain mMain;

	public SearchMainBackListener(SearchMain mMain) {
		this.mMain = mMain;
	}

	@Override
	public void onClick(View view) {
		mMain.finish();
	}

}
