/*
 * Posts the user id to the user info address through the shared NetClient; a code-1 answer that
 * holds a user opens OtherUesrActivity filled from that user's name, avatar, if_v and signature,
 * while any other answer or a network error shows a toast instead.
 */
package com.caltarel.meishi.action;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.mode.UserInfo;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.BaseResult;
import com.caltarel.meishi.ui.OtherUesrActivity;

import java.util.HashMap;

/** Opens a user's profile: loads the user, then shows it. */
public class ProfileNavigator {

	/**
	 * The JSON answer shape: the base code and message plus one user object.
	 */
	public static class UserResult extends BaseResult {
		public UserInfo user;
	}

	public static void open(final Context context, String userId, final String preTitle, String from) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", userId);
		UILApplication.netClient.request("http://api.foodapp.example/v5/user_info.php?format=json", UserResult.class, params,
				new BaseResponseListener(context, "") {
					@Override
					public void onBaseResponse(Object response) {
						UserResult result = (UserResult) response;
						// The result can be null when the body parses to nothing, so it is checked
						// before code and user.
						if (result != null && result.code == 1 && result.user != null) {
							Intent intent = new Intent(context, OtherUesrActivity.class);
							intent.putExtra("user_name", result.user.user_name);
							intent.putExtra("avatar", result.user.avatar);
							intent.putExtra("if_v", result.user.if_v);
							intent.putExtra("signature", result.user.signature);
							intent.putExtra("pre_title", preTitle);
							context.startActivity(intent);
						} else {
							// Shows the server message when there is one, else the fixed fallback
							// text that the error listener also uses.
							Toast.makeText(context, result == null || result.msg == null ? "吃得太撑，稍后再试吧" : result.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(context, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
