/*
 * Handles clicks in the good list. A click on the footer view asks for the next page, and a click
 * on any other row opens that row's detail screen when ContentMenu allows item clicks.
 */
package com.caltarel.eat.menu.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.task.CMGoodMenuTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 多吃listview条目点击事件
 * 
 * 
 */
public class CMGoodOnItemListener implements AdapterView.OnItemClickListener {

	private ContentMenu mMenu;

	public CMGoodOnItemListener(ContentMenu menu) {
		mMenu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Load-more is not gated by isItemClick. The page counter and goodLoadMore are updated
		// before CMGoodMenuTask starts, and the analytics label needs at least one row in
		// goodMenu.
		if (mMenu.goodFootView == view) {
			MobclickAgent.onEvent(mMenu, "shicai_zt", "load_more_"
					+ mMenu.goodMenu.get(0).getT());
			mMenu.goodPage++;
			mMenu.goodLoadMore = true;
			new CMGoodMenuTask(mMenu).execute();
		} else {
			// 仅在允许点击条目时跳转
			if (mMenu.isItemClick) {
				// Unlike the other lists, both targets start for a result with request code 1, so
				// their return reaches ContentMenu. position indexes goodMenu directly.
				if ("1".equals(mMenu.goodMenu.get(position).getIsMenu())) {
					Intent intent = new Intent(mMenu, Content.class);
					intent.putExtra("type", "多");
					intent.putExtra("meishi_id", mMenu.goodMenu.get(position).getId());
					mMenu.startActivityForResult(intent, 1);
				} else if ("2".equals(mMenu.goodMenu.get(position).getIsMenu())) {
					Intent intent = new Intent(mMenu, FooderContent.class);
					intent.putExtra("cpId", mMenu.goodMenu.get(position).getId());
					intent.putExtra("title", mMenu.goodMenu.get(position).getTitle());
					mMenu.startActivityForResult(intent, 1);
					mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
				}
			}
		}
	};

}
