package com.caltarel.meishi.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.caltarel.meishi.netresponse.SendResponseMode;

/** The topic column a post went to (gid, topic_type), with the post being sent (mode). */
public class TopicColumnActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SendResponseMode mode = (SendResponseMode) getIntent().getSerializableExtra("mode");
		TextView text = new TextView(this);
		text.setText("版块 " + getIntent().getStringExtra("gid") + (mode != null ? "\n正在发送：" + mode.content : ""));
		setContentView(text);
	}
}
