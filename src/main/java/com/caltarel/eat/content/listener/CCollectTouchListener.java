/*
 * Touch handler for the collect button on a Content screen. When a touch ends, it logs an
 * analytics event labelled with the type given at construction, then reads the stored userid. With
 * no userid it offers a login dialog that opens AddUserDialog; otherwise it shows a two-item menu.
 * The first item toggles collection by starting CAddCollectTask or CDelCollectTask and swapping
 * the collects view's tag and icon; the second opens Collect. The collects view's tag is the
 * shared state that both labels the menu and decides between add and delete.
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
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.task.CAddCollectTask;
import com.caltarel.eat.content.task.CDelCollectTask;
import com.caltarel.eat.user.AddUserDialog;
import com.umeng.analytics.MobclickAgent;

public class CCollectTouchListener implements View.OnTouchListener{


    private Content mContent;

    private String type = "";

    private final static String TAG = "Listener";

    public CCollectTouchListener(Content mContent,String type){
        this.mContent = mContent;
        this.type = type;
    }

    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_UP, ACTION_CANCEL and ACTION_POINTER_UP reach the logic below, so a
        // cancelled gesture or a second finger lifting also opens a dialog; ACTION_DOWN and moves
        // fall straight through to return true.
        switch (event.getAction()) {

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                MobclickAgent.onEvent(mContent, "ContentPage", type);
                String userid = mContent.helper.getValue("userid");
                // A null userid and an empty one are both treated as not logged in.
                if(userid==null||"".equals(userid)){
                    Dialog dialog = new AlertDialog.Builder(mContent).setTitle("提示")
                            .setMessage("未登录，是否登录？").setPositiveButton("确认",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog, int whichButton) {
                                            Intent intent = new Intent(
                                                    mContent, AddUserDialog.class);
                                            mContent.startActivityForResult(intent, 1);
                                            mContent.overridePendingTransition(
                                                    R.anim.push_left_in,
                                                    R.anim.hold);
                                        }
                                    }).setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        public void onClick(
                                                DialogInterface dialog, int whichButton) {
                                        }
                                    }).create();
                    dialog.show();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
                    builder.setTitle("操作选项");
                    // The first item's label is the collects view's current tag, so its text
                    // follows the toggle state set below; a null tag makes the label read "null".
                    CharSequence[] items = { mContent.collects.getTag()+"", "进入我的收藏" };
                    builder.setItems(items, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int item) {
                            switch (item) {
                                case 0:
                                    // Only the exact add string takes this branch; any other tag,
                                    // including null, deletes. The tag and icon are switched right
                                    // after the task starts, without waiting for its result, so
                                    // the button shows the new state even if the task later fails.
                                    if ("加入收藏".equals(mContent.collects.getTag())) {
                                        new CAddCollectTask(mContent).execute();
                                        mContent.collects.setTag("取消收藏");
                                        mContent.collects.setImageResource(R.drawable.added_collect);
                                    } else {
                                        new CDelCollectTask(mContent).execute();
                                        mContent.collects.setImageResource(R.drawable.index_collect_icon);
                                        mContent.collects.setTag("加入收藏");

                                    }
                                    break;
                                case 1:
                                    Intent intent = new Intent(mContent,
                                            Collect.class);
                                    // isshowback is sent as the string "true", not as a boolean
                                    // extra, so the receiving screen must read it as a string.
                                    intent.putExtra("isshowback", "true");
                                    mContent.startActivityForResult(intent, 1);
                                    mContent.overridePendingTransition(
                                            R.anim.push_left_in,
                                            R.anim.hold);
                                    break;
                            }

                        }
                    });
                    AlertDialog alert = builder.create();
                    alert.show();
                }
                break;
        }
        // Returning true consumes every event, including ACTION_DOWN, so this view receives the
        // rest of the gesture and its own click handling does not run.
        return true;
    }
}
