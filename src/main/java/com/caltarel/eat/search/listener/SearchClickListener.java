/*
 * Runs a search for the trimmed text in the search box, or shows a toast when the text is empty. A
 * search hides the history list and the keyboard, starts page 1 of ContentNetSearchTask, then
 * saves the query to the last-10 history and refreshes or creates the history adapter.
 */
package com.caltarel.eat.search.listener;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.search.adapter.SearchAdapter;
import com.caltarel.eat.search.task.ContentNetSearchTask;

/**
 * 搜索的点击事件
 */
public class SearchClickListener implements View.OnClickListener {
	private static final String TAG = "Listener";
	private SearchMain mSearch;

	public SearchClickListener(SearchMain mSearch) {
		this.mSearch = mSearch;
	}

	@Override
	public void onClick(View v) {
		// "" + getText() turns the Editable into a String before trimming, so input of only spaces
		// counts as empty.
		String text = (mSearch.searchText.getText() + "").trim();
		if (text == null || "".equals(text)) {
			Toast.makeText(mSearch, "请输入关键字", Toast.LENGTH_SHORT).show();
		} else {
			mSearch.searchListView.setVisibility(View.GONE);
			String searchList = mSearch.helper.getValue("searchList");
			// The query is appended before trimming the history, the same way as in
			// SMRecognizerDialogListener.
			searchList = searchList + text + ";";
			if (mSearch.getCurrentFocus() != null) {
				((InputMethodManager) mSearch
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mSearch.getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
			}
			// The new-load flag and the first page are set before the task starts.
			mSearch.IsNewLoad = true;
			mSearch.curPage = 1;
			new ContentNetSearchTask(mSearch).execute();
			String[] split = searchList.split(";");
			mSearch.searchList.clear();
			String tmp = "";
			int start = 0;
			// Only the last 10 ";"-separated parts are kept. For 11 parts start is 1, and empty
			// parts are skipped.
			if (split.length > 10) {
				start = split.length - 10;
			}
			for(int i = start;i < split.length;i++){
				if(!"".equals(split[i])){
					mSearch.searchList.add(split[i]);
					tmp += split[i] + ";";
				}
			}
			mSearch.helper.putValue("searchList", tmp);
			// The adapter is created on the first search and bound to searchList. Later searches
			// only notify it, because searchList was refilled in place.
			if (mSearch.searchAdapter != null) {
				mSearch.searchAdapter.notifyDataSetChanged();
			} else {
				mSearch.searchAdapter = new SearchAdapter(mSearch,
						mSearch.searchList);
				mSearch.searchListView.setAdapter(mSearch.searchAdapter);
			}
		}
	}

}
