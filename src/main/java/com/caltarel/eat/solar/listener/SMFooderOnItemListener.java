/*
 * Handles clicks in the ingredient list. The footer row asks for the next page by raising
 * fooderPage, setting fooderLoadMore and running SMFooderListTask. Any other row opens
 * FooderContent with that item's id and title.
 */
package com.caltarel.eat.solar.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.task.SMFooderListTask;
import com.umeng.analytics.MobclickAgent;

/**
 * @function 食材子菜单点击事件
 */
public class SMFooderOnItemListener implements AdapterView.OnItemClickListener {
	
	private SolarMenu mMenu;
	public SMFooderOnItemListener(SolarMenu menu){
		mMenu = menu;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The footer is matched by identity. Its analytics label uses the first item's getT(), so
		// fooderList must not be empty here.
		if(mMenu.fooderFootView == view){
			MobclickAgent.onEvent(mMenu, "Solar_term_food", "load_more_"+mMenu.fooderList.get(0).getT());
			// Page and flag are set before execute() so they are in place when the task starts.
			mMenu.fooderPage=mMenu.fooderPage+1;
			mMenu.fooderLoadMore=true;
			new SMFooderListTask(mMenu).execute();
		}else{
			Intent it = new Intent(mMenu,FooderContent.class);
			// The click position is used directly as the fooderList index.
			it.putExtra("cpId", mMenu.fooderList.get(position).getId());
			it.putExtra("title", mMenu.fooderList.get(position).getTitle());
			mMenu.startActivity(it);
			mMenu.overridePendingTransition(R.anim.push_left_in,R.anim.hold);
		}
	}

}
