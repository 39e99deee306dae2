/*
 * Shows the clear button while the search box has text and hides it when the box is empty.
 */
package com.caltarel.eat.search.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.caltarel.eat.search.SearchMain;

public class SearchMainWatcher implements TextWatcher {

	private SearchMain mMain;

	public SearchMainWatcher(SearchMain mMain) {
		this.mMain = mMain;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The text is read from searchText rather than from s, and both callbacks below apply the
		// same visibility rule.
		String str = "" + mMain.searchText.getText();
		if(!"".equals(str)){
			mMain.clear.setVisibility(View.VISIBLE);
		}else{
			mMain.clear.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		String str = "" + mMain.searchText.getText();
		if(!"".equals(str)){
			mMain.clear.setVisibility(View.VISIBLE);
		}else{
			mMain.clear.setVisibility(View.GONE);
		}
	}

}
