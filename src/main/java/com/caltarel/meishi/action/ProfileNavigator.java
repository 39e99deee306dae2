package com.caltarel.meishi.action;

import android.content.Context;
import android.content.Intent;

import com.caltarel.meishi.ui.OtherUesrActivity;

/** Opens a user's profile. */
public class ProfileNavigator {

	public static void open(Context context, String userId, String preTitle, String from) {
		Intent intent = new Intent(context, OtherUesrActivity.class);
		intent.putExtra("user_id", userId);
		intent.putExtra("pre_title", preTitle);
		context.startActivity(intent);
	}
}
