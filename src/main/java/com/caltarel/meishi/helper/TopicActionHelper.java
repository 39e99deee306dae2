/*
 * Sends comments and praises for a listed topic through the shared NetClient, and on a code-1
 * answer raises the topic's local counts and redraws them through the row's holder. Both actions
 * share one post path, which toasts the server message or a built text, and a fallback text on
 * network failure.
 */
package com.caltarel.meishi.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.BaseResult;
import com.caltarel.meishi.netresponse.TopicColumnNetResult.TopicItem;
import com.caltarel.meishi.view.SHListItemView;

import java.util.HashMap;

/** Comments on and praises a topic of a list. */
public class TopicActionHelper {

	/** No screen is opened for a result here, so none is handled. */
	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	/**
	 * The text is read only when Send is tapped, so it is whatever the box holds at that moment.
	 */
	public void comment(final Activity activity, final TopicItem item, final SHListItemView.ItemViewHolder holder) {
		final EditText input = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("评论").setView(input).setNegativeButton("取消", null)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("tid", item.tid);
						params.put("content", input.getText().toString());
						post(activity, "http://api.foodapp.example/v5/topic_comment.php?format=json", params, "评论", new Runnable() {
							@Override
							public void run() {
								// Counts change only after the server confirms, so a failed call
								// leaves the row as it was.
								item.comment_num++;
								holder.bindCounts(item);
							}
						});
					}
				}).show();
	}

	public void praise(Activity activity, final TopicItem item, final SHListItemView.ItemViewHolder holder) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", item.tid);
		post(activity, "http://api.foodapp.example/v5/topic_praise.php?format=json", params, "赞", new Runnable() {
			@Override
			public void run() {
				// Marks the topic praised and adds one to its praise count before redrawing.
				item.is_ding = 1;
				item.ding_num++;
				holder.bindCounts(item);
			}
		});
	}

	private void post(final Activity activity, String url, HashMap<String, String> params, final String action, final Runnable onSuccess) {
		UILApplication.netClient.request(url, BaseResult.class, params, new BaseResponseListener(activity, "") {
			@Override
			public void onBaseResponse(Object response) {
				BaseResult result = (BaseResult) response;
				boolean ok = result != null && result.code == 1;
				// onSuccess runs before the toast, so the row is already updated when the toast
				// shows.
				if (ok) {
					onSuccess.run();
				}
				String msg = result == null ? null : result.msg;
				// Example: a praise answered with code 1 and an empty msg shows the action word
				// plus the success word; code 0 with msg "x" shows "x".
				Toast.makeText(activity, TextUtils.isEmpty(msg) ? action + (ok ? "成功" : "失败") : msg, Toast.LENGTH_SHORT).show();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// Network failures show the fallback text and never run onSuccess.
				Toast.makeText(activity, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
			}
		});
	}
}
