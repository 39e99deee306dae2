/*
 * Click listener that starts TempActivity2 with the ClickInfo as the "jump" extra and a back
 * title; with a null ClickInfo a click does nothing.
 */
package com.caltarel.meishi.action;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.caltarel.meishi.mode.ClickInfo;
import com.caltarel.meishi.ui.TempActivity2;

/** Opens the screen a ClickInfo names (through TempActivity2). */
public class ActionClickListener implements View.OnClickListener {

	private final Activity activity;
	private final ClickInfo jump;

	public ActionClickListener(Activity activity, String from, ClickInfo jump, String title, String id, String clickTrackingUrl, String position) {
		this.activity = activity;
		this.jump = jump;
	}

	@Override
	public void onClick(View v) {
		if (jump != null) {
			Intent intent = new Intent(activity, TempActivity2.class);
			// ClickInfo is Serializable, which lets it travel as an Intent extra.
			intent.putExtra("jump", jump);
			intent.putExtra("pre_title", "返回");
			activity.startActivity(intent);
		}
	}
}
