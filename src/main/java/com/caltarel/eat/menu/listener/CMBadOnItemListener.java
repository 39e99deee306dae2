/*
 * Handles clicks in the bad list. A click on the footer view asks for the next page, and a click
 * on any other row opens that row's detail screen.
 */
package com.caltarel.eat.menu.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.task.CMBadMenuTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 忌口listview条目点击事件
 * 
 *
 */
public class CMBadOnItemListener implements AdapterView.OnItemClickListener {

	private ContentMenu mMenu;

	public CMBadOnItemListener(ContentMenu menu) {
		mMenu = menu;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The page counter and badLoadMore are updated before CMBadMenuTask is started. The
		// analytics label reads t from the first row, so badMenu must hold at least one row when
		// the footer is clicked.
		if (mMenu.badFootView == view) {
			MobclickAgent.onEvent(mMenu, "shicai_zt", "load_more_"+mMenu.badMenu.get(0).getT());
			mMenu.badPage++;
			mMenu.badLoadMore = true;
			new CMBadMenuTask(mMenu).execute();
		}else{
			// position indexes badMenu directly, so list rows must map one to one onto it. isMenu
			// "1" opens Content with the "不" marker, "2" opens FooderContent with a slide-in
			// animation, and other values do nothing.
			if ("1".equals(mMenu.badMenu.get(position).getIsMenu())) {
				Intent intent = new Intent(mMenu, Content.class);
				intent.putExtra("type", "不");
				intent.putExtra("meishi_id", mMenu.badMenu.get(position).getId());
				mMenu.startActivity(intent);
			} else if ("2".equals(mMenu.badMenu.get(position).getIsMenu())) {
				Intent intent = new Intent(mMenu, FooderContent.class);
				intent.putExtra("cpId", mMenu.badMenu.get(position).getId());
				intent.putExtra("title", mMenu.badMenu.get(position).getTitle());
				mMenu.startActivity(intent);
				mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
			}
		}
	};

}
