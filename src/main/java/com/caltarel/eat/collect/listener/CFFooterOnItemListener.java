/*
 * Handles clicks on the food favourites list in Collect. The footer view loads the next page, and
 * any other row opens that food's detail screen when the network is up.
 */
package com.caltarel.eat.collect.listener;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.task.CollectFooderTask;
import com.caltarel.eat.content.FooderContent;

public class CFFooterOnItemListener implements OnItemClickListener {

	private Collect mCollect;
	
	public CFFooterOnItemListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (mCollect.fooderFootView == view) {
			// The page and the load-more flag are set before execute(), so they are in place when
			// the task starts; e.g. page 1 becomes 2.
			mCollect.fooderPage ++;
			mCollect.fooderLoadMore = true;
			new CollectFooderTask(mCollect).execute();
			
		} else {
			if (mCollect.isNetWork(mCollect)) {
				Intent in = new Intent(mCollect,FooderContent.class);
				// The list position indexes fooderFav directly, and the content id and title
				// travel as extras to the detail screen.
				in.putExtra("cpId", mCollect.fooderFav.get(position).getContentId());
				in.putExtra("title", mCollect.fooderFav.get(position).getTitle());
				mCollect.startActivity(in);
				mCollect.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
				
			} else {
				Toast.makeText(mCollect, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
}
