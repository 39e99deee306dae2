/*
 * Opens the speech input dialog and then hides the soft keyboard, if a view has focus.
 */
package com.caltarel.eat.search.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.caltarel.eat.search.SearchMain;

/**
 * 语音搜索点击事件
 */
public class SayListener implements View.OnClickListener {

	private SearchMain mMain;

	public SayListener(SearchMain mMain) {
		this.mMain = mMain;
	}

	@Override
	public void onClick(View v) {
		mMain.showIatDialog();
		// The keyboard is hidden through the focused view's window token, so the step is skipped
		// when nothing has focus.
		if (mMain.getCurrentFocus() != null) {
			( (InputMethodManager) mMain.getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(
					mMain.getCurrentFocus()
							.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

}
