/*
 * Exercises the solar-term topic screens against StubServer. SolarMenu loads a topic's title,
 * description and two lists, and grows each list through its footer row. It opens tapped rows,
 * ignores swiped rows, shares, and offers a reload after a failed load. SolarViewPage pages its
 * pictures and hides or shows its top bar. The helpers idle the main looper, poll for conditions
 * set by background loads, and send synthetic taps or swipes.
 */
package com.caltarel.eat.solar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.solar.listener.SMToTestOrLoginListener;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.controller.UMSocialService;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SolarTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/**
	 * Idles the main looper once, then polls up to 200 times at 50 ms (about 10 s), idling after
	 * each sleep so results posted from background threads are delivered. It fails if the
	 * condition still does not hold.
	 */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * The list progress bar turning GONE marks the end of a load; in the reload test it also
	 * follows a failed one.
	 */
	static void waitDone(final Activity a) throws InterruptedException {
		waitFor(() -> a.findViewById(R.id.list_pb).getVisibility() == View.GONE);
	}

	/**
	 * Sends a down and an up 50 ms apart at the same y. Equal x values make a tap, and different
	 * ones make a horizontal swipe.
	 */
	static void touch(View v, float downX, float upX) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, downX, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, upX, 10, 0));
	}

	@Test
	public void solarMenuLoadsTopicPagesEachListOpensRowsAndShares() throws Exception {
		SolarMenu m = Robolectric.buildActivity(SolarMenu.class,
				new Intent().putExtra("zt", "1").putExtra("share_img", "http://static.cookbook.example/images/t_daxue.png")).setup().get();
		waitDone(m);
		assertEquals("大雪进补", ((TextView) m.findViewById(R.id.big_title)).getText().toString());
		assertTrue(((TextView) m.findViewById(R.id.desc)).getText().length() > 0);
		assertEquals(3, m.fooderList.size());
		assertEquals(3, m.menuList.size());
		for (Menu x : m.menuList) {
			List<String> tags = Arrays.asList(x.getHabitus().split(";"));
			// Each menu's habitus string is split on ';' and must hold no repeated tag; the
			// habitus itself is the assertion's failure message.
			assertEquals(x.getHabitus(), tags.size(), new HashSet<String>(tags).size());
		}
		assertEquals(1, m.fooderListView.getFooterViewsCount());
		assertEquals(1, m.menuListView.getFooterViewsCount());

		// With three rows loaded the footer sits at position 3. Clicking it brings the food list
		// to four rows and removes that footer, while the menu list keeps its own.
		m.fooderListView.performItemClick(m.fooderFootView, 3, 0);
		waitDone(m);
		assertEquals(4, m.fooderList.size());
		assertEquals(0, m.fooderListView.getFooterViewsCount());
		assertEquals(1, m.menuListView.getFooterViewsCount());

		m.menuListView.performItemClick(m.menuFootView, 3, 0);
		waitDone(m);
		assertEquals(5, m.menuList.size());
		assertEquals(5, m.menuListView.getAdapter().getCount());
		assertEquals(0, m.menuListView.getFooterViewsCount());

		// Rows are taken from the adapter and tapped on their item view. Food row 3 opens
		// FooderContent with its id and title, and menu row 4 opens Content with its id.
		touch(m.fooderListView.getAdapter().getView(3, null, m.fooderListView).findViewById(R.id.item), 10, 10);
		Intent started = shadowOf(m).getNextStartedActivity();
		assertEquals(FooderContent.class.getName(), started.getComponent().getClassName());
		assertEquals(m.fooderList.get(3).getId(), started.getStringExtra("cpId"));
		assertEquals(m.fooderList.get(3).getTitle(), started.getStringExtra("title"));
		touch(m.menuListView.getAdapter().getView(4, null, m.menuListView).findViewById(R.id.item), 10, 10);
		started = shadowOf(m).getNextStartedActivity();
		assertEquals(Content.class.getName(), started.getComponent().getClassName());
		assertEquals(m.menuList.get(4).getId(), started.getStringExtra("meishi_id"));
		// A swipe from x 10 to 300 on the same menu row must start nothing.
		touch(m.menuListView.getAdapter().getView(4, null, m.menuListView).findViewById(R.id.item), 10, 300);
		assertNull(shadowOf(m).getNextStartedActivity());

		m.findViewById(R.id.share).performClick();
		assertEquals(m.SharedWord, UMSocialService.lastShared.shareContent);
		assertTrue(m.SharedWord.startsWith("大雪进补"));
	}

	@Test
	public void solarMenuFailedLoadOffersReload() throws Exception {
		// Topic 999 ends in a failed load, so the reload dialog appears. Switching zt to 1 before
		// pressing reload makes the retry load topic 1's three menus.
		SolarMenu m = Robolectric.buildActivity(SolarMenu.class, new Intent().putExtra("zt", "999")).setup().get();
		waitDone(m);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("重新加载", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		m.zt = "1";
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> m.menuList.size() == 3);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void solarMenuSharesToWeChatWithoutCachedImage() throws Exception {
		SolarMenu m = Robolectric.buildActivity(SolarMenu.class, new Intent().putExtra("zt", "1")).setup().get();
		waitDone(m);
		// Registering a package named com.tencent.mm makes WeChat appear installed to the package
		// manager. The first custom platform's click listener is then invoked for a page opened
		// without a share_img extra, and the test passes if nothing throws.
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(m.getPackageManager()).installPackage(wx);
		m.findViewById(R.id.share).performClick();
		CustomPlatform wechat = UMSocialService.lastShared.getConfig().customPlatforms.get(0);
		wechat.clickListener.onClick(wechat, m.SharedWord, UMSocialService.lastShared.shareMedia);
	}

	@Test
	public void solarViewPagePagesPicturesTogglesTopBarAndShares() throws Exception {
		SolarViewPage p = Robolectric.buildActivity(SolarViewPage.class,
				new Intent().putExtra("id", "2").putExtra("share_img", "http://static.cookbook.example/images/t_tushuo.png")).setup().get();
		waitFor(() -> p.viewPager.getAdapter() != null);
		assertEquals(3, p.viewPager.getAdapter().getCount());
		assertEquals("图说大雪", p.bigTitle.getText().toString());

		// On the first page a leftward swipe (300 to 100) hides the top bar and a tap shows it
		// again. On the last of the three pages the same swipe leaves the bar shown.
		touch(p.viewPager, 300, 100);
		assertEquals(View.GONE, p.topbar.getVisibility());
		touch(p.viewPager, 100, 100);
		assertEquals(View.VISIBLE, p.topbar.getVisibility());
		p.viewPager.setCurrentItem(2);
		touch(p.viewPager, 300, 100);
		assertEquals(View.VISIBLE, p.topbar.getVisibility());

		touch(p.findViewById(R.id.share), 5, 5);
		assertEquals(p.shareWord, UMSocialService.lastShared.shareContent);
		assertTrue(p.shareWord.startsWith("图说大雪"));
	}

	@Test
	public void toLoginOpensLoginOrTest() {
		SolarMenu m = Robolectric.buildActivity(SolarMenu.class, new Intent().putExtra("zt", "1")).setup().get();
		View toLogin = m.findViewById(R.id.to_login);
		assertTrue(shadowOf(toLogin).getOnClickListener() instanceof SMToTestOrLoginListener);
		toLogin.performClick();
		assertNotNull(shadowOf(m).getNextStartedActivity());
	}
}
