/*
 * Drives MainActivity in Robolectric. Each bottom-bar ImageView is touched in turn, and the test
 * checks that the TabHost moves to the matching tag and that the touched icon shows its pressed
 * drawable while earlier ones revert. It then calls finishFromChild twice. The first exit dialog
 * is answered with the negative button, which keeps the activity open, and the second with the
 * positive button, which finishes it.
 */
package com.caltarel.eat.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.caltarel.eat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The bottom bar switches the tabs and their icons; back asks before leaving. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Sends a full press at (5,5): a DOWN, then an UP 50 ms later, both sharing the same down time
	 * t.
	 */
	static void touch(ImageView icon) {
		long t = SystemClock.uptimeMillis();
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		icon.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	/**
	 * Returns the resource id that the icon's current drawable was created from, as recorded by
	 * Robolectric's drawable shadow, so it can be compared with R.drawable ids.
	 */
	static int shown(ImageView icon) {
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void iconsSwitchTabsAndBackAsks() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ImageView[] icons = { main.users, main.collect, main.shopList, main.setting, main.search, main.home };
		String[] tags = { "users", "collect", "shopList", "setting", "search", "home" };
		int[] down = { R.drawable.index_members_down_icon, R.drawable.index_collect_down_icon, R.drawable.index_shop_down_icon,
				R.drawable.index_setting_down_icon, R.drawable.searchbtn_down, R.drawable.index_home_down_icon };
		for (int i = 0; i < icons.length; i++) {
			touch(icons[i]);
			assertEquals(tags[i], main.mTabHost.getCurrentTabTag());
			assertEquals(down[i], shown(icons[i]));
		}
		// The last icon touched is home, so users and search must be back on their normal
		// drawables; only the selected tab keeps its down icon.
		assertEquals(R.drawable.index_members_icon, shown(main.users));
		assertEquals(R.drawable.searchbtn, shown(main.search));

		// back on a tab closes the tab's activity, which finishes its parent (Activity.finishFromChild)
		main.finishFromChild(null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("退出程序？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idles the main looper so that work posted by the dialog button runs before isFinishing
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(main.isFinishing());
		main.finishFromChild(null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
