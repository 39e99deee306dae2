/*
 * Touch handler for items on a Content screen. It saves the x position on ACTION_DOWN and compares
 * it on ACTION_UP to decide whether the gesture was a tap. A tap on the item whose tag equals
 * mContent.fooderTitle closes the screen. A tap on any other item opens FooderContent for that tag
 * and Content.meishi_id when the network check passes, and shows a short toast when it does not.
 */
package com.caltarel.eat.content.listener;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;

public class CFooderItemTouchListener implements View.OnTouchListener{

    private Content  mContent;

    public CFooderItemTouchListener(Content  mContent){
        this.mContent=mContent;
    }

    /**
     * Shared across calls: x and y are written on ACTION_DOWN and read on the later ACTION_UP, so
     * a single instance tracks only one gesture at a time.
     */
    float x, y, upx, upy;

    public boolean onTouch(View v, MotionEvent event) {
        String temp = v.getTag() + "";

        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            x = event.getX();
            y = event.getY();
        }

        // Down at x=100 and up at x=97 gives 3, a tap; up at x=90 gives 10 and nothing happens;
        // any move to the right gives a negative difference and counts as a tap.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            upy = event.getY();
            // treat as a tap unless the finger moved left by 5px or more
            if (x - upx < 5) {
                if (temp.equals(mContent.fooderTitle)) {
                    mContent.finish();
                } else {
                    if (mContent.isNetWork(mContent)) {
                        Intent i = new Intent(mContent,
                                FooderContent.class);
                        i.putExtra("cpId", Content.meishi_id);
                        i.putExtra("title", temp);
                        mContent.startActivity(i);
                        mContent.overridePendingTransition(
                                R.anim.push_left_in,
                                R.anim.hold);
                    } else {
                        Toast.makeText(mContent,
                                "没有网络，加载失败",
                                Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
        return true;
    }
}
