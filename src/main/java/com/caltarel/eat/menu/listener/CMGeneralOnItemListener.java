/*
 * Handles clicks in the general list. A click on the footer view asks for the next page, and a
 * click on any other row opens that row's detail screen.
 */
package com.caltarel.eat.menu.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.task.CMGeneralMenuTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 少吃listview条目点击事件
 * 
 *
 */
public class CMGeneralOnItemListener implements AdapterView.OnItemClickListener {

	
	private ContentMenu mMenu;
	
	public CMGeneralOnItemListener(ContentMenu menu){
		mMenu = menu;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The page counter and generalLoadMore are updated before CMGeneralMenuTask is started.
		// The analytics label reads t from the first row, so generalMenu must hold at least one
		// row when the footer is clicked.
		if(mMenu.generalFootView == view){
			MobclickAgent.onEvent(mMenu, "shicai_zt", "load_more_"+mMenu.generalMenu.get(0).getT());
			mMenu.generalPage++;
			mMenu.generalLoadMore=true;
			new CMGeneralMenuTask(mMenu).execute();
		}else{
			// position indexes generalMenu directly, so list rows must map one to one onto it.
			// isMenu "1" opens Content with the "少" marker, "2" opens FooderContent with a
			// slide-in animation, and other values do nothing.
			if("1".equals(mMenu.generalMenu.get(position).getIsMenu())){
				Intent intent = new Intent(mMenu, Content.class);
				intent.putExtra("type", "少");
				intent.putExtra("meishi_id", mMenu.generalMenu.get(position).getId());
				mMenu.startActivity(intent);
			}else if("2".equals(mMenu.generalMenu.get(position).getIsMenu())){
				Intent intent = new Intent(mMenu,FooderContent.class);
				intent.putExtra("cpId", mMenu.generalMenu.get(position).getId());
				intent.putExtra("title", mMenu.generalMenu.get(position).getTitle());
				mMenu.startActivity(intent);
				mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
			}	
		}
		
	};

}
