/*
 * Activity that shows the result of a constitution test. onCreate reads hint, resultId and name
 * from the launching intent, binds the three text views and starts a TestResultTask with this
 * activity. It also wires up the back, share and retake controls. Closing the screen always
 * reports result code 3 to the caller.
 */
package com.caltarel.eat.constitution;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.constitution.entity.Result;
import com.caltarel.eat.constitution.listener.AiSharedSinaListener;
import com.caltarel.eat.constitution.task.TestResultTask;

public class TestResult extends ActivityBase {
	public TextView myHabitus, habitusDesc, habituNum;
	public Result result = new Result();
	public String name = "";
	public String hint;
	private String sex = "";
	public String resultId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.test_result);
		hint = getIntent().getStringExtra("hint");
		habitusDesc = (TextView) findViewById(R.id.habitus_desc);
		myHabitus = (TextView) findViewById(R.id.my_habitus);
		habituNum = (TextView) findViewById(R.id.habitus_num);
		resultId = getIntent().getStringExtra("resultId");
		name = getIntent().getStringExtra("name");

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Uses a line-height multiplier of 1.3 with no extra spacing, and a horizontal scale of
		// 1.0, which is normal width.
		habitusDesc.setLineSpacing(0.0f, 1.3f);
		habitusDesc.setTextScaleX(1.0f);

		// The task receives this activity, and the activity's fields are public so the task can
		// reach them.
		new TestResultTask(this).execute();

		findViewById(R.id.share).setOnTouchListener(
				new AiSharedSinaListener(TestResult.this));

		// Retaking the test opens TestHabitus with the same name, using request code 1.
		findViewById(R.id.reset_test).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(TestResult.this,
								TestHabitus.class);
						intent.putExtra("name", name);
						startActivityForResult(intent, 1);
					}
				});

		Log.i("Activity", "result" + resultId);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	public void finish() {
		// The result is set before super.finish so that the caller receives code 3 however the
		// screen is closed.
		setResult(3);
		super.finish();
		if (sex != null && !"".equals(sex)) {

		}
	}
}
