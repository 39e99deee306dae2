package com.caltarel.meishi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/** A topic of a community (gid, tid). */
public class TopicDetailActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText("食话 " + getIntent().getStringExtra("tid") + "（圈子 " + getIntent().getStringExtra("gid") + "）");
		setContentView(text);
	}
}
