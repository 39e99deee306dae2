/*
 * Opens the entry whose position is stored as the clicked view's tag. A getIsMenu of "2" leads to
 * FooderContent by title, and anything else leads to Content by id.
 */
package com.caltarel.eat.search.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.search.SearchMain;

/**
 * 搜索列表的item的点击加载
 */
public class SMListItemClickListener implements View.OnClickListener {

	private SearchMain mSearch;

	public SMListItemClickListener(SearchMain mSearch) {
		this.mSearch = mSearch;
	}

	@Override
	public void onClick(View v) {
		String tag = "" + v.getTag();
		// String and Integer tags both parse here. A missing or non-numeric tag throws
		// NumberFormatException.
		int position = Integer.parseInt(tag);

		// The position indexes mSearch.list, so the tag is correct only while that list matches
		// the order of the rows.
		if ("2".equals(mSearch.list.get(position).getIsMenu())) { // 分类
			String title = "" + mSearch.list.get(position).getTitle();

			Intent intent = new Intent(mSearch, FooderContent.class);
			intent.putExtra("title", title);
			mSearch.startActivityForResult(intent, 1);
			mSearch.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		} else { // 食谱
			String meishi_id = "" + mSearch.list.get(position).getId();

			Intent intent = new Intent(mSearch, Content.class);
			intent.putExtra("meishi_id", meishi_id);
			mSearch.startActivityForResult(intent, 1);
			mSearch.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
		
	}

}
