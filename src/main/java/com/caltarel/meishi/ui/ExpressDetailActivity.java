package com.caltarel.meishi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.caltarel.meishi.util.StringUtils;

/** The delivery of an order (order_id). */
public class ExpressDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringUtils.getPreTitle(getIntent()));
		TextView text = new TextView(this);
		text.setText("订单 " + getIntent().getStringExtra("order_id") + " 的物流");
		setContentView(text);
	}
}
