/*
 * Posts a review from an order and checks that the order keeps it. The review screen is built from
 * the intent that order 1005's share button started, so it gets that order's type and oid. After
 * sending, the test waits for the screen to finish, then reopens the order and reads the share
 * button's new text.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReleasePinLunActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		login("zhang@example.com", "123456");
	}

	@Test
	public void sendsAReviewThatTheOrderKeeps() throws Exception {
		OrderDetailActivity order = OrderDetailActivityTest.open("1005");
		order.shareOrderButton.performClick();
		final ReleasePinLunActivity a = Robolectric.buildActivity(ReleasePinLunActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		((EditText) a.findViewById(R.id.et_content)).setText("砂锅很厚实，炖汤不糊底。");
		// The title bar's right-hand text acts as the send button.
		a.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals("晒单成功", ShadowToast.getTextOfLatestToast());
		// A fresh open loads order 1005 from the server again, so the changed button text shows
		// the review was stored there and not only held by the first screen.
		assertEquals("已晒单", OrderDetailActivityTest.open("1005").shareOrderButton.getText().toString());
	}
}
