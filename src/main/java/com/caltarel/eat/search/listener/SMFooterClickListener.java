/*
 * Handles taps on the search result list. A tap on the footer view loads the next page through
 * ContentNetSearchTask, and any other row opens a category screen or a recipe screen for the entry
 * at that position.
 */
package com.caltarel.eat.search.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.search.task.ContentNetSearchTask;

/**
 * 通过footer加载更多
 */
public class SMFooterClickListener implements AdapterView.OnItemClickListener {

	private SearchMain mSearch;

	public SMFooterClickListener(SearchMain mSearch) {
		this.mSearch = mSearch;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// curPage is incremented before the task starts, and IsLoadMore marks that results are
		// added rather than replacing the list.
		if (view == mSearch.footview) {
			mSearch.curPage++;
			mSearch.IsLoadMore = true;
			new ContentNetSearchTask(mSearch).execute();
		} else {
			// getIsMenu "2" sends the title to FooderContent, and any other value sends the id to
			// Content as meishi_id. Both start for request code 1 with the same slide animation.
			if ("2".equals(mSearch.list.get(position).getIsMenu())) { // 分类
				String title = "" + mSearch.list.get(position).getTitle();

				Intent intent = new Intent(mSearch, FooderContent.class);
				intent.putExtra("title", title);
				mSearch.startActivityForResult(intent, 1);
				mSearch.overridePendingTransition(R.anim.push_left_in,
						R.anim.hold);
			} else { // 食谱
				String meishi_id = "" + mSearch.list.get(position).getId();

				Intent intent = new Intent(mSearch, Content.class);
				intent.putExtra("meishi_id", meishi_id);
				mSearch.startActivityForResult(intent, 1);
				mSearch.overridePendingTransition(R.anim.push_left_in,
						R.anim.hold);
			}
			
		}
	}

}
