/*
 * Toggles the struck-through state of one item. It flips isSelected on the first entry whose name
 * matches, restyles the tapped row to match, then saves the whole titles list.
 */
package com.caltarel.eat.shoplist.listener;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.caltarel.eat.R;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.shoplist.ShoppingList;

public class PrefixClickListener implements View.OnClickListener {

	private static final String TAG = "Listener";
	private String name = "";
	private ShoppingList mList;

	public PrefixClickListener(ShoppingList mList,String name) {
		this.mList = mList;
		this.name = name;
	}

	@Override
	public void onClick(View v) {

		// i stays 0 when nothing matches or name is null, so the row is styled from entry 0 with
		// nothing toggled. titles must not be empty.
		int i = 0;

		for (int j = 0; j < mList.titles.size(); j++) {
			if (name != null && name.equals(mList.titles.get(j).getName())) {
				i = j;
				mList.titles.get(i).setIsSelected(!mList.titles.get(i).getIsSelected());
				// Only the first match is toggled, so entries that share the name keep their
				// state.
				break;
			}
		}
		
		// The tapped view must be a RelativeLayout whose child 0 is a LinearLayout with the dot
		// ImageView first, and whose child 1 is the strike-line ImageView.
		RelativeLayout relative = (RelativeLayout) v;
		LinearLayout linear = (LinearLayout) relative.getChildAt(0);
		ImageView dot = (ImageView)linear.getChildAt(0);
		ImageView delLine = (ImageView)relative.getChildAt(1);

		// Selected gives a light gray background, a gray dot and a red line. Unselected gives a
		// transparent background, a blue dot and a line with alpha 0.
		if (mList.titles.get(i).getIsSelected()) {
			linear.setBackgroundColor(Color.argb(255, 245, 245, 245));
			dot.setImageResource(R.drawable.smalldot_gray);
			delLine.setBackgroundColor(Color.argb(255, 201, 0, 0));
		} else {
			linear.setBackgroundColor(Color.TRANSPARENT);
			dot.setImageResource(R.drawable.smalldot_blue);
			delLine.setBackgroundColor(Color.argb(0, 0, 0, 0));
		}

		Log.i(TAG, "i=" + i + mList.titles.get(i).getIsSelected());
		
		TreatRom.write(mList.titles, "/data/data/com.caltarel.eat/shoppinglist.code");

	}
}
