/*
 * Drives the order detail screen against the StubServer's orders and checks how an order's status
 * decides which buttons show and what they start. open builds the screen from an intent carrying a
 * list item, the order id and a back-button title, then waits for the detail to load; the review
 * and express tests reuse it to reach their screens. Order 1001 is unpaid, order 1003 has its
 * review and express buttons live, and 9999 is an id the server does not have.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.meishi.netresponse.OrderListResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		login("zhang@example.com", "123456");
	}

	/**
	 * The id travels twice, as the serializable item's groupid and as the plain order_id extra.
	 * The wait ends either when a result is loaded or when the screen is finishing, so an unknown
	 * id returns a closing activity instead of timing out.
	 */
	static OrderDetailActivity open(String id) throws Exception {
		OrderListResult.OrderListItem item = new OrderListResult.OrderListItem();
		item.groupid = id;
		Intent intent = new Intent().putExtra("orderItem", item).putExtra("order_id", id).putExtra("pre_title", "我的订单");
		final OrderDetailActivity a = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
		waitFor(() -> a.orderDetailResult != null || a.isFinishing());
		return a;
	}


	@Test
	public void opensPayExpressAndReviewByStatus() throws Exception {
		OrderDetailActivity unpaid = open("1001");
		assertEquals("订单状态：待付款", unpaid.orderStateText.getText().toString());
		assertEquals("￥129.90", unpaid.payAmountText.getText().toString());
		// A header view makes the ListView wrap its adapter in a HeaderViewListAdapter, so the
		// order lines are counted on the wrapped adapter: two for order 1001.
		assertEquals(2, ((HeaderViewListAdapter) ((ListView) unpaid.findViewById(R.id.lv_order_detail)).getAdapter()).getWrappedAdapter().getCount());
		assertEquals(View.GONE, unpaid.shareOrderButton.getVisibility());
		unpaid.payButton.performClick();
		// getNextStartedActivity consumes the recorded intent, so each later call sees only starts
		// made after it.
		Intent pay = shadowOf(unpaid).getNextStartedActivity();
		assertEquals(ContinuePayActivity.class.getName(), pay.getComponent().getClassName());
		// The pay amount is passed without the currency sign that payAmountText shows.
		assertEquals("129.90", pay.getStringExtra("pay_amount"));
		assertEquals("1001", pay.getStringExtra("order_id"));
		assertEquals("暂无物流信息", unpaid.expressInfoText.getText().toString());
		// paid meanwhile: the silent refresh the broadcast starts gets a paid order (status 2)
		((OrderListResult.OrderListItem) unpaid.getIntent().getSerializableExtra("orderItem")).groupid = "1002";
		// The payment-success broadcast still names order 1001. waitFor then polls until the
		// reloaded result reports status 2, and after that the pay button is gone.
		unpaid.sendBroadcast(new Intent("com.caltarel.meishi.action.pay_result_ok").putExtra("order_id", "1001"));
		waitFor(() -> unpaid.orderDetailResult.obj.status == 2);
		assertEquals(View.GONE, unpaid.payButton.getVisibility());

		OrderDetailActivity received = open("1003");
		assertEquals(View.VISIBLE, received.shareOrderButton.getVisibility());
		assertEquals(View.GONE, received.payButton.getVisibility());
		received.shareOrderButton.performClick();
		Intent review = shadowOf(received).getNextStartedActivity();
		assertEquals(ReleasePinLunActivity.class.getName(), review.getComponent().getClassName());
		// The review screen receives type 11 and the order id under the key oid.
		assertEquals(11, review.getIntExtra("type", 0));
		assertEquals("1003", review.getStringExtra("oid"));
		assertEquals("已签收，感谢使用", received.expressInfoText.getText().toString());
		received.expressDetailButton.performClick();
		Intent express = shadowOf(received).getNextStartedActivity();
		assertEquals(ExpressDetailActivity.class.getName(), express.getComponent().getClassName());
		assertEquals("1003", express.getStringExtra("order_id"));

		// For an unknown id the screen shows a toast and finishes, which open's wait also accepts
		// as done.
		OrderDetailActivity missing = open("9999");
		assertEquals("订单不存在", ShadowToast.getTextOfLatestToast());
		assertTrue(missing.isFinishing());
	}
}
