/*
 * Deletes a food favourite from Collect's shared list when its delete button is clicked, then
 * refreshes the food adapter.
 */
package com.caltarel.eat.collect.listener;

import android.view.View;
import android.view.View.OnClickListener;

import com.caltarel.eat.collect.Collect;

public class CFDeleteItemListener implements OnClickListener {

	private Collect mCollect;
	
	public CFDeleteItemListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onClick(View v) {
		// The tag must hold the row index; a tag that is not an integer string makes parseInt
		// throw.
		int position = Integer.parseInt(""+v.getTag());
		mCollect.fooderFav.remove(position);
		mCollect.mFooderAdapter.notifyDataSetChanged();
}
}
