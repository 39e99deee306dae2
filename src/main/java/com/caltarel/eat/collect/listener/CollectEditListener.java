/*
 * Toggles delete mode on the favourites list of the current tab. The clicked view's tag records
 * the mode, every item's show-delete flag is set or cleared, the adapter is refreshed, and the
 * edit icon swaps between the edit and ok images.
 */
package com.caltarel.eat.collect.listener;

import android.view.View;
import android.view.View.OnClickListener;

import com.caltarel.eat.R;
import com.caltarel.eat.collect.Collect;

public class CollectEditListener implements OnClickListener {

	private Collect mCollect;
	
	public CollectEditListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onClick(View v) {
		String editString = ""+v.getTag();
		// Any tag other than the first label, including a null tag turned into the string "null",
		// takes the finishing branch.
		if ("编辑".equals(editString)) {
			// Any type other than "menu", including null, falls to the food list.
			if("menu".equals(mCollect.type)){
				for (int i = 0; i < mCollect.menuFav.size(); i++) {
					mCollect.menuFav.get(i).setShowDel(true);
				}
				// Skips the refresh when no adapter has been set yet.
				if (mCollect.mMenuAdapter!=null) {
					mCollect.mMenuAdapter.notifyDataSetChanged();
				}
			} else {
				for (int i = 0; i < mCollect.fooderFav.size(); i++) {
					mCollect.fooderFav.get(i).setShowDel(true);
				}
				if (mCollect.mFooderAdapter!=null) {
					mCollect.mFooderAdapter.notifyDataSetChanged();
				}
			}
			mCollect.edit.setImageResource(R.drawable.topbar_ok);
			v.setTag("完成");
		} else {
			if("menu".equals(mCollect.type)){
				for (int i = 0; i < mCollect.menuFav.size(); i++) {
					mCollect.menuFav.get(i).setShowDel(false);
				}
				if (mCollect.mMenuAdapter!=null) {
					mCollect.mMenuAdapter.notifyDataSetChanged();
				}
			} else {
				for (int i = 0; i < mCollect.fooderFav.size(); i++) {
					mCollect.fooderFav.get(i).setShowDel(false);
				}
				if (mCollect.mFooderAdapter!=null) {
					mCollect.mFooderAdapter.notifyDataSetChanged();
				}
			}
			mCollect.edit.setImageResource(R.drawable.topbar_edit);
			v.setTag("编辑");
		}
	}

}
