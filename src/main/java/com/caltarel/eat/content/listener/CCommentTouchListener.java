/*
 * Click handler that logs an analytics event and opens CommentList for the item whose id is held
 * in the static Content.meishi_id, using request code 1 and a slide-in animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.comment.CommentList;
import com.caltarel.eat.content.Content;
import com.umeng.analytics.MobclickAgent;

public class CCommentTouchListener implements View.OnClickListener{

    private Content mContent;

    public CCommentTouchListener(Content mContent){
        this.mContent = mContent;
    }


    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(mContent, "ContentPage", "ViewAllPinglun");
        Intent goIndex = new Intent(mContent, CommentList.class);
        goIndex.putExtra("id", Content.meishi_id);
        // The title passed to CommentList depends only on isArticle; an article gets the first
        // prompt string and anything else gets the second.
        if (mContent.isArticle) {
            goIndex.putExtra("title", "评论这篇文章");
        } else {
            goIndex.putExtra("title", "评论这道菜");
        }
        mContent.startActivityForResult(goIndex, 1);
        mContent.overridePendingTransition(R.anim.push_left_in,
                R.anim.hold);
    }
}
