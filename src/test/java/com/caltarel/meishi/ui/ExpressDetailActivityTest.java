/*
 * Checks that the express screen reached from an order shows the delivery record the server
 * returns. It opens order 1003 through OrderDetailActivityTest.open, clicks the express button,
 * and builds ExpressDetailActivity from the intent that click recorded.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExpressDetailActivityTest {

	@Before
	public void setUp() {
		// StubServer.start() runs before login so the screen's requests have a server to reach.
		// login writes the credentials into the shared preferences the app reads.
		StubServer.start();
		login("zhang@example.com", "123456");
	}

	@Test
	public void showsTheExpressInformationOfTheOrder() throws Exception {
		OrderDetailActivity order = OrderDetailActivityTest.open("1003");
		order.expressDetailButton.performClick();
		// Robolectric records started activities but does not launch them, so the captured intent
		// is passed to buildActivity and the screen gets the same extras.
		ExpressDetailActivity a = Robolectric.buildActivity(ExpressDetailActivity.class, shadowOf(order).getNextStartedActivity()).setup().get();
		final TextView time = (TextView) a.findViewById(R.id.tv_check_in_time);
		// The time field is filled only after an asynchronous load, so waitFor idles the main
		// looper until the field has text. It tries up to 300 times, 50 ms apart, about 15 seconds
		// in all.
		waitFor(() -> time.length() > 0);
		assertEquals("2026-12-03 16:00", time.getText().toString());
		assertEquals("已签收，感谢使用", ((TextView) a.findViewById(R.id.tv_express_info)).getText().toString());
	}
}
