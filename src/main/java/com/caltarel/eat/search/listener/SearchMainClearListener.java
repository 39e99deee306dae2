/*
 * Empties the search box when clicked.
 */
package com.caltarel.eat.search.listener;

import android.view.View;

import com.caltarel.eat.search.SearchMain;

public class SearchMainClearListener implements View.OnClickListener {

	private SearchMain mMain;

	public SearchMainClearListener(SearchMain mMain) {
		this.mMain = mMain;
	}

	@Override
	public void onClick(View view) {
		mMain.searchText.setText("");
	}

}
