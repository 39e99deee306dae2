/*
 * Handles clicks on the recipe favourites list. The footer view fetches the next page through
 * CollectMenuTask, and other rows open the recipe content screen when online.
 */
package com.caltarel.eat.collect.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.task.CollectMenuTask;
import com.caltarel.eat.content.Content;

public class CMFooterOnItemListener implements OnItemClickListener {

	private Collect mCollect;
	
	public CMFooterOnItemListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCollect.menuFootView == view) {
			// The page and the load-more flag are set before execute(); e.g. menuPage 1 becomes 2.
			mCollect.menuPage ++;
			mCollect.menuLoadMore = true;
			new CollectMenuTask(mCollect).execute();
			
		} else {
			if (mCollect.isNetWork(mCollect)) {
				Intent in = new Intent(mCollect, Content.class);
				in.putExtra("type", "不");
				// Only the content id and a fixed type extra are passed, with no title and no
				// transition animation, unlike the food list.
				in.putExtra("meishi_id", mCollect.menuFav.get(position).getContentId());
				mCollect.startActivity(in);
			} else {
				Toast.makeText(mCollect, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}
