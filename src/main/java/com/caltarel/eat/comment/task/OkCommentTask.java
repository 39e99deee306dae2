/*
 * Posts the text typed on the comment list screen as a new comment for that screen's id.
 * progressbarShow opens a modal progress dialog that cannot be cancelled, and progressEnd
 * dismisses it, so progressbarShow must run first. The response body is ignored. end shows a
 * success dialog whose button hides the keyboard, sets result code 2 and closes the screen.
 */
package com.caltarel.eat.comment.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.comment.CommentList;

import org.dom4j.Element;

public class OkCommentTask extends CommonTask {
	private CommentList mComment;
	private ProgressDialog myDialog = null;

	public OkCommentTask(CommentList mComment) {
		super(mComment);
		this.mComment = mComment;
	}

	@Override
	public void end(String result) {
		new AlertDialog.Builder(mComment).setTitle("提示").setMessage("发送成功")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The keyboard is hidden only when some view has focus, because that
						// view's window token is needed.
						if (mComment.getCurrentFocus() != null) {
							((InputMethodManager) mComment
									.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(
											mComment.getCurrentFocus()
													.getWindowToken(),
											InputMethodManager.HIDE_NOT_ALWAYS);
						}
						mComment.setResult(2);
						mComment.finish();
					}
				}).show();
	}

	/**
	 * myDialog stays null until progressbarShow runs, so this method depends on that order.
	 */
	@Override
	protected void progressEnd() {
		super.progressEnd();
		myDialog.dismiss();
	}

	@Override
	public void start(Element root) {
	}

	@Override
	public String getURL() {
		String url = "http://api.cookbook.example/app/pub_pl.php";
		url = MyUtils.setUrlParam(url, "id", mComment.id);
		// The text is taken directly from the input field, and appending "" turns it into a
		// String.
		url = MyUtils.setUrlParam(url, "saytext", mComment.commentText
				.getText() + "");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		myDialog = ProgressDialog.show(mComment, "提示", "正在发送中……", true, false);
	}

}
