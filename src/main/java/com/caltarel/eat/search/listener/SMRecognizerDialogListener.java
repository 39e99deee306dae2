/*
 * Takes the text recognized from speech, puts it in the search box, records it in the saved search
 * history, and starts a fresh first-page search.
 */
package com.caltarel.eat.search.listener;

import com.iflytek.speech.RecognizerResult;
import com.iflytek.speech.SpeechError;
import com.iflytek.ui.RecognizerDialogListener;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.search.task.ContentNetSearchTask;

import java.util.ArrayList;

public class SMRecognizerDialogListener implements RecognizerDialogListener {

	private SearchMain mMian;

	public SMRecognizerDialogListener(SearchMain mMian) {
		this.mMian = mMian;
	}

	@Override
	public void onResults(ArrayList<RecognizerResult> results, boolean isLast) {
		StringBuilder builder = new StringBuilder();
		// The text parts of all results are joined in order into one query.
		for (RecognizerResult recognizerResult : results) {
			builder.append(recognizerResult.text);
		}
		mMian.searchText.setText(builder.toString());
		mMian.searchText.setSelection(mMian.searchText.length()); // 将光标移至最后

		// The stored history is a ";"-separated string. The new query is appended, and only the
		// last 10 split parts are kept.
		String searchList = mMian.helper.getValue("searchList");
		String str = searchList + builder.toString() + ";";
		String[] split = str.split(";");
		mMian.searchList.clear();
		String tmp = "";
		int start = 0;
		// For example, 12 stored entries plus the new one give 13 parts, so start is 3 and parts 3
		// to 12 remain. Empty parts still count toward the 10 but are not kept, so fewer may
		// remain.
		if (split.length > 10) {
			start = split.length - 10;
		}
		for (int i = start; i < split.length; i++) {
			if (!"".equals(split[i])) {
				mMian.searchList.add(split[i]);
				tmp += split[i] + ";";
			}
		}
		mMian.helper.putValue("searchList", tmp);

		// IsNewLoad and page 1 are set before the task runs, so it replaces the results instead of
		// adding to them.
		mMian.IsNewLoad = true;
		mMian.curPage = 1;
		new ContentNetSearchTask(mMian).execute();
	}

	@Override
	public void onEnd(SpeechError error) {
	}
}
