/*
 * Handles taps on the DishesContent comment list; only a tap on the footer view does anything, and
 * it requests the next page of comments.
 */
package com.caltarel.eat.showdishes.listener;

import android.view.View;
import android.widget.AdapterView;

import com.caltarel.eat.showdishes.DishesContent;
import com.caltarel.eat.showdishes.task.CommentListTask;

public class CommentItemListener implements AdapterView.OnItemClickListener{
	private DishesContent	mContent;

	
	public CommentItemListener(DishesContent dishesContent){
		this.mContent = dishesContent;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {
		// The load-more flag and page counter are updated on the activity before the task is
		// launched with it; taps on real comment rows are ignored.
		if(view == mContent.footview){
			//加载更多
			mContent.isMoreLoad = true;
        	mContent.curPage ++;
			new CommentListTask(mContent).execute();
        }
	}
}
