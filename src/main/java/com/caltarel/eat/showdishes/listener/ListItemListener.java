/*
 * Handles taps on the ShowDishes list: the footer view loads the next page through ShowDishesTask,
 * and any other row opens DishesContent for that entry.
 */
package com.caltarel.eat.showdishes.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.R;
import com.caltarel.eat.showdishes.DishesContent;
import com.caltarel.eat.showdishes.ShowDishes;
import com.caltarel.eat.showdishes.task.ShowDishesTask;
import com.umeng.analytics.MobclickAgent;

public class ListItemListener implements AdapterView.OnItemClickListener{
	private ShowDishes mDishes;
	
	public ListItemListener(ShowDishes dishes){
		this.mDishes = dishes;
	}
	/**
	 *菜谱列表的点击事件，点击进入菜谱的一项的详情
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(mDishes.footView == view){
			//加载更多
			MobclickAgent.onEvent(mDishes, "ViewUploadPage","LoadMore");
			// The load-more flag and page counter are set on the activity before the task is
			// launched with it.
			mDishes.IsLoadMore = true;
        	mDishes.curPage ++;
			new ShowDishesTask(mDishes).execute();		}else{
			Intent intent = new Intent(mDishes,DishesContent.class);
			// The detail screen receives this page's id plus the tapped entry's id and pid, and is
			// started with request code 2.
			intent.putExtra("id", mDishes.id);
			intent.putExtra("cmid", mDishes.list.get(position).getId());
			intent.putExtra("pid", mDishes.list.get(position).getPid());
			mDishes.startActivityForResult(intent, 2);
			mDishes.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
	}

}
