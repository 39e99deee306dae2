/*
 * Turns a touch on a food favourite row into an open action. The press position is stored, and on
 * release a small horizontal change opens the detail screen for the row index held in the view's
 * tag.
 */
package com.caltarel.eat.collect.listener;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.content.FooderContent;

public class CFOnItemListener implements OnTouchListener {
	private Collect mCollect;
	float x, y, upx, upy;

	public CFOnItemListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			x = event.getX();
			y = event.getY();
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			upx = event.getX();
			upy = event.getY();
			// Only x is compared: down at x=100 and up at x=97 gives 3 < 5 and opens the row,
			// while up at x=90 gives 10 and does nothing.
			if (x - upx < 5) {
				String position = ""+v.getTag();
				int pos = Integer.parseInt(position);
				if (mCollect.isNetWork(mCollect)) {
					Intent in = new Intent(mCollect,FooderContent.class);
					in.putExtra("cpId", mCollect.fooderFav.get(pos).getContentId());
					in.putExtra("title", mCollect.fooderFav.get(pos).getTitle());
					mCollect.startActivity(in);
					mCollect.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
				} else {
					Toast.makeText(mCollect, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Returning true consumes every event, so the row's own click handling never sees these
		// touches.
		return true;
	}

}
