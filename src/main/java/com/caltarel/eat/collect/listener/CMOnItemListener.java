/*
 * Opens the recipe content screen for a touched recipe favourite row. It uses the row index stored
 * in the view's tag and treats the release as a tap when x dropped by less than 5 since the press.
 */
package com.caltarel.eat.collect.listener;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.Toast;

import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.content.Content;

public class CMOnItemListener implements OnTouchListener {

	private Collect mCollect;
	float x, y, upx, upy;

	public CMOnItemListener(Collect collect) {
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
			// E.g. press at x=40 and release at x=38 gives 2 and opens the row; release at x=20
			// gives 20 and is ignored.
			if (x - upx < 5) {
				String position = ""+v.getTag();
				int pos = Integer.parseInt(position);
				if (mCollect.isNetWork(mCollect)) {
					Intent in = new Intent(mCollect,Content.class);
					in.putExtra("type", "不");
					in.putExtra("meishi_id", mCollect.menuFav.get(pos).getContentId());
					mCollect.startActivity(in);
				} else {
					Toast.makeText(mCollect, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
				}
			}
		}
		// Consumes every touch event, so the row's click handling is bypassed.
		return true;
	}

}
