/*
 * Click handler that, on non-article Content screens only, opens ContentPic. It passes the picture
 * index given at construction and the clicked view's tag, and uses request code 1 and a slide-in
 * animation.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.ContentPic;

public class CBigPicListener  implements View.OnClickListener{

    private Content mContent;

    private int index;

    public CBigPicListener(Content mContent,int index){
        this.mContent = mContent;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        if(!mContent.isArticle){
            // String concatenation turns a null tag into the text "null" instead of throwing.
            String make = v.getTag() + "";
            Intent intent = new Intent(mContent, ContentPic.class);
            intent.putExtra("index", index);
            intent.putExtra("make", make);
            mContent.startActivityForResult(intent, 1);
            mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        }
    }
}
