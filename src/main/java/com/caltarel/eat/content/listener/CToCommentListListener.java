/*
 * Logs a ContentPage analytics event, then opens the CommentList screen for the current item with
 * the static Content.meishi_id and a title chosen by isArticle, using request code 1 and a
 * slide-in animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.comment.CommentList;
import com.caltarel.eat.content.Content;
import com.umeng.analytics.MobclickAgent;

//跳转到评论列表监听
public class CToCommentListListener implements View.OnClickListener {

	private Content mContent;
	private static final String TAG = "Listener";
	public CToCommentListListener(Content content) {
		mContent = content;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent,"ContentPage","ViewAllPinglun");
		Intent intent = new Intent(mContent, CommentList.class);
		intent.putExtra("id", Content.meishi_id);
		if (mContent.isArticle) {
			intent.putExtra("title", "评论这篇文章");
		} else {
			intent.putExtra("title", "评论这道菜");
		}
		mContent.startActivityForResult(intent, 1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
