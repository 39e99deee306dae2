package com.caltarel.meishi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.caltarel.meishi.util.StringUtils;

/** Reviewing ("晒单") the goods of an order (type, oid). */
public class ReleasePinLunActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringUtils.getPreTitle(getIntent()));
		TextView text = new TextView(this);
		text.setText("晒单：订单 " + getIntent().getStringExtra("oid"));
		setContentView(text);
	}
}
