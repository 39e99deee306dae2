/*
 * Drives the recommended-apps screen end to end with StubServer running. It waits for the list to
 * load and checks its six rows, then clicks a header row and an app row and confirms the download
 * dialog. It then checks the install intent and the downloaded file, and swipes the list to close
 * the screen.
 */
package com.caltarel.eat.software;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.caltarel.eat.StartTest;
import com.caltarel.eat.StubServer;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Recommended apps: the list from softs.php, a download handed to the installer, a swipe back. */
@RunWith(RobolectricTestRunner.class)
public class SoftWareRecommendTest {

	/**
	 * Builds one gesture that shares a single down time. x goes from 10 to 150 to 300 over 50 ms
	 * while y drifts only 4 px, so the list sees a 290 px rightward swipe rather than a tap or a
	 * scroll.
	 */
	static void swipeRight(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 150, 102, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 300, 104, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 300, 104, 0));
	}

	@Test
	public void listsAppsDownloadsAndSwipesBack() throws Exception {
		StubServer.start();
		SoftWareRecommend page = Robolectric.buildActivity(SoftWareRecommend.class).setup().get();
		// A non-null adapter marks that the list request has returned and the rows are bound.
		StartTest.await(() -> page.mAdapter != null, 10000);
		assertEquals(6, page.listview.getCount());
		assertEquals("精品推荐", page.list.get(0).getTitle());
		assertEquals("菜谱大全", page.list.get(1).getName());

		// Row 0 carries a title rather than an app name, and clicking it must open no dialog.
		page.listview.performItemClick(null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		page.listview.performItemClick(null, 1, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartTest.await(() -> shadowOf(page).peekNextStartedActivity() != null, 10000);
		Intent install = shadowOf(page).getNextStartedActivity();
		// The download is expected at meishi/1.apk under external storage, and its byte length
		// must equal the size string the list gave row 1.
		File apk = new File(Environment.getExternalStorageDirectory(), "meishi/1.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertEquals(page.list.get(1).getSize(), apk.length() + "");

		swipeRight(page.listview);
		assertTrue(page.isFinishing());
	}
}
