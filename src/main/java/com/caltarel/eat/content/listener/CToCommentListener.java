/*
 * Opens the Comment screen for writing about the current item, titled for an article or a dish by
 * isArticle and carrying the static Content.meishi_id, with request code 1 and a slide-in
 * animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.comment.Comment;
import com.caltarel.eat.content.Content;

//跳转到评这道菜监听
public class CToCommentListener implements View.OnClickListener {

	private Content mContent;

	public CToCommentListener(Content c) {
		mContent = c;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(mContent, Comment.class);
		if (mContent.isArticle) {
			intent.putExtra("title", "评论这篇文章");
		} else {
			intent.putExtra("title", "评论这道菜");
		}
		intent.putExtra("id", Content.meishi_id);
		mContent.startActivityForResult(intent, 1);
		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}

}
