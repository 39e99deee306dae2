/*
 * One touch listener is shared by item views of the good, general and bad lists. On press it
 * records the start point. On release it decides between tap and drag, reads the view's tag to
 * find the row and its list, and opens that row's detail screen. The start and end points live in
 * fields that every event overwrites, so each gesture is judged only against the latest press seen
 * by this instance.
 */
package com.caltarel.eat.menu.listener;

import android.content.Intent;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.menu.ContentMenu;

/**
 * 多吃、少吃、忌口条目触摸事件
 * 
 *
 */
public class CMAllOnItemListener implements View.OnTouchListener {

	/**
	 * Start point of the current gesture, written on ACTION_DOWN and read on the next ACTION_UP.
	 */
	float x = 0;
	float y = 0;

	float upx = 0;
	float upy = 0;

	private static final String TAG = "Listener";
	private ContentMenu mMenu;

	public CMAllOnItemListener(ContentMenu menu) {
		mMenu = menu;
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

			// dy is the vertical travel from down to up and dx the horizontal travel, both signed
			// until Math.abs below.
			float dy = y - upy;
			float dx = x - upx;
			Log.i(TAG, dy + "    " + dx);

			// The release counts as a tap unless it was mostly vertical. For dy=10, dx=1 the
			// difference is 9, which is not below 2, so false is returned and the list keeps the
			// drag. For dy=1, dx=8 it is -7, so even a sideways swipe counts as a tap.
			if (Math.abs(dy) - Math.abs(dx) < 2) {
				// 标签格式："位置;类型"
				String[] tags = ("" + v.getTag()).split(";");
				int position = Integer.parseInt(tags[0]);
				int type = Integer.parseInt(tags[1]);

				// The type picks the list: 1 is goodMenu, 2 is generalMenu, 3 is badMenu. Any
				// other type opens nothing but still consumes the event.
				if (1 == type) {// 多吃

					if ("1".equals(mMenu.goodMenu.get(position).getIsMenu())) {
						Intent intent = new Intent(mMenu, Content.class);
						intent.putExtra("type", "多");
						intent.putExtra("meishi_id", mMenu.goodMenu.get(position).getId());
						mMenu.startActivity(intent);
					} else if ("2".equals(mMenu.goodMenu.get(position).getIsMenu())) {
						Intent intent = new Intent(mMenu, FooderContent.class);
						intent.putExtra("cpId", mMenu.goodMenu.get(position).getId());
						intent.putExtra("title", mMenu.goodMenu.get(position).getTitle());
						mMenu.startActivity(intent);
						mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
					}
				} else if (2 == type) {// 少吃

					if ("1".equals(mMenu.generalMenu.get(position).getIsMenu())) {
						Intent intent = new Intent(mMenu, Content.class);
						intent.putExtra("type", "少");
						intent.putExtra("meishi_id", mMenu.generalMenu.get(position).getId());
						mMenu.startActivity(intent);
					} else if ("2".equals(mMenu.generalMenu.get(position).getIsMenu())) {
						Intent intent = new Intent(mMenu, FooderContent.class);
						intent.putExtra("cpId", mMenu.generalMenu.get(position).getId());
						intent.putExtra("title", mMenu.generalMenu.get(position).getTitle());
						mMenu.startActivity(intent);
						mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
					}
				} else if (3 == type) {// 忌口

					if ("1".equals(mMenu.badMenu.get(position).getIsMenu())) {
						Intent intent = new Intent(mMenu, Content.class);
						intent.putExtra("type", "不");
						intent.putExtra("meishi_id", mMenu.badMenu.get(position).getId());
						mMenu.startActivity(intent);
					} else if ("2".equals(mMenu.badMenu.get(position).getIsMenu())) {
						Intent intent = new Intent(mMenu, FooderContent.class);
						intent.putExtra("cpId", mMenu.badMenu.get(position).getId());
						intent.putExtra("title", mMenu.badMenu.get(position).getTitle());
						mMenu.startActivity(intent);
						mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
					}
				}
			} else {
				return false;
			}
		}
		// Returning true for ACTION_DOWN is what makes Android deliver the later ACTION_UP to this
		// listener.
		return true;
	}
}
