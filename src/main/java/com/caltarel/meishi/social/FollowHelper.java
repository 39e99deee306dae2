/*
 * Checks for a signed-in user and posts follow, unfollow and sign-in calls for a community through
 * the shared NetClient, reducing each answer to a success flag and a message for the caller's
 * callback.
 */
package com.caltarel.meishi.social;

import android.app.Activity;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.user.AddUserDialog;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.UserSession;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.BaseResult;

import java.util.HashMap;

/** Login check, following a community and signing in to it. */
public class FollowHelper {

	public interface FollowCallback {
		void onResult(boolean result, String msg);
	}

	/** True when signed in; else opens the login screen for the request code. */
	public static boolean checkLogin(Activity activity, int requestCode) {
		if (UserSession.getInstance().isLoggedIn()) {
			return true;
		}
		// Returns false after opening the login screen, so the caller retries the action in
		// onActivityResult for the same request code.
		activity.startActivityForResult(new Intent(activity, AddUserDialog.class), requestCode);
		return false;
	}

	public static void follow(Activity activity, String gid, boolean follow, FollowCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		// The act field sets the direction: true sends follow, false sends unfollow.
		params.put("act", follow ? "follow" : "unfollow");
		post(activity, "http://api.foodapp.example/v5/follow_group.php?format=json", params, callback);
	}

	public static void signIn(Activity activity, String gid, FollowCallback callback) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		post(activity, "http://api.foodapp.example/v5/signin_group.php?format=json", params, callback);
	}

	private static void post(Activity activity, String url, HashMap<String, String> params, final FollowCallback callback) {
		UILApplication.netClient.request(url, BaseResult.class, params, new BaseResponseListener(activity, "") {
			@Override
			public void onBaseResponse(Object response) {
				BaseResult result = (BaseResult) response;
				// Success means code 1; msg is the server's text, or null when the body parsed to
				// nothing. Example: code 0 with msg "x" gives false and "x".
				callback.onResult(result != null && result.code == 1, result == null ? null : result.msg);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network errors give false with a null message, so callers need their own text.
				callback.onResult(false, null);
			}
		});
	}
}
