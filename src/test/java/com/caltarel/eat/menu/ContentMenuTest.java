/*
 * Exercises ContentMenu, the topic list opened with extra "st", against StubServer. Loading fills
 * three sections (good, general and bad), each with its own list, adapter and menu. Which section
 * a row lands in depends on the members stored in the user list file, so setUp resets that file
 * before each test. A footer row loads the next page, row taps start Content or FooderContent, and
 * a result from ChooseUserDialog reloads page 1 for the members chosen there.
 */
package com.caltarel.eat.menu;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.user.ChooseUserDialog;
import com.caltarel.eat.user.Members;
import com.caltarel.eat.user.entity.User;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ContentMenuTest {

	@Before
	public void setUp() {
		// Starts StubServer for the list requests, then writes null to the user list file so each
		// test starts without members left by another test.
		StubServer.start();
		TreatRom.write(null, "/data/data/com.caltarel.eat/userlist.code");
	}

	/** Runs the main looper until the list spinner is hidden again (the list task has ended). */
	static void waitLoaded(ContentMenu m) throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		// Polls up to 200 times at 50 ms, about 10 s. The looper is idled each round because the
		// task's UI updates are posted to the main thread, and the assert after the loop fails the
		// test on timeout.
		for (int i = 0; i < 200 && m.findViewById(R.id.list_pb).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.GONE, m.findViewById(R.id.list_pb).getVisibility());
	}

	/**
	 * A tap with no travel: DOWN, MOVE and UP at the same point within 50 ms, dispatched as touch
	 * events so that views handling touches themselves receive it.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	/**
	 * Builds a fresh row from section 1 (good), section 2 (general) or any other value (bad) and
	 * returns its R.id.item child; m.goodList is passed as the parent for all three adapters.
	 */
	static View row(ContentMenu m, int section, int position) {
		View v = (section == 1 ? m.goodAdapter : section == 2 ? m.generalAdapter : m.badAdapter).getView(position, null, m.goodList);
		return v.findViewById(R.id.item);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and scales as a device does
	public void loadsSectionsPagesOpensRowsAndReloadsForChosenUser() throws Exception {
		// Extra "st" picks topic 5, and setup() runs create, start and resume, which starts the
		// first load.
		ContentMenu m = Robolectric.buildActivity(ContentMenu.class, new Intent().putExtra("st", "5")).setup().get();
		waitLoaded(m);
		// no member chosen: everything in topic 5 suits 平和质, so it is all in the good section
		assertEquals("补气养血", m.bigTitle.getText().toString());
		// With no members, page 1 gives three good rows, the general list is hidden and the good
		// list carries one footer for the next page.
		assertEquals(3, m.goodMenu.size());
		assertEquals(View.GONE, m.generalList.getVisibility());
		assertEquals(1, m.goodList.getFooterViewsCount());
		// Each row fills its habitus strip with at least one tag view.
		assertTrue(((LinearLayout) m.goodAdapter.getView(0, null, m.goodList).findViewById(R.id.habitus)).getChildCount() > 0);

		// the footer loads page 2 from the second host
		m.goodList.performItemClick(m.goodFootView, 3, 0);
		// Page 2 loads in the background, so the looper is idled in a loop until goodMenu grows
		// past 3, for at most about 10 s.
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < 200 && m.goodMenu.size() == 3; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		// Page 2 appends three rows (3 + 3 = 6) and goodPage advances to 2.
		assertEquals(6, m.goodMenu.size());
		assertEquals(2, m.goodPage);

		// a recipe row of the good list opens Content with type 多, an ingredient row FooderContent
		ShadowActivity sa = shadowOf(m);
		// Row 0 is a recipe and row 3, the first row added by page 2, is an ingredient; each tap
		// is read back from the shadow's queue of started activities.
		tap(row(m, 1, 0));
		Intent started = sa.getNextStartedActivity();
		assertEquals(Content.class.getName(), started.getComponent().getClassName());
		assertEquals("多", started.getStringExtra("type"));
		assertEquals(m.goodMenu.get(0).getId(), started.getStringExtra("meishi_id"));
		tap(row(m, 1, 3));
		started = sa.getNextStartedActivity();
		assertEquals(FooderContent.class.getName(), started.getComponent().getClassName());
		assertEquals("山药", started.getStringExtra("title"));
		assertEquals("1", started.getStringExtra("cpId"));

		// share opens the share panel with the topic's words
		tap(m.findViewById(R.id.share));
		assertEquals(m.SharedWord, UMSocialService.lastShared.shareContent);
		// to WeChat with no cached picture (empty bytes): sent without a thumbnail
		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(m.getPackageManager()).installPackage(wx);
		// Invokes the first custom platform's click listener directly with empty image bytes; the
		// test only requires that this call completes without throwing.
		CustomPlatform weChat = UMSocialService.lastShared.getConfig().customPlatforms.get(0);
		weChat.clickListener.onClick(weChat, m.SharedWord, new UMImage(m, new byte[0]));

		// the user strip opens the chooser; a member chosen there (result 3) reloads page 1 for him
		tap(m.findViewById(R.id.hscroll));
		Intent choose = sa.getNextStartedActivity();
		assertEquals(ChooseUserDialog.class.getName(), choose.getComponent().getClassName());
		// The member is written to the user list file before the result is delivered, so the
		// reload that receiveResult triggers reads this member as checked.
		User u = new User();
		u.setName("小李");
		u.setHabitus("痰湿质");
		u.setHead("http://static.cookbook.example/images/u_1.png");
		u.setChecked(true);
		List<User> users = new ArrayList<User>();
		users.add(u);
		TreatRom.write(users, "/data/data/com.caltarel.eat/userlist.code");
		// Delivers CHOOSEUSERRESULTCODE to ContentMenu's onActivityResult through the shadow.
		sa.receiveResult(choose, ContentMenu.CHOOSEUSERRESULTCODE, null);
		waitLoaded(m);
		// The reload resets to page 1. For this constitution, topic 5 splits into 1 good, 3
		// general and 2 bad rows, so the bad list becomes visible.
		assertEquals(1, m.goodPage);
		assertEquals(1, m.goodMenu.size());
		assertEquals(3, m.generalMenu.size());
		assertEquals(2, m.badMenu.size());
		assertEquals(View.VISIBLE, m.badList.getVisibility());
		LinearLayout strip = (LinearLayout) m.findViewById(R.id.user_child);
		// The strip is filled asynchronously. The loop waits up to about 5 s for the ischooseuser
		// preference to reach the expected value, then reads the name TextView, which is the
		// second child of the first strip entry.
		for (int i = 0; i < 100 && !"嘻嘻".equals(m.helper.getValue("ischooseuser")); i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals("小李", ((TextView) ((LinearLayout) strip.getChildAt(0)).getChildAt(1)).getText().toString());
	}

	@Test
	public void twoMembersChosenInTheChooserGetTheListForBothConstitutions() throws Exception {
		// Stores two members with different constitutions. The chooser is then run as a real
		// activity from the intent that ContentMenu started.
		Members.store(Members.user("1", "张小厨", "zhang@example.com", "气虚质"), Members.user("2", "李小厨", "li@example.com", "湿热质"));
		ContentMenu m = Robolectric.buildActivity(ContentMenu.class, new Intent().putExtra("st", "5")).setup().get();
		waitLoaded(m);
		tap(m.findViewById(R.id.hscroll));
		Intent choose = shadowOf(m).getNextStartedActivity();
		ChooseUserDialog d = Robolectric.buildActivity(ChooseUserDialog.class, choose).setup().get();
		shadowOf(getMainLooper()).idle();
		// Ticks is_choose in the first two rows and presses complete; the chooser's own result
		// code is then handed back to ContentMenu.
		d.listView.getChildAt(0).findViewById(R.id.is_choose).performClick();
		d.listView.getChildAt(1).findViewById(R.id.is_choose).performClick();
		d.findViewById(R.id.complete).performClick();
		shadowOf(m).receiveResult(choose, shadowOf(d).getResultCode(), null);
		waitLoaded(m);
		// topic 5 is all good for 气虚质; what is bad for 湿热质 goes to the bad section
		assertEquals(2, m.goodMenu.size());
		assertEquals(0, m.generalMenu.size());
		assertEquals(3, m.badMenu.size());
	}
}
