/*
 * Handles touches on the favorites control of a food detail screen. When a touch ends, it logs an
 * analytics event. With no stored user id it offers to log in; otherwise it shows a two-item menu
 * that toggles the favorite or opens the favorites list. The toggle state lives in the control's
 * tag, which both picks the task to run and supplies the menu's first label.
 */
package com.caltarel.eat.content.listener;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.content.task.FCAddCollectTask;
import com.caltarel.eat.content.task.FCDelCollectTask;
import com.caltarel.eat.user.AddUserDialog;
import com.umeng.analytics.MobclickAgent;

/**
 * <p>
 * 监听收藏功能
 * </p>
 * 
 */
public class FCCollectTouchListener implements View.OnTouchListener {
	private final static String TAG = "Listener";
	/**
	 * Analytics label sent with the event on every touch release.
	 */
	private String type = "";
	private FooderContent mContent;

	public FCCollectTouchListener(FooderContent content, String type) {
		mContent = content;
		this.type = type;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {

		// Cancel, up and pointer-up fall through to the same block, so a cancelled gesture also
		// opens a dialog; down and move events do nothing, but the final return still consumes
		// them.
		switch (event.getAction()) {
		case MotionEvent.ACTION_CANCEL:

		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_POINTER_UP:
			MobclickAgent.onEvent(mContent, "ContentPage", type);
			String userId = mContent.helper.getValue("userid");
			// An empty stored id counts as logged out, the same as a missing one.
			if (userId == null || "".equals(userId)) {
				Dialog dialog = new AlertDialog.Builder(mContent)
						.setTitle("提示")
						.setMessage("未登录，是否登录？")
						.setPositiveButton("确认",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										Intent intent = new Intent(
												mContent,
												AddUserDialog.class);
										mContent.startActivityForResult(intent,
												1);
										mContent.overridePendingTransition(
												R.anim.push_left_in, R.anim.hold);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).create();
				dialog.show();
			} else {
				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							// The tag switches between two labels. When it holds the first one,
							// the add task runs and the added icon is shown; otherwise the delete
							// task runs and the plain icon returns. Icon and tag change as soon as
							// execute returns, without waiting for the task's result.
							if ("加入收藏".equals(mContent.collects.getTag())) {
								new FCAddCollectTask(mContent).execute();
								mContent.collects
										.setImageResource(R.drawable.added_collect);
								mContent.collects.setTag("取消收藏");
							} else {
								new FCDelCollectTask(mContent).execute();
								mContent.collects
										.setImageResource(R.drawable.index_collect_icon);
								mContent.collects.setTag("加入收藏");
							}
							break;
						// Opens the favorites list with the back-button flag passed as the string
						// "true".
						case 1:
							Intent intent = new Intent(mContent,
									Collect.class);
							intent.putExtra("isshowback", "true");
							mContent.startActivityForResult(intent, 1);
							mContent.overridePendingTransition(R.anim.push_left_in,
									R.anim.hold);
							break;
						default:
						}
					}
				};

				AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
				builder.setTitle("操作选项");
				// The first item shows the current tag text, so it always names the action that
				// item 0 will take; concatenating with "" turns a null tag into "null".
				CharSequence[] items = {
						"" + mContent.collects.getTag(), "进入我的收藏" };
				builder.setItems(items, listener);
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
		return true;
	}
}
