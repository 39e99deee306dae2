/*
 * Reacts to a checkbox change in the choose-user list. The checkbox tag holds the row position,
 * which picks the user from ChooseUserDialog.list. A user with a habitus just has its checked flag
 * updated. Checking a user without one asks whether to open TestHabitus for that name, and
 * cancelling unchecks the box.
 */
package com.caltarel.eat.user.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.CompoundButton;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.user.ChooseUserDialog;

public class CUChooseCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	private static final String TAG = "Listener";
	private ChooseUserDialog mDialog;
	
	public CUChooseCheckedListener(ChooseUserDialog mUser) {
		mDialog = mUser;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		String tag = buttonView.getTag() + "";
		// The tag must be a decimal position string, as the adapter sets it; anything else makes
		// parseInt throw NumberFormatException.
		int pos = Integer.parseInt(tag);
		String habitus = mDialog.list.get(pos).getHabitus();
		Log.i(TAG, "habitu" + habitus);
		// The literal string "null" is treated the same as a missing or empty habitus.
		if(habitus == null || "".equals(habitus) || "null".equals(habitus)){
			if(isChecked){
				final String name = mDialog.list.get(pos).getName();
				AlertDialog dialog = new AlertDialog.Builder(mDialog).setTitle("提示").setMessage("是否跳转到测试页")
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						Intent intent = new Intent(mDialog, TestHabitus.class);
						intent.putExtra("name", name);
						mDialog.startActivityForResult(intent, 1);
						mDialog.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// Unchecking fires this listener again with isChecked false, which takes
						// no action for a user without a habitus.
						buttonView.setChecked(false);
					}
				}).create();
				dialog.show();
			}
		} else {
			mDialog.list.get(pos).setChecked(isChecked);
		}
	
	}
	
	

}
