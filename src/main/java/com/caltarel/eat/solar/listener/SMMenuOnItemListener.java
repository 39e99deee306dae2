/*
 * Handles clicks in the recipe list. The footer row raises menuPage, sets menuLoadMore and runs
 * SMMenuListTask for the next page. Any other row opens Content with the item's id under
 * "meishi_id".
 */
package com.caltarel.eat.solar.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.task.SMMenuListTask;
import com.umeng.analytics.MobclickAgent;

/**
 * @function 菜谱子菜单点击事件
 */
public class SMMenuOnItemListener implements AdapterView.OnItemClickListener {
	private SolarMenu mMenu;
	public SMMenuOnItemListener(SolarMenu menu){
		mMenu = menu;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mMenu.menuFootView == view){
			// Reads menuList.get(0), so the list must hold at least one item when the footer is
			// clicked.
			MobclickAgent.onEvent(mMenu, "Solar_term_food", "load_more_"+mMenu.menuList.get(0).getT());
			// Updated before execute() so the task starts with the new page number.
			mMenu.menuPage=mMenu.menuPage+1;
			mMenu.menuLoadMore=true;
			new SMMenuListTask(mMenu).execute();
		}else{
			Intent it = new Intent(mMenu,Content.class);
			// The click position is used directly as the menuList index.
			it.putExtra("meishi_id", mMenu.menuList.get(position).getId());
			mMenu.startActivity(it);
			mMenu.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
		}
		
	}

}
