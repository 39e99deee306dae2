/*
 * Shows the order id and amount from the extras as plain text in a single TextView; a missing
 * extra prints as "null" through string concatenation.
 */
package com.caltarel.meishi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** Paying an unpaid order (order_id, pay_amount, orderItem). */
public class ContinuePayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("订单 " + getIntent().getStringExtra("order_id") + " 待支付 ￥" + getIntent().getStringExtra("pay_amount"));
		setContentView(text);
	}
}
