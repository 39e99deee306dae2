/*
 * Drives the constitution test result screen in Robolectric against the stub server, which is
 * started before each test. open builds the activity from an intent and then blocks until the
 * constitution name has text, because the result fills in after setup returns. The first test
 * follows one result through its cached picture, the retake button, a share by touch and the back
 * button. The second test passes no result id and puts "resultid" 1 in preferences instead, and
 * the same result shows.
 */
package com.caltarel.eat.constitution;

import static android.os.Looper.getMainLooper;
import static com.caltarel.eat.user.Members.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.CacheUtil;
import com.umeng.socialize.controller.UMSocialService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TestResultTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	static TestResult open(Intent intent) throws Exception {
		TestResult r = Robolectric.buildActivity(TestResult.class, intent).setup().get();
		// The name view stays empty until the result is in, so waiting on it keeps the assertions
		// from reading blank views.
		waitFor(() -> r.myHabitus.getText().length() > 0);
		return r;
	}

	@Test
	public void showsTheResultRetakesAndShares() throws Exception {
		TestResult r = open(new Intent().putExtra("resultId", "1").putExtra("name", "张小厨"));
		assertEquals("气虚质", r.myHabitus.getText().toString());
		assertEquals("56", r.habituNum.getText().toString());
		assertTrue(r.habitusDesc.getText().toString().startsWith("元气不足"));
		// The result's picture must already be written to the image cache as h_2.png by the time
		// loading ends.
		assertTrue(new File(CacheUtil.DIR_CACHED_IMG, "h_2.png").exists());

		r.findViewById(R.id.reset_test).performClick();
		Intent retake = shadowOf(r).getNextStartedActivity();
		assertEquals(TestHabitus.class.getName(), retake.getComponent().getClassName());
		assertEquals("张小厨", retake.getStringExtra("name"));

		View share = r.findViewById(R.id.share);
		long t = SystemClock.uptimeMillis();
		// Share is driven by a raw down then up at (5, 5), 50 ms apart, as a finger tap would
		// deliver it, and not by performClick.
		share.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		share.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		UMSocialService shared = UMSocialService.lastShared;
		assertEquals("我的中医体质测试结果为：气虚质", shared.descriptor);
		assertEquals(r.result.getShareWord(), shared.shareContent);
		assertNotNull(shared.shareMedia);

		r.findViewById(R.id.back).performClick();
		// Back ends the screen with result code 3, the value the calling screen receives.
		assertEquals(3, shadowOf(r).getResultCode());
	}

	@Test
	public void withoutResultIdTheCurrentUsersResultShows() throws Exception {
		prefs().putValue("resultid", "1");
		assertEquals("气虚质", open(new Intent()).myHabitus.getText().toString());
	}
}
